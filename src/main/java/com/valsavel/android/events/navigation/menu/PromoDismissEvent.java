/*
 * Event carrying one final flag, set at construction and read through isDismissed, about
 * dismissing the promo screen.
 */
package com.valsavel.android.events.navigation.menu;

/**
 * Dispensa a tela promocional.
 */
public class PromoDismissEvent {

    private final boolean dismissed;

    public PromoDismissEvent(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public boolean isDismissed() {
        return dismissed;
    }
}
