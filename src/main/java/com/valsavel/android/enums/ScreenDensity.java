package com.valsavel.android.enums;

/**
 * Faixas de densidade e largura de tela. Cada valor é o do recurso R.integer.densidade_tela
 * no qualificador de mesmo nome (values-mdpi, values-sw600dp, ...).
 */
public enum ScreenDensity {

    MDPI(1),
    HDPI(2),
    XHDPI(3),
    XXHDPI(4),
    XXXHDPI(5),
    SW600dp(6),
    SW720dp(7),
    W820dp(8);

    private final int value;

    ScreenDensity(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
