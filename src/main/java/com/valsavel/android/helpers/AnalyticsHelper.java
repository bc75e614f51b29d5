package com.valsavel.android.helpers;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.valsavel.android.core.App;

/**
 * Registro das telas e eventos de uso (nomes e valores vêm dos recursos ga_*).
 *
 * O tipo do parâmetro de um evento é 0 para a ação, 1 para a origem e 2 para o valor.
 */
public class AnalyticsHelper {

    private static final String TAG = "Analytics";

    private static final String[] PARAMETROS = {"acao", "origem", "valor"};

    private static AnalyticsHelper instance;

    private AnalyticsHelper() {
    }

    public static synchronized AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    private String texto(int resId) {
        return App.getInstance().getString(resId);
    }

    public void trackScreen(int screenRes) {
        Log.i(TAG, "tela: " + texto(screenRes));
    }

    public void logScreen(int screenRes) {
        trackScreen(screenRes);
    }

    public void logScreenEvent(int screenRes) {
        trackScreen(screenRes);
    }

    public void trackEvent(int eventRes, int parameterType, int valueRes) {
        trackEvent(eventRes, parameterType, texto(valueRes));
    }

    public void trackEvent(int eventRes, int parameterType, String value) {
        String parametro = parameterType >= 0 && parameterType < PARAMETROS.length
                ? PARAMETROS[parameterType] : String.valueOf(parameterType);
        Log.i(TAG, "evento: " + texto(eventRes) + " " + parametro + "=" + value);
    }

    public void trackEventValue(int eventRes, int parameterType, String value) {
        trackEvent(eventRes, parameterType, value);
    }

    public void logEvent(int eventRes, int parameterType, int valueRes) {
        trackEvent(eventRes, parameterType, valueRes);
    }

    public void logParameterEvent(int eventRes, int parameterType, int valueRes) {
        trackEvent(eventRes, parameterType, valueRes);
    }

    private long ultimoClique = Long.MIN_VALUE / 2;

    /**
     * Filtra toques repetidos: true quando o ultimo toque aceito foi ha menos de 1000 ms.
     */
    public synchronized boolean isClickBlocked(Context context) {
        long agora = SystemClock.elapsedRealtime();
        if (agora - ultimoClique < 1000) {
            return true;
        }
        ultimoClique = agora;
        return false;
    }

    // ------------------------------------------------------------------ nomes da tela principal

    /**
     * Começa o registro da activity principal.
     */
    public void init(android.app.Activity activity) {
        Log.i(TAG, "inicio: " + activity.getClass().getSimpleName());
    }

    /**
     * Registra um evento sem parâmetro.
     */
    public void logEvent(Context context, int eventRes) {
        Log.i(TAG, "evento: " + texto(eventRes));
    }

    public void logEventWithParameter(Context context, int eventRes, int parameterType, int valueRes) {
        trackEvent(eventRes, parameterType, valueRes);
    }

    public boolean isBlocked(Context context) {
        return isClickBlocked(context);
    }

    // ------------------------------------------------------------------ pesquisa, loja e compartilhamento

    /**
     * Registra um evento sem parâmetro.
     */
    public void logEvent(int eventRes) {
        Log.i(TAG, "evento: " + texto(eventRes));
    }

    public void trackEvent(int eventRes) {
        logEvent(eventRes);
    }

    public void logEvent(int eventRes, int parameterType, String value) {
        trackEvent(eventRes, parameterType, value);
    }
}
