package com.valsavel.android.dto;

/**
 * Body of the request that asks the server to export a copy of the personal data of a user of this app
 * on this device. Built by RequestDtoFactory.
 */
public class ExportationRequestDTO {

    private int idApp;
    private String idUsuario;
    private String idDispositivo;

    public void setIdApp(int idApp) {
        this.idApp = idApp;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public void setIdDispositivo(String idDispositivo) {
        this.idDispositivo = idDispositivo;
    }
}
