package com.valsavel.android.events.navigation.menu;

/**
 * Marca o item do menu lateral da tela exibida.
 */
public class NavigateEvent {

    private final int itemId;

    public NavigateEvent(int itemId) {
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }
}
