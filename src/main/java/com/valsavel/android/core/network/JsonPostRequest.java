package com.valsavel.android.core.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a JSON object and reads a JSON object from the app's server.
 */
public class JsonPostRequest extends JsonObjectRequest {

    public JsonPostRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return JsonRequest.jsonHeaders();
    }
}
