// Stands in for Firebase Remote Config, which is not served here. There is no config server: while
// nothing is published a fetch fails and says so through its Task, and no value becomes active. What
// the console would publish is `published` (only a test's own call sets it); a fetch takes it, and
// activate makes the fetched values the active ones.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    public static volatile Map<String, String> published;
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** No fetch ever reaches a server, so there is nothing for the fetch interval to throttle. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> fetch() {
        Map<String, String> template = published;
        if (template == null) {
            return Tasks.forException(new IllegalStateException("No remote config server in this build: nothing fetched"));
        }
        fetched = new HashMap<>(template);
        return Tasks.forResult(null);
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
