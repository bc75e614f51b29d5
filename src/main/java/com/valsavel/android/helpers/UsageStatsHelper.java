package com.valsavel.android.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Uso do fab por dia: quantas vezes a folha de opções foi aberta na data informada.
 */
public class UsageStatsHelper {

    private static final String PREFERENCIAS = "estatisticasUso";
    private static final String CHAVE_DATA = "dataUsoFab";
    private static final String CHAVE_QUANTIDADE = "quantidadeUsoFab";

    private static UsageStatsHelper instance;

    public static synchronized UsageStatsHelper getInstance() {
        if (instance == null) {
            instance = new UsageStatsHelper();
        }
        return instance;
    }

    /**
     * Soma um uso do fab na data; uma data nova recomeça a contagem.
     */
    public int registerFabUsage(String date, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
        int total = date.equals(prefs.getString(CHAVE_DATA, null)) ? prefs.getInt(CHAVE_QUANTIDADE, 0) + 1 : 1;
        prefs.edit().putString(CHAVE_DATA, date).putInt(CHAVE_QUANTIDADE, total).apply();
        return total;
    }
}
