/*
 * Sends an optional JSON object to the app's server and parses the reply as a JSON array. Its
 * cache lifetime follows the server's headers, unlike CachedJsonArrayRequest.
 * CachedJsonArrayRequest and JsonPostRequest also send the headers built by jsonHeaders.
 */
package com.valsavel.android.core.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a JSON object and reads a JSON array from the app's server.
 */
public class JsonRequest extends com.android.volley.toolbox.JsonRequest<JSONArray> {

    public JsonRequest(int method, String url, JSONObject body, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // A null body stays null instead of being turned into text, so the request goes out
        // without a body.
        super(method, url, body == null ? null : body.toString(), listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return jsonHeaders();
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to the parent's
            // PROTOCOL_CHARSET.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A reply that is not a JSON array, such as a single object, reaches the error
            // listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * The headers every request to the app's server sends.
     */
    static Map<String, String> jsonHeaders() {
        // A new map is built on each call, so headers one request adds never reach another.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }
}
