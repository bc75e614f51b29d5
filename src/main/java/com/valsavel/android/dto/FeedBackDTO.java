package com.valsavel.android.dto;

/**
 * Body of the feedback request, sent as JSON by the contact form (mensagemContato) and by the
 * problem report form (mensagemErro).
 */
public class FeedBackDTO {

    private int idApp;
    private int apiLevel;
    private String mensagemErro;
    private String mensagemContato;
    private String versaoApp;
    private String modelo;

    public void setIdApp(int idApp) {
        this.idApp = idApp;
    }

    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public void setMensagemErro(String mensagemErro) {
        this.mensagemErro = mensagemErro;
    }

    public void setMensagemContato(String mensagemContato) {
        this.mensagemContato = mensagemContato;
    }

    public void setVersaoApp(String versaoApp) {
        this.versaoApp = versaoApp;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }
}
