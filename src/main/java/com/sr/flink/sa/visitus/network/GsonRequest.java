/*
 * Sends a Volley GET or POST and turns the reply body into an instance of the given class, passing
 * it to the listener. The two public constructors choose the method, and both pass everything to
 * the private one. For POST, getParams supplies the form fields Volley encodes into the body;
 * getHeaders supplies the caller's headers or Volley's defaults. parseNetworkResponse decodes the
 * reply before deliverResponse is reached. An encoding or JSON failure becomes a ParseError, so
 * the error listener gets it instead of the listener.
 */
package com.sr.flink.sa.visitus.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A Volley request whose reply body is parsed into T with Gson. A body that does not parse ends
 * in the error listener.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * One Gson serves requests of every type. Gson instances are thread-safe, and Volley parses
     * replies on its network threads.
     */
    private static final Gson GSON = new Gson();
    private final Class<T> mClass;
    private final Map<String, String> mHeaders;
    private final Map<String, String> mParams;
    private final Response.Listener<T> mListener;

    /**
     * GET request.
     */
    public GsonRequest(String url, Class<T> clazz, Map<String, String> headers,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // A GET carries no form fields, so params stays null here and getParams returns null.
        this(Method.GET, url, clazz, headers, null, listener, errorListener);
    }

    /**
     * POST request with form parameters.
     */
    public GsonRequest(String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, clazz, headers, params, listener, errorListener);
    }

    private GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
            Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClass = clazz;
        mHeaders = headers;
        mParams = params;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // With null headers this falls back to the base Request's headers, an empty map.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map into the POST body; a null map means no body.
        return mParams;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type and falls back to UTF-8 when none is
            // named; for example, "application/json; charset=ISO-8859-1" decodes as Latin-1.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache entry is built from the reply's cache headers. Gson returns null for an
            // empty body, and that null is delivered as the response, not as an error.
            return Response.success(GSON.fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            // Either failure becomes a ParseError, which sends Volley down the error path instead
            // of to deliverResponse.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on the main thread, and only after a successful parse.
        mListener.onResponse(response);
    }
}
