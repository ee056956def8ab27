/*
 * Static helpers for service code: a JSON array turned into a list of strings, and a value
 * percent-encoded for a URL.
 */
package com.sollario.subscriptionservice.subscription.component;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ServiceStaticUtils {

    // Always an ArrayList; a null array gives an empty list.
    public static List<String> jsonArrayToStringList(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /**
     * Uri.encode leaves letters, digits and the marks _-!.~'()* alone and escapes the rest, so a
     * space becomes %20, not +.
     */
    public static String urlEncode(String value) {
        return Uri.encode(value);
    }
}
