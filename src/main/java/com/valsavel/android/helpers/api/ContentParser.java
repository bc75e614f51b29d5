package com.valsavel.android.helpers.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.dto.MaisAppDTO;
import com.valsavel.android.model.ContentItem;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's JSON arrays into content items and "more apps" entries.
 */
public class ContentParser {

    private static ContentParser instance;

    private final Gson gson = new Gson();

    public static synchronized ContentParser getInstance() {
        if (instance == null) {
            instance = new ContentParser();
        }
        return instance;
    }

    public List<ContentItem> parse(JSONArray array) {
        return parse(array, App.getInstance().getApplicationContext(), false);
    }

    /**
     * Each item gets the device's language (R.integer.idioma); marked marks every item, otherwise
     * each keeps the server's mark.
     */
    public List<ContentItem> parse(JSONArray array, Context context, boolean marked) {
        List<ContentItem> items = gson.fromJson(array.toString(), new TypeToken<ArrayList<ContentItem>>() {}.getType());
        int language = context.getResources().getInteger(R.integer.idioma);

        for (ContentItem item : items) {
            item.setLanguage(language);
            if (marked) {
                item.setMarked(true);
            }
        }
        return items;
    }

    /**
     * Fills apps with the array's entries and returns it.
     */
    public List<MaisAppDTO> parseMaisApps(JSONArray array, List<MaisAppDTO> apps) {
        List<MaisAppDTO> parsed = gson.fromJson(array.toString(), new TypeToken<ArrayList<MaisAppDTO>>() {}.getType());
        if (apps == null) {
            apps = new ArrayList<>();
        }
        apps.clear();
        apps.addAll(parsed);
        return apps;
    }
}
