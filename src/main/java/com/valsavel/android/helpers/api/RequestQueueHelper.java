package com.valsavel.android.helpers.api;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.valsavel.android.animobile.R;
import com.valsavel.android.core.App;
import com.valsavel.android.core.network.JsonPostRequest;
import com.valsavel.android.fragments.ProblemaInternetFragment;
import com.valsavel.android.helpers.ErrorLogger;
import com.valsavel.android.helpers.SystemHelper;
import com.valsavel.android.helpers.UiHelper;

import org.json.JSONObject;

/**
 * The server's base url and the shared request queue, and what a failed request leads to.
 */
public class RequestQueueHelper {

    private static RequestQueueHelper instance;

    public static synchronized RequestQueueHelper getInstance() {
        if (instance == null) {
            instance = new RequestQueueHelper();
        }
        return instance;
    }

    /**
     * The server's base url, ending with "/", from the native settings.
     */
    public String getBaseUrl() {
        return SystemHelper.getInstance().getBaseUrlProducao();
    }

    public void addToRequestQueue(Request<?> request) {
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts the body to the path and reads no answer; a failure is only logged with the message.
     */
    public void post(String path, JSONObject body, String tag, final String errorMessage) {
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, getBaseUrl() + path, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorLogger.getInstance().log(errorMessage + ": " + error);
                    }
                });
        request.setTag(tag);
        addToRequestQueue(request);
    }

    /**
     * A request that reached no server (no connection, timeout) is sent again when retry is set,
     * else the internet-problem screen opens, returning to fragmentName on its retry button; false
     * is returned. An answer from the server that is an error, or a screen in front that hosts no
     * container for the problem screen (the search screen), returns true, and the caller shows its
     * own message. The loading wheel is stopped either way.
     */
    public boolean handleError(Context context, VolleyError error, ProgressWheel progressWheel, Request<?> request, String fragmentName, boolean retry) {
        if (progressWheel != null) {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }

        if (!(error instanceof NetworkError) && !(error instanceof TimeoutError)) {
            return true;
        }

        if (retry && request != null) {
            addToRequestQueue(request);
        } else if (UiHelper.getInstance().getActivity() == null || UiHelper.getInstance().getActivity().findViewById(R.id.container) == null) {
            return true;
        } else {
            openProblemScreen(context, fragmentName);
        }
        return false;
    }

    private void openProblemScreen(Context context, String fragmentName) {
        Bundle arguments = new Bundle();
        arguments.putString("fragment", fragmentName);
        arguments.putString("mensagem", context.getString(R.string.por_favor_verifique_conexao_internet));

        ProblemaInternetFragment fragment = new ProblemaInternetFragment();
        fragment.setArguments(arguments);
        UiHelper.getInstance().replaceFragment(R.id.container, "ProblemaInternetFragment", fragment);
    }
}
