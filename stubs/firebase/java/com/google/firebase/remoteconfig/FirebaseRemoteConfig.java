// Stands in for Firebase Remote Config, which is not served here. There is no config server to fetch
// from, so every fetch fails and says so through its Task, and no value ever becomes active.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** No fetch ever reaches a server, so there is nothing for the fetch interval to throttle. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        return Tasks.forException(new IllegalStateException("No remote config server in this build: nothing fetched"));
    }

    /** Nothing was ever fetched, so nothing new becomes active: the Task answers false. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public Task<Boolean> fetchAndActivate() {
        return fetch().onSuccessTask(unused -> activate());
    }

    /** No value is ever active and the app sets no defaults, so a key reads as Remote Config's empty default. */
    public String getString(String key) {
        return "";
    }
}
