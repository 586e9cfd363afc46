/*
 * Lazily creates one Volley request queue for the process and hands requests to it.
 */
package com.tortafen.lib.traffic.trafficmonitorsdk;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the traffic monitor.
 */
public class VolleySingleton {
    private static VolleySingleton mInstance;
    private final RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        // Built on the application context so the long-lived queue does not keep the caller's
        // activity alive. The context passed to later getInstance calls is ignored.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public <T> Request<T> add(Request<T> request) {
        return mRequestQueue.add(request);
    }
}
