/*
 * Decides whether the running app is below a minimum version published through Firebase Remote
 * Config, and tells a listener either to update from a store link or to carry on. A Builder
 * collects the context, the optional listener and a dev-mode flag; check() starts an asynchronous
 * fetch, and the decision is made in its completion callback, so results always arrive later and
 * never as a return value. Every failure path goes through handleError, which reports the error
 * and resolves as no update needed.
 */
package com.sollario.container.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import org.json.JSONObject;

public class ForceUpdateChecker {

    private static final String TAG = ForceUpdateChecker.class.getSimpleName();

    /**
     * The value under this key is parsed as a JSON object string; the next two keys name fields
     * inside that object, not separate config keys.
     */
    public static final String KEY_APP_VERSION = "app_version_android";
    public static final String KEY_MINIMUM_VERSION = "minimum_version";
    public static final String KEY_STORE_URL = "store_link";
    /**
     * May be null, so every callback site checks it first.
     */
    private ForceUpdateListener mForceUpdateListener;
    private Context context;
    private boolean devMode;

    public interface ForceUpdateListener {
        void onUpdateNeeded(String updateUrl);
        void onUpdateNotNeeded();
    }

    public static ForceUpdateChecker.Builder with(Context context) {
        return new ForceUpdateChecker.Builder(context);
    }

    public ForceUpdateChecker(Context context, Builder builder, ForceUpdateListener mUpdateListener) {
        this.context = context;
        this.mForceUpdateListener = mUpdateListener;
        this.devMode = builder.devMode;
    }

    public void check() {
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // The 60-second setting is applied asynchronously and not awaited before
            // fetchAndActivate starts.
            if (devMode) {
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(60).build();
                firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            }
            // The task's success is not inspected; the value read is whatever Remote Config has
            // active once the task ends.
            firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
                try {
                    String config = FirebaseRemoteConfig.getInstance().getString(ForceUpdateChecker.KEY_APP_VERSION);
                    // An empty string here means there is no usable value for the key, which is
                    // treated as no update needed.
                    if (!TextUtils.isEmpty(config)) {
                        // Malformed JSON, or a missing minimum_version or store_link field, throws
                        // JSONException, which the catch below routes to handleError.
                        JSONObject obj = new JSONObject(config);

                        String minimumVersion = obj.getString(ForceUpdateChecker.KEY_MINIMUM_VERSION);

                        //Get current version
                        String currentVersion = getAppVersion(context);

                        //Fetch store
                        String storeUrl = obj.getString(ForceUpdateChecker.KEY_STORE_URL);

                        //Final checks
                        if (mForceUpdateListener != null) {
                            // An update is demanded only when the current version is older than
                            // the minimum; e.g. minimum "4.0.26" against current "4.0.27" calls
                            // onUpdateNotNeeded.
                            if (!TextUtils.isEmpty(storeUrl) && isOlderVersion(currentVersion, minimumVersion)) {
                                mForceUpdateListener.onUpdateNeeded(storeUrl);
                            } else {
                                mForceUpdateListener.onUpdateNotNeeded();
                            }
                        }
                    } else {
                        if (mForceUpdateListener != null) {
                            mForceUpdateListener.onUpdateNotNeeded();
                        }
                    }
                } catch (Exception err) {
                    handleError(err);
                }
            });
        } catch (Exception err) {
            // This covers failures while starting the fetch, before any callback is registered.
            handleError(err);
        }
    }

    /**
     * It calls onUpdateNotNeeded before reporting, so an error lets the app continue rather than
     * blocking it.
     */
    private void handleError(Exception err) {
        if (mForceUpdateListener != null) {
            mForceUpdateListener.onUpdateNotNeeded();
        }
        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, err));
    }

    /**
     * Compares dot-separated numeric segments from the left. Each segment is stripped of
     * non-digits, and a missing or empty segment counts as 0. For example, "4.0" against "4.0.1"
     * gives 0 < 1, so true. "4.1" against "4.0.9" returns false at the second segment. Equal
     * versions return false.
     */
    private static boolean isOlderVersion(String current, String minimum) {
        String[] cur = current.split("\\.");
        String[] min = minimum.trim().split("\\.");
        for (int i = 0; i < Math.max(cur.length, min.length); i++) {
            String c = i < cur.length ? cur[i].replaceAll("\\D", "") : "";
            String m = i < min.length ? min[i].replaceAll("\\D", "") : "";
            // A digit run too long for a long throws NumberFormatException, which reaches
            // handleError.
            long cv = c.isEmpty() ? 0 : Long.parseLong(c);
            long mv = m.isEmpty() ? 0 : Long.parseLong(m);
            if (cv != mv) {
                return cv < mv;
            }
        }
        return false;
    }

    private String getAppVersion(Context context) {
        // Stays empty if the package lookup fails, which then compares as older than any
        // non-zero minimum version.
        String result = "";
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Removes letters and hyphens, so "4.0.26-debug" becomes "4.0.26".
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            handleError(e);
        }
        return result;
    }

    public static class Builder {

        private Context context;

        private ForceUpdateChecker.ForceUpdateListener mForceUpdateListener;
        private boolean devMode = false;


        public Builder(Context context) {
            this.context = context;
        }


        public ForceUpdateChecker.Builder forceUpdate(ForceUpdateChecker.ForceUpdateListener forceupdateListener) {
            this.mForceUpdateListener = forceupdateListener;
            return this;
        }

        public ForceUpdateChecker.Builder enableDevMode() {
            this.devMode = true;
            return this;
        }

        public ForceUpdateChecker build() {
            // Passes itself so the constructor can read devMode.
            return new ForceUpdateChecker(context, this, mForceUpdateListener);
        }

        /**
         * Returns right after starting the asynchronous check, before any listener callback has
         * run.
         */
        public ForceUpdateChecker check() {
            ForceUpdateChecker forceUpdateChecker = build();
            forceUpdateChecker.check();
            return forceUpdateChecker;
        }

    }

}
