package com.valsavel.android.helpers.network;

import com.valsavel.android.enums.Endpoint;

/**
 * Caminho da lista de redes sociais; o id do aplicativo vem em seguida.
 */
public class ServerHelper {

    private static ServerHelper instance;

    public static synchronized ServerHelper getInstance() {
        if (instance == null) {
            instance = new ServerHelper();
        }
        return instance;
    }

    public String obterCaminho() {
        return Endpoint.REDES_SOCIAIS.getPath();
    }
}
