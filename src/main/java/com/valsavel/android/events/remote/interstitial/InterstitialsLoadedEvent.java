/*
 * Carries the automatic interstitial list that AdHelper.loadAutomaticInterstitials parses with
 * Gson and posts on the default EventBus; the list is kept as received, without a copy.
 */
package com.valsavel.android.events.remote.interstitial;

/**
 * Lista de interstitials automáticos recebida da configuração remota.
 */
public class InterstitialsLoadedEvent {

    private final java.util.List<com.valsavel.android.dto.InterstitialAutomaticoDTO> interstitials;

    public InterstitialsLoadedEvent(java.util.List<com.valsavel.android.dto.InterstitialAutomaticoDTO> interstitials) {
        this.interstitials = interstitials;
    }

    public java.util.List<com.valsavel.android.dto.InterstitialAutomaticoDTO> getInterstitials() {
        return interstitials;
    }
}
