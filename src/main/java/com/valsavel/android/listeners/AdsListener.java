package com.valsavel.android.listeners;

/**
 * Chamado pelo adaptador do conteúdo exclusivo.
 */
public interface AdsListener {

    boolean shouldShowAds();

    void removeItem(long slideId, int currentPosition);
}
