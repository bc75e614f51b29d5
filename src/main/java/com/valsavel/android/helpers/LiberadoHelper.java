/*
 * Stores a ConteudoExclusivoLiberadoDTO as JSON text under one key of a private SharedPreferences
 * file, through a lazily created shared instance. Each save replaces the value written before it.
 */
package com.valsavel.android.helpers;

import android.content.Context;

import com.google.gson.Gson;
import com.valsavel.android.dto.ConteudoExclusivoLiberadoDTO;

/**
 * Guarda em SharedPreferences o estado do conteudo exclusivo liberado.
 */
public class LiberadoHelper {

    private static final String PREFERENCIAS = "conteudo_exclusivo";
    private static final String LIBERADO = "conteudo_exclusivo_liberado";

    private static LiberadoHelper instance;

    /**
     * Synchronized so that two threads calling at the same moment still get the same single
     * instance.
     */
    public static synchronized LiberadoHelper getInstance() {
        if (instance == null) {
            instance = new LiberadoHelper();
        }
        return instance;
    }

    public void save(ConteudoExclusivoLiberadoDTO liberado, Context context) {
        // apply() writes to disk in the background and returns at once, while the new value can
        // already be read from the same preferences object.
        context.getApplicationContext().getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).edit()
                .putString(LIBERADO, new Gson().toJson(liberado))
                .apply();
    }
}
