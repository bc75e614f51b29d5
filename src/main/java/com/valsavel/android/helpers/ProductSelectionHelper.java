/*
 * Turns the server's product JSONArray into ProdutoDTO objects with one shared Gson. It also keeps
 * the id of the product the user last opened, held only in memory on the shared instance and
 * therefore lost when the process ends.
 */
package com.valsavel.android.helpers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsavel.android.dto.ProdutoDTO;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's products from the server's answer, and the product the user last opened.
 */
public class ProductSelectionHelper {

    private static ProductSelectionHelper instance;

    private final Gson gson = new Gson();

    private Long selectedProduct;

    public static synchronized ProductSelectionHelper getInstance() {
        if (instance == null) {
            instance = new ProductSelectionHelper();
        }
        return instance;
    }

    public List<ProdutoDTO> parseProducts(JSONArray array) {
        // The anonymous TypeToken keeps the generic type ArrayList<ProdutoDTO>, so Gson builds
        // DTOs instead of plain maps.
        return gson.fromJson(array.toString(), new TypeToken<ArrayList<ProdutoDTO>>() {}.getType());
    }

    public void setSelectedProduct(Long idProdutoApp) {
        this.selectedProduct = idProdutoApp;
    }

    public Long getSelectedProduct() {
        return selectedProduct;
    }
}
