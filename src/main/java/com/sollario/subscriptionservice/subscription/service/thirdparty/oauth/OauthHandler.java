/*
 * Base of OAuth sign-in: requestAccessToken asks the subclass for the token request form, posts it
 * with SimplePoster and hands the answer to handleAccessTokenResponse. Checking the token and
 * reading the answers are left to subclasses, which can keep the result with saveTokens. The two
 * failure helpers report to the listener that requestAccessToken stored, so they only reach a
 * caller after that call.
 */
package com.sollario.subscriptionservice.subscription.service.thirdparty.oauth;

import android.content.Context;

import com.sollario.httputils.simple.SimpleGetter;
import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimplePoster;
import com.sollario.httputils.simple.SimpleResponse;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;

import java.util.HashMap;

/**
 * OAuth authorization-code sign-in: a subclass builds the code and token requests and checks the
 * token it gets; this class sends the token request, keeps the tokens and reports failures.
 */
public abstract class OauthHandler {

    /**
     * Private preferences file holding accessToken, refreshToken and "expires", the expiry as
     * absolute epoch milliseconds.
     */
    protected static final String FILE_TOKENS = "oauthTokens";

    protected Context mContext;
    protected SimplePoster mSubscriptionPoster;
    protected SimpleGetter mSubscriptionGetter;
    protected Listeners.Listener_SubscriptionLogin mExternalListener;
    public String mRedirectScheme, mRedirectHost, mCodeEndpoint, mClientId, mClientSecret, mTokenEndpoint, mAccessCheckEndpoint, mResourceId;

    public OauthHandler(Context context) {
        mContext = context;
    }

    public abstract String getCodeEndpointUrl();

    // The form of the token request, with the URL to post it to under "baseUrl".
    public abstract HashMap<String, String> getTokenEndpoint(String authorizationCode, String refreshToken);

    public abstract String getAccessCheckEndpoint();

    protected abstract void handleAccessTokenResponse(SimpleResponse response);

    protected abstract void checkAccessToken(String token);

    protected abstract void handleCheckAccessTokenResponse(SimpleResponse response);

    // Exchanges the code the code endpoint redirected with (or, without one, a refresh token) for tokens.
    public void requestAccessToken(String authorizationCode, String refreshToken, Listeners.Listener_SubscriptionLogin listener) {
        // Stored before anything else so that a null form or a cancelled post can still report to
        // this listener.
        mExternalListener = listener;
        HashMap<String, String> params = getTokenEndpoint(authorizationCode, refreshToken);
        // A subclass returns null when it cannot build the request; that is reported as
        // FAILED_INVALID with no network call.
        if (params == null) {
            failedGettingAccessToken();
            return;
        }
        mSubscriptionPoster = new SimplePoster();
        // remove both reads the URL and takes it out of the map, so "baseUrl" is not sent as a
        // form field.
        mSubscriptionPoster.mUrl = params.remove("baseUrl");
        mSubscriptionPoster.mFormContent = params;
        mSubscriptionPoster.mListener = new SimpleHttp.HttpResponseListener() {
            @Override
            public void finished(SimpleResponse response) {
                handleAccessTokenResponse(response);
            }

            @Override
            public void cancelled() {
                // A cancelled post counts as a failed token request, FAILED_INVALID.
                failedGettingAccessToken();
            }
        };
        mSubscriptionPoster.execute();
    }

    // expiresIn is in seconds.
    protected void saveTokens(String accessToken, String refreshToken, long expiresIn) {
        // Seconds become an absolute deadline: expiresIn 3600 at currentTimeMillis 1,000,000
        // stores 4,600,000. apply writes in the background, so the values are in memory at once
        // but may not be on disk yet.
        mContext.getSharedPreferences(FILE_TOKENS, Context.MODE_PRIVATE).edit()
                .putString("accessToken", accessToken)
                .putString("refreshToken", refreshToken)
                .putLong("expires", System.currentTimeMillis() + expiresIn * 1000L)
                .apply();
    }

    protected void failedGettingAccessToken() {
        // FAILED_INVALID with no details; nothing happens if requestAccessToken never set a
        // listener.
        if (mExternalListener != null)
            mExternalListener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_INVALID, null);
    }

    protected void failedCheckingAccessToken() {
        // Called from subclass code; tells the stored listener FAILED_NO_SUBSCRIPTION, or does
        // nothing without one.
        if (mExternalListener != null)
            mExternalListener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_NO_SUBSCRIPTION, null);
    }
}
