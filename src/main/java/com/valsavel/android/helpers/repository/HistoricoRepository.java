/*
 * Keeps the history of shared content in SQLite, one row per shared item with the share time.
 * saveContents removes the existing rows of each shared content id and then inserts the new items
 * under a single timestamp, so sharing content again moves it to the top. findAll reads newest
 * first, and remove deletes one content's rows. The singleton is rebuilt when the application
 * context differs.
 */
package com.valsavel.android.helpers.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.valsavel.android.core.App;
import com.valsavel.android.model.ContentItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Historico dos conteudos compartilhados, guardado no aparelho (SQLite): uma linha por item.
 */
public class HistoricoRepository extends SQLiteOpenHelper {

    private static final String TABELA = "historico";
    private static HistoricoRepository instance;

    private final Context context;
    private final Gson gson = new Gson();

    private HistoricoRepository(Context context) {
        super(context, "historico.db", null, 1);
        this.context = context;
    }

    public static synchronized HistoricoRepository getInstance() {
        Context context = App.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new HistoricoRepository(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // data holds the share time in ms and orders findAll; _id breaks ties within one share.
        db.execSQL("CREATE TABLE " + TABELA + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_conteudo INTEGER NOT NULL, conteudo TEXT NOT NULL, data INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABELA);
        onCreate(db);
    }

    /**
     * Guarda os itens compartilhados; um conteudo compartilhado de novo passa para o topo do historico.
     */
    public synchronized void saveContents(List<ContentItem> contents) {
        // A null or empty list writes nothing.
        if (contents == null || contents.isEmpty()) return;
        // Deduplicates ids while keeping order: items with ids 7, 7, 9 delete rows for 7 and 9
        // once each.
        Set<Long> ids = new LinkedHashSet<>();
        for (ContentItem item : contents) ids.add(item.getId());
        // One timestamp per batch keeps the items of one share together at the same time.
        long data = System.currentTimeMillis();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Removing the older rows of these ids is what moves a reshared content to the top.
            for (Long id : ids) db.delete(TABELA, "id_conteudo = ?", new String[]{String.valueOf(id)});
            for (ContentItem item : contents) {
                ContentValues values = new ContentValues();
                values.put("id_conteudo", item.getId());
                values.put("conteudo", gson.toJson(item));
                values.put("data", data);
                // A thrown insert skips setTransactionSuccessful, so the deletes roll back as
                // well.
                db.insertOrThrow(TABELA, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Todos os itens do historico, o compartilhamento mais recente primeiro.
     */
    public synchronized List<ContentItem> findAll() {
        List<ContentItem> items = new ArrayList<>();
        // Example: content A shared at 100 (rows 1 and 2) and B at 200 (row 3) read as row 3, row
        // 1, row 2.
        try (Cursor cursor = getReadableDatabase().query(TABELA, new String[]{"conteudo"}, null, null, null, null, "data DESC, _id")) {
            while (cursor.moveToNext()) {
                items.add(gson.fromJson(cursor.getString(0), ContentItem.class));
            }
        }
        return items;
    }

    /**
     * Remove do historico os itens do conteudo id.
     */
    public synchronized void remove(long id) {
        // A single statement without a transaction; an unknown id deletes nothing.
        getWritableDatabase().delete(TABELA, "id_conteudo = ?", new String[]{String.valueOf(id)});
    }
}
