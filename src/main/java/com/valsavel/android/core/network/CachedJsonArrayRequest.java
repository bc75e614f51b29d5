package com.valsavel.android.core.network;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * GET of a JSON array whose answer is always kept in Volley's cache under the url, whatever the
 * server's cache headers say. The entry's serverDate is the time of the answer; it stays valid for
 * DEFAULT_LIFETIME_MINUTES until a caller sets its lifetime (UiHelper's cache duration).
 */
public class CachedJsonArrayRequest extends JsonArrayRequest {

    public static final int DEFAULT_LIFETIME_MINUTES = 30;

    public CachedJsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        setShouldCache(true);
    }

    @Override
    public Map<String, String> getHeaders() {
        return JsonRequest.jsonHeaders();
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            JSONArray array = new JSONArray(json);

            Cache.Entry entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
            entry.allResponseHeaders = response.allHeaders;
            entry.serverDate = System.currentTimeMillis();
            entry.ttl = entry.serverDate + DEFAULT_LIFETIME_MINUTES * 60L * 1000L;
            entry.softTtl = entry.ttl;

            return Response.success(array, entry);
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
