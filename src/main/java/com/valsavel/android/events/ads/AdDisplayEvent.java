package com.valsavel.android.events.ads;

/**
 * Pede a exibição de um anúncio do tipo informado (AdType) para a posição de conteúdo.
 */
public class AdDisplayEvent {

    private final int adType;

    private final int position;

    public AdDisplayEvent(int adType, int position) {
        this.adType = adType;
        this.position = position;
    }

    public int getAdType() {
        return adType;
    }

    public int getPosition() {
        return position;
    }
}
