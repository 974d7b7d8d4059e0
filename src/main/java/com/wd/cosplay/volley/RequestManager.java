/*
 * Holds one process-wide Volley RequestQueue. init must run before any getRequestQueue call, and
 * calling init again stops the old queue before replacing it.
 */
package com.wd.cosplay.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局 Volley 请求队列, 由 MyApplication 初始化
 */
public class RequestManager {
    private static RequestQueue mRequestQueue;

    private RequestManager() {
    }

    public static void init(Context context) {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        // The application context is used, so the queue does not keep an activity alive.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Fails at once instead of returning null when init has not run.
            throw new IllegalStateException("RequestQueue not initialized");
        }
        return mRequestQueue;
    }
}
