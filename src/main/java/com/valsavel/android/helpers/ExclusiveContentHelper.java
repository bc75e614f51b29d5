package com.valsavel.android.helpers;

import android.content.Context;

/**
 * Data (texto do dia) em que o conteúdo exclusivo foi oferecido pelo alerta de saída.
 */
public class ExclusiveContentHelper {

    private static final String PREFERENCIAS = "conteudoExclusivo";
    private static final String CHAVE_DATA = "dataUltimaExibicao";

    private static ExclusiveContentHelper instance;

    public static synchronized ExclusiveContentHelper getInstance() {
        if (instance == null) {
            instance = new ExclusiveContentHelper();
        }
        return instance;
    }

    /**
     * @return a data gravada, ou "" quando nunca foi exibido
     */
    public String getLastShownDate(Context context) {
        return context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).getString(CHAVE_DATA, "");
    }

    public void saveLastShownDate(String date, Context context) {
        context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).edit().putString(CHAVE_DATA, date).apply();
    }
}
