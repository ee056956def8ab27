package com.newrelic.agent.android.instrumentation;

import org.json.JSONArray;

// Stands in for New Relic's JSONArray wrapper (not served here): it returns JSONArray.toString.
public final class JSONArrayInstrumentation {
    private JSONArrayInstrumentation() {
    }

    public static String toString(JSONArray array) {
        return array.toString();
    }
}
