/*
 * Stores favorites in one SQLite table, each ContentItem as Gson JSON under a content id that the
 * caller supplies. setFavorite replaces the whole group of rows for that id, isFavorite checks
 * whether the group has rows, and findAll returns every row in insertion order. The singleton is
 * rebuilt when the application context differs, and the data methods synchronize on the instance.
 */
package com.valsavel.android.helpers.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.valsavel.android.core.App;
import com.valsavel.android.model.ContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Favoritos do usuario, guardados no aparelho (SQLite): uma linha por item do conteudo favoritado.
 */
public class FavoritosRepository extends SQLiteOpenHelper {

    private static final String TABELA = "favoritos";
    private static FavoritosRepository instance;

    private final Context context;
    private final Gson gson = new Gson();

    private FavoritosRepository(Context context) {
        super(context, "favoritos.db", null, 1);
        this.context = context;
    }

    public static synchronized FavoritosRepository getInstance() {
        Context context = App.getInstance().getApplicationContext();
        // Compared by identity: another application context yields a fresh helper bound to it.
        if (instance == null || instance.context != context) {
            instance = new FavoritosRepository(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id_conteudo is not unique, since one favorite spans several rows; the AUTOINCREMENT _id
        // records insertion order for findAll.
        db.execSQL("CREATE TABLE " + TABELA + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_conteudo INTEGER NOT NULL, conteudo TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABELA);
        onCreate(db);
    }

    public synchronized boolean isFavorite(long id) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABELA, "id_conteudo = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * Adiciona (favorite = true) os itens do conteudo id aos favoritos, ou os remove.
     */
    public synchronized void setFavorite(List<ContentItem> contents, long id, boolean favorite) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting first means repeating a favorite never duplicates rows, and favorite=false
            // only removes.
            db.delete(TABELA, "id_conteudo = ?", new String[]{String.valueOf(id)});
            // A null list with favorite=true just clears the group.
            if (favorite && contents != null) {
                for (ContentItem item : contents) {
                    ContentValues values = new ContentValues();
                    // Rows are stored under the id argument, not each item's own getId.
                    values.put("id_conteudo", id);
                    values.put("conteudo", gson.toJson(item));
                    // If an insert throws, setTransactionSuccessful is skipped and the delete
                    // rolls back too, so the previous favorites stay.
                    db.insertOrThrow(TABELA, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Todos os itens favoritados, na ordem em que foram adicionados.
     */
    public synchronized List<ContentItem> findAll() {
        List<ContentItem> items = new ArrayList<>();
        // Ordering by _id returns groups in the order they were saved; try-with-resources closes
        // the cursor.
        try (Cursor cursor = getReadableDatabase().query(TABELA, new String[]{"conteudo"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                items.add(gson.fromJson(cursor.getString(0), ContentItem.class));
            }
        }
        return items;
    }
}
