package com.valsavel.android.events.drawer;

/**
 * Pede à activity que trave (true) ou libere (false) o menu lateral.
 */
public class DrawerLockEvent {

    private final boolean locked;

    public DrawerLockEvent(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }
}
