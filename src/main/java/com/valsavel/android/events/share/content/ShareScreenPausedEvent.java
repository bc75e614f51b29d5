package com.valsavel.android.events.share.content;

/**
 * Publicado quando a tela de compartilhamento de conteúdo é pausada.
 */
public class ShareScreenPausedEvent {

    private final boolean paused;

    public ShareScreenPausedEvent(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }
}
