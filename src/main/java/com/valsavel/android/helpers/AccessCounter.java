package com.valsavel.android.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Contador de acessos ao aplicativo, gravado nas preferências do aparelho.
 */
public class AccessCounter {

    private static final String PREFERENCIAS = "contadorAcesso";
    private static final String CHAVE_QUANTIDADE = "quantidadeAcessos";

    private static AccessCounter instance;

    public static synchronized AccessCounter getInstance() {
        if (instance == null) {
            instance = new AccessCounter();
        }
        return instance;
    }

    /**
     * Soma um acesso e devolve o total.
     */
    public int increment(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
        int total = prefs.getInt(CHAVE_QUANTIDADE, 0) + 1;
        prefs.edit().putInt(CHAVE_QUANTIDADE, total).apply();
        return total;
    }
}
