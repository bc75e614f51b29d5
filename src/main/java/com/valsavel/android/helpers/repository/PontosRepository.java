/*
 * Records the points granted per content in SQLite: each save appends a row with the favoriting
 * points, the sharing points and the time. hasScored reports whether any row for a content id has
 * positive favoriting points. No uniqueness applies, so repeated saves for one id add rows instead
 * of replacing them.
 */
package com.valsavel.android.helpers.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valsavel.android.core.App;

/**
 * Pontos concedidos ao usuario por conteudo (favoritar / compartilhar), guardados no aparelho (SQLite).
 */
public class PontosRepository extends SQLiteOpenHelper {

    private static final String TABELA = "pontos";
    private static PontosRepository instance;

    private final Context context;

    private PontosRepository(Context context) {
        super(context, "pontos.db", null, 1);
        this.context = context;
    }

    public static synchronized PontosRepository getInstance() {
        Context context = App.getInstance().getApplicationContext();
        // Compared by identity: another application context yields a fresh helper bound to it.
        if (instance == null || instance.context != context) {
            instance = new PontosRepository(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id_conteudo is not unique; one content may have several point rows.
        db.execSQL("CREATE TABLE " + TABELA + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_conteudo INTEGER NOT NULL, pontos_favoritar INTEGER NOT NULL, pontos_compartilhar INTEGER NOT NULL, data INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABELA);
        onCreate(db);
    }

    /**
     * Registra os pontos concedidos pelo conteudo id.
     */
    public synchronized void save(long id, int pontosFavoritar, int pontosCompartilhar) {
        ContentValues values = new ContentValues();
        values.put("id_conteudo", id);
        values.put("pontos_favoritar", pontosFavoritar);
        values.put("pontos_compartilhar", pontosCompartilhar);
        // Time of the grant in ms; no method here reads it.
        values.put("data", System.currentTimeMillis());
        // insertOrThrow raises an exception instead of returning -1 when the insert fails.
        getWritableDatabase().insertOrThrow(TABELA, null, values);
    }

    /**
     * Se os pontos por favoritar o conteudo id ja foram concedidos.
     */
    public synchronized boolean hasScored(long id) {
        // Only favoriting points count: save(4, 0, 10) leaves hasScored(4) false, and a later
        // save(4, 5, 0) makes it true.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABELA, "id_conteudo = ? AND pontos_favoritar > 0", new String[]{String.valueOf(id)}) > 0;
    }
}
