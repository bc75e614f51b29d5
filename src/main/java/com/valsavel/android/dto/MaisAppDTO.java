/*
 * Holds one app of the "More apps" list as the server sends it, with getters only. Being
 * Serializable lets it travel as an Intent or Bundle extra.
 */
package com.valsavel.android.dto;

import java.io.Serializable;

/**
 * Um aplicativo da lista "Mais apps" recebida do servidor.
 */
public class MaisAppDTO implements Serializable {

    private String nome;
    private String icone;
    private String descricao1;
    private String descricao2;
    private String linkLoja;

    public String getNome() {
        return nome;
    }

    public String getIcone() {
        return icone;
    }

    public String getDescricao1() {
        return descricao1;
    }

    public String getDescricao2() {
        return descricao2;
    }

    public String getLinkLoja() {
        return linkLoja;
    }
}
