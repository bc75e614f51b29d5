/*
 * Sends the user id and `App.appId` as a JSON POST to the sync endpoint, and reports the server's
 * answer to a `ResultCallback` as a Boolean. `start` builds an instance that holds only the user
 * id and does not keep the context. `subscribe` builds the request and queues it on the shared
 * Volley queue. It returns a `Subscription` that shares two one-element arrays with the listeners:
 * a cancelled flag that silences both listeners, and the queued request, so that it can be
 * cancelled. If the JSON body cannot be built, the callback receives false synchronously, before
 * `subscribe` returns.
 */
package sync;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valsavel.android.core.App;
import com.valsavel.android.core.network.JsonPostRequest;
import com.valsavel.android.enums.Endpoint;
import com.valsavel.android.helpers.api.RequestQueueHelper;

import callbacks.ResultCallback;
import subscriptions.Subscription;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sincronização do usuário com o servidor do app. start() prepara o envio; subscribe() envia
 * e entrega ao callback true quando o servidor confirma a sincronização, false em qualquer
 * outro caso. Cancelar a inscrição cancela o pedido e descarta o resultado.
 */
public class UserSync {

    /**
     * Volley tag set on each request sent here, so the queue can cancel all of them as a group by
     * this tag.
     */
    private static final String TAG = "UserSyncRequest";

    private final String userId;

    private UserSync(String userId) {
        this.userId = userId;
    }

    /**
     * The context is not used; each call returns a new, unsent instance, so nothing goes out until
     * `subscribe` is called.
     */
    public static UserSync start(Context context, String userId) {
        return new UserSync(userId);
    }

    public Subscription subscribe(final ResultCallback<Boolean> callback) {
        // One-element arrays let the anonymous listeners and the returned `Subscription` share
        // mutable state, since captured locals must be effectively final. `cancel()` writes this
        // flag and both listeners read it.
        final boolean[] cancelled = {false};
        // Stays null when building the body throws, so `cancel()` then only sets the flag.
        final Request<?>[] sent = {null};

        try {
            JSONObject body = new JSONObject();
            body.put("idUsuario", userId);
            body.put("idApp", App.appId);

            JsonPostRequest request = new JsonPostRequest(Request.Method.POST,
                    RequestQueueHelper.getInstance().getBaseUrl() + Endpoint.SINCRONIZACAO.getPath(), body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (!cancelled[0]) {
                                // `optString` gives "" when "success" is missing, and
                                // `parseBoolean` is true only for "true". So "True" yields true,
                                // while "1", "yes" or a missing key yield false.
                                callback.onResult(Boolean.parseBoolean(response.optString("success").toLowerCase()));
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley failure (no network, an HTTP error status, a timeout) is
                            // reported as false, unless the subscription was cancelled.
                            if (!cancelled[0]) {
                                callback.onResult(false);
                            }
                        }
                    });
            request.setTag(TAG);
            // Stored before queueing, so a `cancel()` made while the request may be in flight can
            // reach it.
            sent[0] = request;
            RequestQueueHelper.getInstance().addToRequestQueue(request);
        } catch (JSONException e) {
            // Here the callback runs on the caller's thread, before the `Subscription` is
            // returned, which then has nothing to cancel.
            callback.onResult(false);
        }

        return new Subscription() {
            @Override
            public void cancel() {
                // The flag is set first so that a listener running after this point delivers
                // nothing, even if Volley has already handed over the answer.
                cancelled[0] = true;
                if (sent[0] != null) {
                    sent[0].cancel();
                }
            }
        };
    }
}
