/*
 * Abstract base for sign-in services: subclasses implement the login overloads, verifyLogin and
 * parseResponse, while this class holds the shared state (credentials, login flags, listeners and
 * HTTP helpers) and gives defaults. Credentials move through loadUserCredentials and
 * saveUserCredentials in one private preferences file, and logout wipes that whole file.
 * hasUnlocks joins the login flag with the module config's unlock map. Registration and password
 * reset fail at once by default, and the receipt handler does nothing.
 */
package com.sollario.subscriptionservice.subscription.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollario.httputils.simple.SimpleGetter;
import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimplePoster;
import com.sollario.httputils.simple.SimpleResponse;
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.object.LoginResponse;
import com.sollario.subscriptionservice.subscription.object.SubscriptionUser;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_SubscriptionModule;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the sign-in services: each logs a user in against its own backend and tells
 * mExternalListener the outcome. The credentials are kept in the "sollaRioLogin" preferences,
 * where the services keep their own login state beside them.
 */
public abstract class SubscriptionService {

    /**
     * Reasons passed to the login listener's failed callback; this class itself only sends
     * FAILED_INVALID, from resetUserPassword.
     */
    public enum LOGIN_FAILURE {
        FAILED_NO_PASSWORD,
        FAILED_NO_USERNAME,
        FAILED_BAD_USERPASS,
        FAILED_INVALID,
        FAILED_NO_SUBSCRIPTION,
        FAILED_LIMIT_EXCEEDED,
        FAILED_CUSTOM,
        FAILED_BAD_RESPONSE,
        FAILED_RELOG_REQUIRED
    }

    /**
     * Reasons passed to the register listener's failed callback; the default registerUser sends
     * FAILED_BAD_RESPONSE.
     */
    public enum REGISTER_FAILURE {
        FAILED_BAD_RESPONSE,
        FAILED_ERRORMSG
    }

    /**
     * A single private preferences file keeps the user and password under these keys; logout
     * clears every key in it, not just these two.
     */
    protected static final String FILE_LOGIN = "sollaRioLogin";
    protected static final String KEY_USER = "user";
    protected static final String KEY_PASSWORD = "password";

    protected Context mContext;
    protected AppConfig_SubscriptionModule mModuleConfig;
    protected String mUser, mPassword, mRootUrl, mReceiptUrl, mRegisterUrl;
    /**
     * isLoggedIn gates hasUnlocks; this class only ever sets it to false (in logout), so turning
     * it on is up to each service.
     */
    protected boolean isLoggedIn, isVerifyingLogin, hasCommentsToken;
    protected Listeners.Listener_SubscriptionLogin mExternalListener;
    protected Listeners.Listener_SubscriptionRegister mExternalRegisterListener;
    protected SimplePoster mSubscriptionPoster;
    protected SimpleGetter mSubscriptionGetter;
    protected SimpleHttp.HttpResponseListener mInternalListener, mRegisterListener, mReceiptListener, mChargeListener;

    public SubscriptionService(Context context, AppConfig_SubscriptionModule moduleConfig, Listeners.Listener_Services servicesListener) {
        mContext = context;
        mModuleConfig = moduleConfig;
    }

    public abstract void login(Listeners.Listener_SubscriptionLogin listener);

    public abstract void login(Listeners.Listener_SubscriptionLogin listener, String... extras);

    public abstract void login(String user, String password, Listeners.Listener_SubscriptionLogin listener, String... extras);

    public abstract void verifyLogin(String... extras);

    protected abstract void parseResponse(SimpleResponse response);

    public abstract ArrayList<String> getCustomCookies();

    public abstract LoginResponse getLoginResponse();

    /**
     * The base keeps no user and gives null; callers must allow for that unless a service
     * overrides it.
     */
    public SubscriptionUser getUser() {
        return null;
    }

    /**
     * Either field comes back null when nothing was saved under its key.
     */
    public void loadUserCredentials() {
        SharedPreferences preferences = mContext.getSharedPreferences(FILE_LOGIN, Context.MODE_PRIVATE);
        mUser = preferences.getString(KEY_USER, null);
        mPassword = preferences.getString(KEY_PASSWORD, null);
    }

    /**
     * commit writes synchronously, so the pair is stored when this returns; a null field removes
     * its key instead of storing a value.
     */
    protected void saveUserCredentials() {
        mContext.getSharedPreferences(FILE_LOGIN, Context.MODE_PRIVATE).edit()
                .putString(KEY_USER, mUser)
                .putString(KEY_PASSWORD, mPassword)
                .commit();
    }

    // Forgets the stored login, the services' own state in the same preferences included.
    public void logout() {
        // Cleared first, so hasUnlocks turns false even before the preferences are wiped.
        isLoggedIn = false;
        mContext.getSharedPreferences(FILE_LOGIN, Context.MODE_PRIVATE).edit().clear().commit();
    }

    // A login unlocks the aspects the module config names.
    public boolean hasUnlocks(String unlocks) {
        // Only the key's presence counts, not its value: with mUnlocks {"app": x},
        // hasUnlocks("app") is true while logged in and false after logout; a null config or map
        // always gives false.
        return isLoggedIn && mModuleConfig != null && mModuleConfig.mUnlocks != null && mModuleConfig.mUnlocks.containsKey(unlocks);
    }

    // No expiry is known unless a service keeps one.
    public boolean hasAuthorisationExpired() {
        return false;
    }

    public void resetUserPassword(String user, Listeners.Listener_SubscriptionLogin listener) {
        // With no reset supported, a non-null listener is told FAILED_INVALID at once; a null
        // listener means the call has no effect.
        if (listener != null)
            listener.failed(LOGIN_FAILURE.FAILED_INVALID, null);
    }

    public void registerUser(HashMap<String, String> userDetails, Listeners.Listener_SubscriptionRegister listener, String... extras) {
        // The same immediate failure for registration: FAILED_BAD_RESPONSE with no details, or
        // nothing for a null listener.
        if (listener != null)
            listener.failed(REGISTER_FAILURE.FAILED_BAD_RESPONSE, null);
    }

    // Services that hand receipts to their backend override this; the others keep none.
    public void handlePaymentReceipt(PS_PurchaseReceipt receipt) {
    }
}
