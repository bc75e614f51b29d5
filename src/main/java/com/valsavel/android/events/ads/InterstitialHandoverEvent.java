package com.valsavel.android.events.ads;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Entrega o interstitial carregado por uma tela que está fechando para a tela
 * que volta ao primeiro plano, que o exibe.
 */
public class InterstitialHandoverEvent {

    private final String payload;

    private final InterstitialAd interstitialAd;

    public InterstitialHandoverEvent(String payload, InterstitialAd interstitialAd) {
        this.payload = payload;
        this.interstitialAd = interstitialAd;
    }

    /**
     * @return fragmento de origem da tela que entregou o anúncio
     */
    public String getPayload() {
        return payload;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }
}
