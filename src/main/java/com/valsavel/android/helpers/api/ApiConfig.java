package com.valsavel.android.helpers.api;

import com.valsavel.android.enums.Endpoint;

/**
 * Path of the feedback (contact message and problem report).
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
}
