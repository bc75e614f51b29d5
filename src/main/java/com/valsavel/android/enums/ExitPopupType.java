/*
 * Lists the sources of the exit alert, each with a fixed integer code from 1 to 6 that getCode
 * returns instead of the ordinal.
 */
package com.valsavel.android.enums;

/**
 * Origens do alerta de saída do aplicativo.
 */
public enum ExitPopupType {

    AVALIAR_APP(1),
    CONTEUDO_EXCLUSIVO(2),
    CONTEUDO_SUPRESA(3),
    FACEBOOK(4),
    INSTAGRAM(5),
    VIDEO(6);

    private final int code;

    ExitPopupType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
