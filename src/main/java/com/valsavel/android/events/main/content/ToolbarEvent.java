package com.valsavel.android.events.main.content;

/**
 * Evento da toolbar principal com o ícone a exibir no item de favoritos.
 */
public class ToolbarEvent {

    private final int icon;

    public ToolbarEvent(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
