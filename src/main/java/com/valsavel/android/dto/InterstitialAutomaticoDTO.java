package com.valsavel.android.dto;

/**
 * A position of the popular-content pager at which an interstitial is loaded, as the server sends
 * it; carregado records on the device that it was loaded.
 */
public class InterstitialAutomaticoDTO {

    private int posicaoCarregamento;
    private boolean carregado;

    public int getPosicaoCarregamento() {
        return posicaoCarregamento;
    }

    public boolean isCarregado() {
        return carregado;
    }

    public void setCarregado(boolean carregado) {
        this.carregado = carregado;
    }
}
