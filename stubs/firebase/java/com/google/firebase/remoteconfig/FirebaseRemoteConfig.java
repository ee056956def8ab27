// Stands in for Firebase Remote Config, which is not served here. Its server is the backend stand-in
// (stubs/server/server.py), whose desk publishes the values: a fetch reads them, in the background,
// from the address that the app's string `firebase_remoteConfig_url` (res/values/server.xml) names,
// and fails through its Task when the server can't be reached; activate makes the fetched values the
// active ones. While nothing is published a fetch gets no values.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Every fetch reaches the server, so there is nothing for the fetch interval to throttle. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        // The app's settings are its string resources, as Firebase reads those of its google-services file.
        Context app = ActivityThread.currentApplication();
        String url = app.getString(app.getResources().getIdentifier("firebase_remoteConfig_url", "string", app.getPackageName()));
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                JSONObject values = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                Map<String, String> template = new HashMap<>();
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    template.put(key, values.getString(key));
                }
                synchronized (this) {
                    fetched = template;
                }
                done.setResult(null);
            } catch (Exception e) {
                // Remote Config fails a fetch with a FirebaseRemoteConfigException; this stub
                // fails the Task with the raw exception.
                done.setException(e);
            }
        }).start();
        return done.getTask();
    }

    /** The Task answers whether the fetched values changed the active ones. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        boolean changed = !fetched.equals(active);
        active = fetched;
        fetched = null;
        return Tasks.forResult(changed);
    }

    public Task<Boolean> fetchAndActivate() {
        return fetch().onSuccessTask(unused -> activate());
    }

    /** The app sets no defaults, so a key without an active value reads as Remote Config's empty default. */
    public synchronized String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }
}
