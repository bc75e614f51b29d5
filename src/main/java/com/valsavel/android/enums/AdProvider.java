package com.valsavel.android.enums;

/**
 * Rede de anúncios usada ao carregar um interstitial.
 */
public enum AdProvider {

    ADMOB(1),
    UNITY(2);

    private final int value;

    AdProvider(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
