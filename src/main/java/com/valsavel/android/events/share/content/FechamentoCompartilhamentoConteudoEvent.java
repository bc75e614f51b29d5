package com.valsavel.android.events.share.content;

/**
 * Pede o fechamento da tela de compartilhamento de conteúdo.
 */
public class FechamentoCompartilhamentoConteudoEvent {

    private final boolean fechar;

    public FechamentoCompartilhamentoConteudoEvent(boolean fechar) {
        this.fechar = fechar;
    }

    public boolean isFechar() {
        return fechar;
    }
}
