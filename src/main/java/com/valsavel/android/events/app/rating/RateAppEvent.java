package com.valsavel.android.events.app.rating;

/**
 * Pede a avaliação do aplicativo na loja.
 */
public class RateAppEvent {

    /**
     * true quando o pedido vem do alerta de saída do aplicativo, false quando vem de um menu ou tela.
     */
    private final boolean exitPopup;

    public RateAppEvent(boolean exitPopup) {
        this.exitPopup = exitPopup;
    }

    public boolean isExitPopup() {
        return exitPopup;
    }
}
