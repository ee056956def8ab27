// Stands in for Firebase Crashlytics, which is not served here: it reports nothing and logs each
// breadcrumb, user id and custom key it is given.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId: " + id);
    }

    /**
     * Crashlytics also takes string, int, long, float and double values; this stub takes only
     * booleans.
     */
    public void setCustomKey(String key, boolean value) {
        Log.i(TAG, "setCustomKey: " + key + " = " + value);
    }
}
