/*
 * A Volley request that POSTs a snapshot of form fields and parses the reply as a JSONObject.
 * Volley calls getParams to encode the form body and parseNetworkResponse on a worker thread to
 * turn bytes into a result. On success it then passes the object to deliverResponse; parse
 * failures become ParseError and go to the error listener.
 */
package com.wd.cosplay.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单 POST, 返回 JSONObject
 */
public class MyJsonObjectRequest extends Request<JSONObject> {
    private final Response.Listener<JSONObject> mListener;
    /**
     * Never null: a null params argument becomes an empty map, giving an empty form body.
     */
    private final Map<String, String> mParams;

    public MyJsonObjectRequest(String url, Map<String, String> params,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        // 调用方会复用并清空同一个 map, 这里先复制
        mParams = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        // Replies are not stored in Volley's cache.
        setShouldCache(false);
        // POST 不重发
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and is UTF-8 when the header names
            // none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // A body that is not a JSON object, such as a top-level array or an HTML page, throws
            // JSONException and becomes a ParseError.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // listener must not be null; it receives only successful parses.
        mListener.onResponse(response);
    }
}
