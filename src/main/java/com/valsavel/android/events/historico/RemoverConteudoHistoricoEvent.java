package com.valsavel.android.events.historico;

/**
 * Pedido de remocao de um conteudo do historico de compartilhamento.
 */
public class RemoverConteudoHistoricoEvent {

    private final long id;

    public RemoverConteudoHistoricoEvent(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
