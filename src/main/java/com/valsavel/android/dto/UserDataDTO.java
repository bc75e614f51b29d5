package com.valsavel.android.dto;

/**
 * The user registered when the terms are accepted: the device id the launcher's check sends, the
 * app id, the consent and the account e-mail when the device gives one.
 */
public class UserDataDTO {

    private String deviceId;
    private int idApp;
    private boolean termosAceitos;
    private String email;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIdApp(int idApp) {
        this.idApp = idApp;
    }

    public void setTermosAceitos(boolean termosAceitos) {
        this.termosAceitos = termosAceitos;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
