package com.valsavel.android.enums;

/**
 * Tipos de exibição promocional / anúncio. Zero fica reservado para "nenhum tipo escolhido".
 */
public enum AdType {

    GERAL(1),
    APP_DO_DIA(2),
    INTERSTITIAL_AUTOMATICO(3),
    AVALIAR(4),
    COMPARTILHAR_APP(5);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
