package com.valsavel.android.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valsavel.android.core.App;
import com.valsavel.android.dto.user.ExitPopupPreference;
import com.valsavel.android.dto.user.UserPreferences;
import com.valsavel.android.enums.Endpoint;
import com.valsavel.android.events.app.rating.RateAppEvent;
import com.valsavel.android.helpers.api.RequestQueueHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import preferences.UpdateExitPopupPreferenceEvent;

/**
 * Preferências do usuário: as do alerta de saída do app e a marca de usuário sincronizado
 * com o servidor.
 * <p/>
 * Escuta as alterações das preferências do alerta de saída (UpdateExitPopupPreferenceEvent),
 * grava no aparelho e envia ao servidor; o pedido de avaliação feito pelo alerta de saída
 * (RateAppEvent) marca a avaliação como exibida.
 */
public class UserPreferenceHelper {

    private static final String PREFERENCIAS = "preferenciasUsuario";
    private static final String CHAVE_ALERTA_SAIDA = "alertaSaida";
    private static final String CHAVE_SINCRONIZADO = "usuarioSincronizado_";

    private static UserPreferenceHelper instance;

    private final Gson gson = new Gson();

    private UserPreferenceHelper() {
        EventBus.getDefault().register(this);
    }

    public static synchronized UserPreferenceHelper getInstance() {
        if (instance == null) {
            instance = new UserPreferenceHelper();
        }
        return instance;
    }

    private SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    /**
     * @return as preferências gravadas; sem gravação, as do alerta de saída começam com
     * nenhum convite exibido
     */
    public UserPreferences getPreferences(Context context) {
        String json = getSharedPreferences(context).getString(CHAVE_ALERTA_SAIDA, null);
        ExitPopupPreference exitPopup = json != null ? gson.fromJson(json, ExitPopupPreference.class) : new ExitPopupPreference();
        return new UserPreferences(exitPopup);
    }

    public void saveExitPopupPreference(ExitPopupPreference preference, Context context) {
        getSharedPreferences(context).edit().putString(CHAVE_ALERTA_SAIDA, gson.toJson(preference)).apply();
    }

    public boolean isUserSynced(Context context, String userId) {
        return getSharedPreferences(context).getBoolean(CHAVE_SINCRONIZADO + userId, false);
    }

    public void markUserSynced(String userId, Context context) {
        getSharedPreferences(context).edit().putBoolean(CHAVE_SINCRONIZADO + userId, true).apply();
    }

    /**
     * Grava as preferências do alerta de saída e as envia ao servidor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateExitPopupPreferenceEvent(UpdateExitPopupPreferenceEvent event) {
        if (event == null || event.getPreference() == null) {
            return;
        }
        Context context = App.getInstance().getApplicationContext();
        saveExitPopupPreference(event.getPreference(), context);
        try {
            JSONObject body = new JSONObject(gson.toJson(event.getPreference()));
            body.put("idUsuario", UiHelper.getInstance().getUserId());
            body.put("idApp", App.appId);
            RequestQueueHelper.getInstance().post(Endpoint.PREFERENCIAS.getPath(), body, "ExitPopupPreferenceRequest",
                    "preferencias do alerta de saida nao enviadas");
        } catch (JSONException e) {
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * A avaliação pedida pelo alerta de saída conta como exibida, para que o alerta siga
     * para as próximas opções.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRateAppEvent(RateAppEvent event) {
        if (event != null && event.isExitPopup()) {
            Context context = App.getInstance().getApplicationContext();
            ExitPopupPreference preference = getPreferences(context).getExitPopup();
            preference.getUserRatingExitPopUp().setShown(true);
            EventBus.getDefault().post(new UpdateExitPopupPreferenceEvent(preference));
        }
    }
}
