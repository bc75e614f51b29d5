package com.valsavel.android.enums;

/**
 * Idiomas dos textos do conteúdo (valor de R.integer.idioma e do idioma do item).
 */
public enum Language {

    PORTUGUES(1),
    INGLES(2),
    ESPANHOL(3);

    private final int value;

    Language(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
