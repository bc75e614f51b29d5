/*
 * Runs once per intent on the IntentService worker thread: it builds a JSON body with the hashed
 * device id, this installation's token and the app id, and posts it to the push endpoint through
 * RequestQueueHelper. The token is a random UUID created on the first run and kept in private
 * SharedPreferences, so later registrations send the same value.
 */
package com.valsavel.android.notification;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.valsavel.android.core.App;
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
            // On the first run this call also creates and saves the token.
            body.put("token", getToken());
            body.put("idApp", App.appId);

            RequestQueueHelper.getInstance().post(Endpoint.PUSH.getPath(), body, "PushRegistrationRequest",
                    "registro das notificacoes nao enviado");
        } catch (JSONException e) {
            // When building the body fails, the error is logged and nothing is posted.
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * @return o token de notificações desta instalação, criado no primeiro registro
     */
    private String getToken() {
        SharedPreferences prefs = getSharedPreferences(PREFERENCIAS, MODE_PRIVATE);
        String token = prefs.getString(CHAVE_TOKEN, null);
        // Only when no token is stored yet; afterwards the saved value is reused.
        if (token == null) {
            token = UUID.randomUUID().toString();
            // apply writes in the background; the token returned below does not wait for the
            // write.
            prefs.edit().putString(CHAVE_TOKEN, token).apply();
        }
        return token;
    }
}
