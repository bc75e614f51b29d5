package com.valsavel.android.events.conteudo.surpresa;

/**
 * Pede que a caixa surpresa exiba o conteúdo sorteado.
 */
public class ExibicaoConteudoSurpresaEvent {

    private final boolean show;

    public ExibicaoConteudoSurpresaEvent(boolean show) {
        this.show = show;
    }

    public boolean shouldShow() {
        return show;
    }
}
