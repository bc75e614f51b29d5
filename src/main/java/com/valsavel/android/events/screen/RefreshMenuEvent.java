package com.valsavel.android.events.screen;

/**
 * Pede à activity que publique o fragmento selecionado (FragmentSelectedEvent).
 */
public class RefreshMenuEvent {
}
