package com.valsavel.android.helpers.api;

import com.valsavel.android.enums.Endpoint;

/**
 * Paths of the feedback (contact message and problem report) and of the store's product list.
 */
public class ApiConfig {

    private static ApiConfig instance;

    public static synchronized ApiConfig getInstance() {
        if (instance == null) {
            instance = new ApiConfig();
        }
        return instance;
    }

    public String getFeedbackPath() {
        return Endpoint.FEEDBACK.getPath();
    }

    /**
     * Path of the store's product list; the app id follows.
     */
    public String getProdutosPath() {
        return Endpoint.PRODUTOS.getPath();
    }
}
