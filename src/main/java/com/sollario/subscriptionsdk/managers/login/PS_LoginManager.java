package com.sollario.subscriptionsdk.managers.login;

import android.content.Context;

import com.sollario.subscriptionsdk.models.PS_SubscriptionPurchase;

import java.util.HashMap;

/**
 * The subscriptions a sign-in grants, keyed by publication guid (UNIVERSAL_SUB for all of them).
 * A subclass logs in against its service and fills the map.
 */
public abstract class PS_LoginManager extends HashMap<String, PS_SubscriptionPurchase> {
    private static final long serialVersionUID = 1L;

    public static final String UNIVERSAL_SUB = "universal";
    protected static final String FILE_LOGIN = "psLogin";

    protected transient Context mContext;
    protected String mApplicationPackage;
    protected boolean isDestroyed;

    public void initialise(Context context) {
        mContext = context;
        mApplicationPackage = context.getPackageName();
    }

    public abstract void login(String email, String password, LoginListener listener);

    /** Keeps the signed-in email; the password is not stored, as nothing signs in again from it. */
    protected void saveLogin(String email, String password) {
        mContext.getSharedPreferences(FILE_LOGIN, Context.MODE_PRIVATE).edit()
                .putString("email", email)
                .apply();
    }

    public void logout() {
        clear();
        mContext.getSharedPreferences(FILE_LOGIN, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public interface LoginListener {
        void success();

        void failure(String message);
    }
}
