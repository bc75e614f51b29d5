/*
 * Builds a JSON report body from the user, device, app and content ids plus the message, and
 * queues a POST to the report endpoint. When the reply's "resposta" field is true, the callback
 * closes the dialog and shows a success toast. A false reply or a network error shows the error
 * toast and leaves the dialog open. If the body cannot be built, the exception is logged and no
 * request is queued.
 */
package com.valsavel.android.helpers;

import android.app.Activity;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.network.JsonPostRequest;
import com.valsavel.android.enums.Endpoint;
import com.valsavel.android.helpers.api.RequestQueueHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envio das denúncias de conteúdo ao servidor do app.
 */
public class ReportHelper {

    private static ReportHelper instance;

    public static synchronized ReportHelper getInstance() {
        if (instance == null) {
            instance = new ReportHelper();
        }
        return instance;
    }

    /**
     * Envia a denúncia do conteúdo. Aceita pelo servidor, o alerta é fechado e o usuário
     * avisado; recusada ou sem conexão, o alerta fica aberto com a mensagem de erro.
     */
    public void reportContent(final MaterialDialog dialog, final Activity activity, String userId, String deviceId, long contentId, String message) {
        // A JSONException while filling the body skips the whole request and is logged through
        // ErrorLogger.
        try {
            JSONObject body = new JSONObject();
            body.put("idUsuario", userId);
            body.put("idDispositivo", deviceId);
            body.put("idApp", App.appId);
            body.put("idConteudo", contentId);
            body.put("mensagem", message);

            JsonPostRequest request = new JsonPostRequest(Request.Method.POST,
                    RequestQueueHelper.getInstance().getBaseUrl() + Endpoint.DENUNCIA.getPath(), body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // optBoolean returns false when "resposta" is missing or is not a
                            // boolean, so such a reply counts as a refusal.
                            if (response.optBoolean("resposta")) {
                                // The dialog may be null; in that case only the success toast
                                // appears.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(activity, R.string.denuncia_enviada, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(activity, R.string.erro_ao_enviar_denuncia, Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(activity, R.string.erro_ao_enviar_denuncia, Toast.LENGTH_LONG).show();
                        }
                    });
            // The tag lets the shared queue find this request by name, for example to cancel it.
            request.setTag("ReportContentRequest");
            RequestQueueHelper.getInstance().addToRequestQueue(request);
        } catch (JSONException e) {
            ErrorLogger.getInstance().logException(e);
        }
    }
}
