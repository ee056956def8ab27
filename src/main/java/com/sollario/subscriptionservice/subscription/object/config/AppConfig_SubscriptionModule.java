package com.sollario.subscriptionservice.subscription.object.config;

import java.util.Map;

/**
 * Module settings; SubscriptionService.hasUnlocks reads only the keys of mUnlocks, never their
 * values.
 */
public class AppConfig_SubscriptionModule {
    public boolean mPasswordEnabled;
    public String mEnvironment;
    // The aspects a sign-in unlocks, by name; "app" locks the whole app.
    public Map<String, ?> mUnlocks;
}
