// Stands in for the New Relic agent, which is not served here: it reports nothing and logs the user id it is given.
package com.newrelic.agent.android;

import android.util.Log;

public final class NewRelic {
    private static final String TAG = "NewRelic";

    private NewRelic() {
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId: " + userId);
    }
}
