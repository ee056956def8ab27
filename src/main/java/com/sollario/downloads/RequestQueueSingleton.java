package com.sollario.downloads;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.sollario.utilities.DeviceUtils;

import java.io.File;

/**
 * The app's one Volley queue, with a disk cache in the app's cache directory. It is made once,
 * with a context, by getInstance(Context); getInstance() returns it (null before that).
 */
public class RequestQueueSingleton {

    // Sent in the Device-Type header of feed requests; set when the queue is made.
    public static String DEVICE_TYPE = "android-phone";

    /**
     * Read and written only inside the two synchronized getInstance methods, which share the class
     * lock.
     */
    private static RequestQueueSingleton mInstance;

    private final RequestQueue mRequestQueue;

    private RequestQueueSingleton(Context context) {
        // DEVICE_TYPE changes only here, so a request built before the first getInstance(Context)
        // sends the phone default.
        DEVICE_TYPE = DeviceUtils.isPhone(context) ? "android-phone" : "android-tablet";
        mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new ProxiedHurlStack()));
        // Started once; nothing in this class ever stops it, so it runs for the life of the
        // process.
        mRequestQueue.start();
    }

    public static synchronized RequestQueueSingleton getInstance(Context context) {
        // Later calls return the same queue and ignore the context they pass.
        if (mInstance == null) {
            mInstance = new RequestQueueSingleton(context.getApplicationContext());
        }
        return mInstance;
    }

    public static synchronized RequestQueueSingleton getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
