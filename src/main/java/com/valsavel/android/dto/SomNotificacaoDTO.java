package com.valsavel.android.dto;

/**
 * One entry of the notification sound list: the name shown and the full path (URI) of the sound.
 */
public class SomNotificacaoDTO {

    private String nome;
    private String caminhoCompleto;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCaminhoCompleto() {
        return caminhoCompleto;
    }

    public void setCaminhoCompleto(String caminhoCompleto) {
        this.caminhoCompleto = caminhoCompleto;
    }
}
