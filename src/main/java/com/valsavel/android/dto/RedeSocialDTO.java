/*
 * Holds one social network of the server's list, with getters only. Being Serializable lets it
 * travel as an Intent or Bundle extra.
 */
package com.valsavel.android.dto;

import java.io.Serializable;

/**
 * Uma rede social da lista recebida do servidor, com a descricao nos tres idiomas.
 */
public class RedeSocialDTO implements Serializable {

    private String nome;
    private String icone;
    private String link;
    /**
     * The description in three languages: this field, plus separate English and Spanish fields.
     */
    private String descricao1;
    private String descricaoIngles1;
    private String descricaoEspanhol1;

    public String getNome() {
        return nome;
    }

    public String getIcone() {
        return icone;
    }

    public String getLink() {
        return link;
    }

    public String getDescricao1() {
        return descricao1;
    }

    public String getDescricaoIngles1() {
        return descricaoIngles1;
    }

    public String getDescricaoEspanhol1() {
        return descricaoEspanhol1;
    }
}
