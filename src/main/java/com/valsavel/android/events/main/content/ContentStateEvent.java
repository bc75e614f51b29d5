package com.valsavel.android.events.main.content;

/**
 * Informa se a tela em exibicao ainda tem conteudo (false: o ultimo item saiu da lista).
 */
public class ContentStateEvent {

    private final boolean hasContent;

    public ContentStateEvent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public boolean hasContent() {
        return hasContent;
    }
}
