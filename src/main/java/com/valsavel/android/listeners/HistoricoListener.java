package com.valsavel.android.listeners;

/**
 * Avisado quando um conteudo sai da lista exibida (ex.: removido dos favoritos).
 */
public interface HistoricoListener {

    void onItemRemoved(long id);
}
