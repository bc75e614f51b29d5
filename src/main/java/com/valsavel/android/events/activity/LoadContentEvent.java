package com.valsavel.android.events.activity;

/**
 * Informa que uma tela de conteúdo foi carregada.
 */
public class LoadContentEvent {
}
