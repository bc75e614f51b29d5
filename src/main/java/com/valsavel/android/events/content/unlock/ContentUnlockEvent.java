/*
 * Event with two independent final flags, so a receiver can tell a confirmed ad apart from
 * released content; any of the four combinations can be built.
 */
package com.valsavel.android.events.content.unlock;

/**
 * Liberação do conteúdo exclusivo: anúncio confirmado e/ou conteúdo liberado.
 */
public class ContentUnlockEvent {

    private final boolean adConfirmed;

    private final boolean contentReleased;

    public ContentUnlockEvent(boolean adConfirmed, boolean contentReleased) {
        this.adConfirmed = adConfirmed;
        this.contentReleased = contentReleased;
    }

    public boolean isAdConfirmed() {
        return adConfirmed;
    }

    public boolean isContentReleased() {
        return contentReleased;
    }
}
