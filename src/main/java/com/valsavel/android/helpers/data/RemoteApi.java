package com.valsavel.android.helpers.data;

import com.valsavel.android.helpers.repository.FavoritosRepository;
import com.valsavel.android.model.ContentItem;

import java.util.List;

/**
 * Leitura dos favoritos do usuario para a tela de favoritos.
 */
public class RemoteApi {

    private static RemoteApi instance;

    public static synchronized RemoteApi getInstance() {
        if (instance == null) {
            instance = new RemoteApi();
        }
        return instance;
    }

    public List<ContentItem> fetchFavoritos() throws Exception {
        return FavoritosRepository.getInstance().findAll();
    }
}
