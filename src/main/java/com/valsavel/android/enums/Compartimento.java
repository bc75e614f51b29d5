package com.valsavel.android.enums;

/**
 * Compartimento (área do app) em que a tela está.
 */
public enum Compartimento {

    COMPARTIMENTO_CONTEUDO(1);

    private final int value;

    Compartimento(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
