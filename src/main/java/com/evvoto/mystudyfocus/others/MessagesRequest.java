/*
 * Sends a Volley request carrying the given form parameters and turns the reply body into a
 * JSONObject inside parseNetworkResponse, on Volley's worker thread. Volley then passes a success
 * to deliverResponse, which hands it to the listener, and a failure to the error listener given to
 * the constructor.
 */
package com.evvoto.mystudyfocus.others;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 *
 * Volley request that sends form parameters and reads the reply as a JSON object, as the messages
 * server answers
 */
public class MessagesRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;

    public MessagesRequest(int method, String url, Map<String, String> params,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley writes this map as the form body for POST and PUT requests; the map is kept as it
        // was passed.
        return params;
    }

    /**
     * A reply that is not a JSON object goes to the error listener as a ParseError.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the Content-Type header, falling back to UTF-8,
            // and caches the result according to the reply's cache headers.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
