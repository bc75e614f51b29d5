package com.valsavel.android.events.menu.icon;

/**
 * Troca o ícone do item de favoritos da action bar.
 */
public class MenuIconEvent {

    private final int icon;

    public MenuIconEvent(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
