package com.valsavel.android.helpers.api;

import com.valsavel.android.enums.Endpoint;

/**
 * Path of the "more apps" list; the app id follows.
 */
public class ServerHost {

    private static ServerHost instance;

    public static synchronized ServerHost getInstance() {
        if (instance == null) {
            instance = new ServerHost();
        }
        return instance;
    }

    public String getMaisAppsPath() {
        return Endpoint.MAIS_APPS.getPath();
    }
}
