package com.valsavel.android.helpers.network;

import com.valsavel.android.enums.Endpoint;

/**
 * Path of the store's product list; the app id follows.
 */
public class ApiConfig2 {

    private static ApiConfig2 instance;

    public static synchronized ApiConfig2 getInstance() {
        if (instance == null) {
            instance = new ApiConfig2();
        }
        return instance;
    }

    public String getEndpoint() {
        return Endpoint.PRODUTOS.getPath();
    }
}
