/*
 * Keeps exclusive content in SQLite in two tables: the offered items, each stored as Gson JSON
 * with its position, and unlock records keyed by content id and user id with the unlock time.
 * Calling findAvailable without a user fetches the offer from the Volley cache or the network,
 * sorts it, replaces the stored offer and returns ListHelper's selection of it. With a user,
 * findAvailable joins the stored offer with that user's unlocks, so unlocked content appears only
 * after a non-empty offer has been stored. saveUnlocked writes the rows that findUnlockedIds and
 * getLastUnlockTime read back.
 */
package com.valsavel.android.helpers.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.volley.Cache;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.valsavel.android.core.App;
import com.valsavel.android.core.network.CachedJsonArrayRequest;
import com.valsavel.android.enums.ContentType;
import com.valsavel.android.helpers.ListHelper;
import com.valsavel.android.helpers.UiHelper;
import com.valsavel.android.helpers.api.ContentParser;
import com.valsavel.android.helpers.api.ParamHelper;
import com.valsavel.android.helpers.api.RequestQueueHelper;
import com.valsavel.android.model.ContentItem;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Conteúdo exclusivo guardado no aparelho (SQLite): os itens oferecidos pelo servidor e os que
 * cada usuário liberou, com a data da liberação. Os métodos são síncronos e chamados fora da
 * thread principal.
 */
public class ContentRepository extends SQLiteOpenHelper {

    private static final String BANCO = "conteudo_exclusivo.db";

    /**
     * Raising this version runs onUpgrade, which drops both tables and so erases every stored
     * unlock.
     */
    private static final int VERSAO = 1;

    /**
     * Seconds that fetchExclusiveContent waits for the network response; on timeout the catch
     * block turns the result into an empty list.
     */
    private static final long TEMPO_MAXIMO_REQUISICAO = 15;

    private static ContentRepository instance;

    private final Gson gson = new Gson();

    private final App app;

    private ContentRepository() {
        super(App.getInstance().getApplicationContext(), BANCO, null, VERSAO);
        app = App.getInstance();
    }

    public static synchronized ContentRepository getInstance() {
        // Refeito quando a aplicação é outra (o banco pertence à aplicação em execução)
        if (instance == null || instance.app != App.getInstance()) {
            instance = new ContentRepository();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The offer table has no key because the several items of one card share an id, so
        // saveExclusiveContent clears it before each refill. The unlock table's key (id_conteudo,
        // id_usuario) keeps one row per pair, which CONFLICT_REPLACE in saveUnlocked relies on.
        db.execSQL("CREATE TABLE conteudo_exclusivo (id_conteudo INTEGER NOT NULL, ordem INTEGER NOT NULL, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE conteudo_liberado (id_conteudo INTEGER NOT NULL, id_usuario TEXT NOT NULL, "
                + "data_liberacao INTEGER NOT NULL, PRIMARY KEY (id_conteudo, id_usuario))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS conteudo_exclusivo");
        db.execSQL("DROP TABLE IF EXISTS conteudo_liberado");
        onCreate(db);
    }

    /**
     * @return a data (ms) da última liberação do usuário; 0 se nunca liberou
     */
    public long getLastUnlockTime(String userId) {
        // MAX over no matching rows still yields one row holding NULL, hence the isNull check
        // below; a null user is queried as an empty string.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT MAX(data_liberacao) FROM conteudo_liberado WHERE id_usuario = ?",
                new String[]{userId != null ? userId : ""});
        try {
            // Example: unlocks stored at 1000 and 2500 give 2500; no unlocks give NULL and so 0.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Sem usuário: o conteúdo exclusivo que o servidor oferece para liberação (os primeiros
     * cards, por prioridade), que fica guardado. Com usuário: o conteúdo que ele liberou.
     */
    public List<ContentItem> findAvailable(String userId) {
        if (userId == null) {
            List<ContentItem> itens = fetchExclusiveContent();
            // An empty fetch is not saved, so a failed request keeps the previously stored offer,
            // although this call still works from the empty list.
            saveExclusiveContent(itens);
            return ListHelper.getInstance().getInitialItems(itens, 0);
        }

        List<ContentItem> itens = new ArrayList<>();
        // Inner join: unlocked ids missing from the stored offer are dropped, and every stored
        // part of an unlocked card is returned in the stored priority order.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT e.json FROM conteudo_exclusivo e INNER JOIN conteudo_liberado l ON e.id_conteudo = l.id_conteudo "
                        + "WHERE l.id_usuario = ? ORDER BY e.ordem",
                new String[]{userId});
        try {
            while (cursor.moveToNext()) {
                ContentItem item = gson.fromJson(cursor.getString(0), ContentItem.class);
                // The stored JSON keeps the locked flag the item had when saved; it is cleared
                // here because this user has unlocked it.
                item.setLocked(false);
                itens.add(item);
            }
        } finally {
            cursor.close();
        }
        return itens;
    }

    /**
     * @return os ids dos conteúdos liberados pelo usuário
     */
    public Set<Long> findUnlockedIds(String userId) {
        Set<Long> ids = new HashSet<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id_conteudo FROM conteudo_liberado WHERE id_usuario = ?",
                new String[]{userId != null ? userId : ""});
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /**
     * Registra os conteúdos como liberados para o usuário, com a data de agora.
     */
    public void saveUnlocked(List<Long> ids, String userId) {
        SQLiteDatabase db = getWritableDatabase();
        // One timestamp for the whole batch, so getLastUnlockTime returns this moment for every id
        // saved in it.
        long agora = System.currentTimeMillis();
        db.beginTransaction();
        try {
            for (Long id : ids) {
                ContentValues values = new ContentValues();
                values.put("id_conteudo", id);
                values.put("id_usuario", userId);
                values.put("data_liberacao", agora);
                // Unlocking an id again replaces its row and moves its date to now.
                db.insertWithOnConflict("conteudo_liberado", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void saveExclusiveContent(List<ContentItem> itens) {
        if (itens.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Clearing and refilling commit together in one transaction.
            db.delete("conteudo_exclusivo", null, null);
            int ordem = 0;
            for (ContentItem item : itens) {
                ContentValues values = new ContentValues();
                values.put("id_conteudo", item.getId());
                // Positions run from 0 to n-1 in list order, which is descending priority; the
                // join in findAvailable sorts by them.
                values.put("ordem", ordem++);
                values.put("json", gson.toJson(item));
                db.insert("conteudo_exclusivo", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Lista de conteúdo exclusivo do servidor (a guardada no cache das requisições, ou pedida
     * agora), da maior para a menor prioridade.
     */
    private List<ContentItem> fetchExclusiveContent() {
        String url = RequestQueueHelper.getInstance().getBaseUrl()
                + ParamHelper.getInstance().getApiPath() + App.urlSuffix + "/"
                + ContentType.CONTEUDO_EXCLUSIVO.getValue();

        JSONArray json = null;
        try {
            Cache.Entry entry = UiHelper.getInstance().getCacheEntry(url);
            if (entry != null) {
                // A cached response is decoded as UTF-8 JSON and used without a network call.
                json = new JSONArray(new String(entry.data, "UTF-8"));
            } else {
                // The future serves as both the success and the error listener; get blocks this
                // thread for up to TEMPO_MAXIMO_REQUISICAO seconds.
                RequestFuture<JSONArray> future = RequestFuture.newFuture();
                CachedJsonArrayRequest request = new CachedJsonArrayRequest(url, future, future);
                RequestQueueHelper.getInstance().addToRequestQueue(request);
                json = future.get(TEMPO_MAXIMO_REQUISICAO, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            json = null;
        }

        List<ContentItem> itens = json != null
                ? ContentParser.getInstance().parse(json, App.getInstance().getApplicationContext(), false)
                : new ArrayList<ContentItem>();
        // Sorts by descending priority: priorities 5, 9, 1 become 9, 5, 1; Collections.sort is
        // stable, so equal priorities keep the parser's order.
        Collections.sort(itens, new Comparator<ContentItem>() {
            @Override
            public int compare(ContentItem o1, ContentItem o2) {
                return o2.getPriority() - o1.getPriority();
            }
        });
        return itens;
    }
}
