// Stands in for Google's Android Browser Helper launcher of Trusted Web Activities (not served here),
// which the Auth0 library names. No browser here verifies a site for a Trusted Web Activity, so a
// launch opens the page as a Custom Tab, as the helper falls back to when it finds no such browser.
package com.google.androidbrowserhelper.trusted;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

import com.google.androidbrowserhelper.trusted.splashscreens.SplashScreenStrategy;

public class TwaLauncher {

    // How a page opens when no browser can show it as a Trusted Web Activity.
    public interface FallbackStrategy {
    }

    public static final FallbackStrategy CCT_FALLBACK_STRATEGY = new FallbackStrategy() {
    };

    private final Context mContext;

    public TwaLauncher(Context context) {
        mContext = context;
    }

    public void launch(TrustedWebActivityIntentBuilder twaBuilder, CustomTabsCallback callback, SplashScreenStrategy splashScreenStrategy,
                       Runnable completionCallback, FallbackStrategy fallbackStrategy) {
        // The callback and splash strategy go unused here, unlike in the helper.
        new CustomTabsIntent.Builder().build().launchUrl(mContext, twaBuilder.getUri());
        if (completionCallback != null)
            completionCallback.run();
    }

    // Nothing is bound to a browser's service, so there is nothing to release.
    public void destroy() {
    }
}
