/*
 * Converts the server's social network JSONArray into RedeSocialDTO objects by turning it into
 * text and parsing that text with one Gson held by the shared instance.
 */
package com.valsavel.android.helpers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsavel.android.dto.RedeSocialDTO;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Converte a lista de redes sociais recebida do servidor.
 */
public class RedeSocialParser {

    private static RedeSocialParser instance;

    private final Gson gson = new Gson();

    public static synchronized RedeSocialParser getInstance() {
        if (instance == null) {
            instance = new RedeSocialParser();
        }
        return instance;
    }

    public List<RedeSocialDTO> converterLista(JSONArray array) {
        // The TypeToken carries the element type, so each item becomes a RedeSocialDTO.
        return gson.fromJson(array.toString(), new TypeToken<ArrayList<RedeSocialDTO>>() {}.getType());
    }
}
