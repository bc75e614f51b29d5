package com.valsavel.android.notification;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valsavel.android.core.App;
import com.valsavel.android.core.network.JsonPostRequest;
import com.valsavel.android.enums.Endpoint;
import com.valsavel.android.helpers.ErrorLogger;
import com.valsavel.android.helpers.SystemHelper;
import com.valsavel.android.helpers.api.RequestQueueHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Registra o aparelho no servidor do app para o envio das notificações push, com o token
 * desta instalação.
 */
public class RegistrationIntentService extends IntentService {

    private static final String PREFERENCIAS = "notificacoes";
    private static final String CHAVE_TOKEN = "tokenPush";

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            JSONObject body = new JSONObject();
            body.put("idDispositivo", SystemHelper.getInstance().getHashedAndroidId(this));
            body.put("token", getToken());
            body.put("idApp", App.idApp);

            JsonPostRequest request = new JsonPostRequest(Request.Method.POST,
                    RequestQueueHelper.getInstance().getBaseUrl() + Endpoint.PUSH.getPath(), body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ErrorLogger.getInstance().log("registro das notificacoes nao enviado");
                        }
                    });
            request.setTag("PushRegistrationRequest");
            RequestQueueHelper.getInstance().addToRequestQueue(request);
        } catch (JSONException e) {
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * @return o token de notificações desta instalação, criado no primeiro registro
     */
    private String getToken() {
        SharedPreferences prefs = getSharedPreferences(PREFERENCIAS, MODE_PRIVATE);
        String token = prefs.getString(CHAVE_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(CHAVE_TOKEN, token).apply();
        }
        return token;
    }
}
