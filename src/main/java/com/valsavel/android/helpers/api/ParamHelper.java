package com.valsavel.android.helpers.api;

import com.valsavel.android.enums.Endpoint;

/**
 * Paths of the content lists and of the search.
 */
public class ParamHelper {

    private static ParamHelper instance;

    public static synchronized ParamHelper getInstance() {
        if (instance == null) {
            instance = new ParamHelper();
        }
        return instance;
    }

    /** Prefix of the per-app paths: "api/" + app id + "/" + segment. */
    public String getApiPath() {
        return Endpoint.API.getPath();
    }

    /** Surprise-box content; the app id follows. */
    public String getSurprisePath() {
        return Endpoint.CONTEUDO_SURPRESA.getPath();
    }

    /** Popular content; the app id follows. */
    public String getPopularPath() {
        return Endpoint.CONTEUDO_POPULAR.getPath();
    }

    public String getSearchPath() {
        return Endpoint.PESQUISA.getPath();
    }
}
