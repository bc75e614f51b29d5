package com.valsavel.android.dto.api;

/**
 * Body of the content search: app, language of the texts to search and the term (spaces sent as
 * underscores).
 */
public class PesquisaConteudoPostDto {

    private int idApp;
    private int idIdioma;
    private String termoPesquisado;

    public void setIdApp(int idApp) {
        this.idApp = idApp;
    }

    public void setIdIdioma(int idIdioma) {
        this.idIdioma = idIdioma;
    }

    public void setTermoPesquisado(String termoPesquisado) {
        this.termoPesquisado = termoPesquisado;
    }
}
