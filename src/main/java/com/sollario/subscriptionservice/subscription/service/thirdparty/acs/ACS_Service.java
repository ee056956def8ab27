/*
 * Signs a user in to a remote account service and resets passwords, using URLs and content types
 * read from string resources. Login posts the credentials as JSON and expects a 201 reply whose
 * "location" field is then fetched with a GET. A 200 JSON reply to that GET marks the user logged
 * in, saves the credentials and reports success. loadUserCredentials checks stored credentials
 * with a GET to the login URL and falls back to a full login if that check fails. Every request
 * overwrites the shared listener, poster and getter fields, so each pending reply reports to
 * whichever external listener was stored last.
 */
package com.sollario.subscriptionservice.subscription.service.thirdparty.acs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollario.httputils.simple.SimpleGetter;
import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimplePoster;
import com.sollario.httputils.simple.SimpleResponse;
import com.sollario.subscriptionservice.R;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.object.LoginResponse;
import com.sollario.subscriptionservice.subscription.object.SubscriptionUser;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_SubscriptionModule;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Inherits mUser, mPassword, isLoggedIn, the request objects and both listeners from
 * SubscriptionService; the methods below hand work to each other through these shared fields.
 */
public class ACS_Service extends SubscriptionService {

    //SharedPreferences Files and Keys for obj
    protected static final String FILE_USER_LOGIN = "acsLogin";
    /**
     * Keys inside the FILE_USER_LOGIN preferences file; here only FILE_USERNAME is read, and only
     * to test whether the key exists.
     */
    protected static final String FILE_PASSWORD = "password";
    protected static final String FILE_USERNAME = "username";

    /**
     * Content types sent with each request; the login type is reused for the follow-location GET
     * and the validation GET.
     */
    protected String mCustomContentTypeLogin;
    protected String mCustomContentTypeForgottenPassword;

    /**
     * Built in the constructor by putting the domain resource in place of every "{yourdomain}" in
     * the URL template.
     */
    protected String mLoginUrl;
    protected String mForgottenPasswordUrl;
    protected String mLoginGoTo;

    /**
     * Reads the domain first because both URL templates need it. If any resource lookup throws,
     * the catch below leaves that field and all later ones null.
     */
    public ACS_Service(Context context, AppConfig_SubscriptionModule moduleConfig) {
        super(context, moduleConfig, null);
        try {
            String acsDomain = context.getString(R.string.urls_acs_domain);

            mLoginUrl = context.getString(R.string.urls_acs_root_login);
            mLoginUrl = mLoginUrl.replace("{yourdomain}", acsDomain);

            mForgottenPasswordUrl = context.getString(R.string.urls_acs_root_forgottenPassword);
            mForgottenPasswordUrl = mForgottenPasswordUrl.replace("{yourdomain}", acsDomain);

            mCustomContentTypeLogin = context.getString(R.string.contentType_acs_request_login);
            mCustomContentTypeForgottenPassword = context.getString(R.string.contentType_acs_request_forgottenPassword);
            mLoginGoTo = context.getString(R.string.urls_acs_login_goto);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //LOGIN
    @Override
    public void login(Listeners.Listener_SubscriptionLogin listener) {
        try {
            // Uses the credentials already held in the fields, so an earlier login or credential
            // load must have set them, or the empty-value checks report a failure.
            login(this.mUser, this.mPassword, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Listeners.Listener_SubscriptionLogin listener, String... extras) {
        // Passes the extras through, but the four-argument login does not read them.
        login(this.mUser, this.mPassword, listener, extras);
    }

    @Override
    public void verifyLogin(String... extras) {
        throw new UnsupportedOperationException("Not implemented!");
    }

    @Override
    public void login(String user, String pass, Listeners.Listener_SubscriptionLogin listener, String... extras) {
        try {
            if (!TextUtils.isEmpty(user)) {
                if (!TextUtils.isEmpty(pass)) {

                    // Stored before the request so that saveUserCredentials, the validation
                    // fallback and the response parsers can read them later.
                    this.mUser = user;
                    this.mPassword = pass;
                    this.mExternalListener = listener;
                    this.mSubscriptionPoster = new SimplePoster();

                    // Sends the reply to parseResponse. cancelled is empty, so a cancelled request
                    // never reaches the external listener.
                    this.mInternalListener = new SimpleHttp.HttpResponseListener() {

                        @Override
                        public void finished(SimpleResponse result) {
                            try {
                                parseResponse(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void cancelled() {
                        }
                    };

                    // The body sent is
                    // {"rememberMe":true,"authCredentials":{"username":user,"password":pass}}.
                    JSONObject ACSBody = new JSONObject();
                    ACSBody.put("rememberMe", true);

                    JSONObject authCredentials = new JSONObject();
                    authCredentials.put("username", user);
                    authCredentials.put("password", pass);

                    ACSBody.put("authCredentials", authCredentials);

                    // All poster fields are set before execute so the request goes out with this
                    // URL, listener, content type and body.
                    this.mSubscriptionPoster.mUrl = mLoginUrl;
                    this.mSubscriptionPoster.mListener = mInternalListener;
                    this.mSubscriptionPoster.mCustomContentType = mCustomContentTypeLogin;
                    this.mSubscriptionPoster.mJObject = ACSBody;
                    this.mSubscriptionPoster.execute();

                } else {
                    //validate password missing
                    listener.failed(LOGIN_FAILURE.FAILED_NO_PASSWORD, null);
                }
            } else {
                //validate username missing
                listener.failed(LOGIN_FAILURE.FAILED_NO_USERNAME, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void parseResponse(SimpleResponse response) {
        try {
            // Only 201 continues the flow. Any other status or a missing response reports
            // FAILED_BAD_USERPASS; a non-JSON body or an empty "location" ends here without
            // calling the external listener.
            if (response != null && response.mStatusCode == 201) {
                if (!TextUtils.isEmpty(response.mContent)) {
                    //Fetch the location URL from the object & make a second call to verify...
                    if (response.mContent.startsWith("{")) {
                        JSONObject jObj = new JSONObject(response.mContent);
                        // optString returns an empty string when the key is missing, so a missing
                        // "location" also stops the flow without a callback.
                        String locationURL = jObj.optString("location");
                        if (!TextUtils.isEmpty(locationURL)) {
                            // Second step: the login only counts as successful once the returned
                            // location is fetched.
                            followLocation(locationURL);
                        }
                    }
                }
            } else if (this.mExternalListener != null) {
                this.mExternalListener.failed(LOGIN_FAILURE.FAILED_BAD_USERPASS, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shared internal listener with one that sends the GET reply to
     * parseFollowLocationResponse; the external listener stored by login is left in place.
     */
    protected void followLocation(String locationURL) {
        try {
            this.mSubscriptionGetter = new SimpleGetter();

            this.mInternalListener = new SimpleHttp.HttpResponseListener() {
                @Override
                public void finished(SimpleResponse result) {
                    try {
                        parseFollowLocationResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void cancelled() {
                }
            };

            this.mSubscriptionGetter.mUrl = locationURL;
            this.mSubscriptionGetter.mListener = mInternalListener;
            this.mSubscriptionGetter.mCustomContentType = mCustomContentTypeLogin;
            this.mSubscriptionGetter.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Outcomes: a 200 with a body that starts with "{" and parses as JSON means success. Any
     * status other than 200 or 302 reports FAILED_BAD_USERPASS; for example a 404 fails. A 302, a
     * null response, an empty body or a non-JSON 200 body gives no callback at all.
     */
    protected void parseFollowLocationResponse(SimpleResponse response) {
        if (response != null) {
            try {
                if (response.mStatusCode == 200) {
                    if (!TextUtils.isEmpty(response.mContent)) {
                        if (response.mContent.startsWith("{")) {
                            // throws if the content is not valid JSON
                            new JSONObject(response.mContent);
                            // Set before the credentials are saved and before the success
                            // callback, so the listener already sees the logged-in state.
                            this.isLoggedIn = true;
                            saveUserCredentials();
                            if (this.mExternalListener != null) {
                                this.mExternalListener.successful();
                            }
                        }
                    }
                } else if (response.mStatusCode != 302) {
                    //if not a good status code or 302 for redirect.. failed to validate the result.
                    if (this.mExternalListener != null) {
                        this.mExternalListener.failed(LOGIN_FAILURE.FAILED_BAD_USERPASS, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //LOGIN MANAGEMENT
    @Override
    public void loadUserCredentials() {
        // The parent runs first, and the fields are checked after it returns. Validation starts
        // only if the preferences file holds the username key and both mUser and mPassword are
        // non-empty.
        super.loadUserCredentials();
        try {
            SharedPreferences preferences = this.mContext.getSharedPreferences(FILE_USER_LOGIN, Context.MODE_PRIVATE);
            //if its a missing username throw it out.
            if (preferences.contains(FILE_USERNAME)) {
                if (!TextUtils.isEmpty(this.mUser)) {
                    if (!TextUtils.isEmpty(this.mPassword)) {
                        validateUserLogin();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET to the same URL that login posts to, with no body and no credentials added here,
     * and hands the reply to parseValidationResponse.
     */
    protected void validateUserLogin() {
        try {
            this.mSubscriptionGetter = new SimpleGetter();

            this.mInternalListener = new SimpleHttp.HttpResponseListener() {
                @Override
                public void finished(SimpleResponse result) {
                    try {
                        parseValidationResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void cancelled() {
                }
            };

            this.mSubscriptionGetter.mUrl = mLoginUrl;
            this.mSubscriptionGetter.mListener = mInternalListener;
            this.mSubscriptionGetter.mCustomContentType = mCustomContentTypeLogin;
            this.mSubscriptionGetter.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A 200 counts as still logged in. Any other status, such as a 401, falls back to a full login
     * with the stored credentials and the current external listener. A null result reports
     * FAILED_INVALID.
     */
    protected void parseValidationResponse(SimpleResponse result) {
        try {
            if (result != null) {
                if (result.mStatusCode == 200) {
                    this.isLoggedIn = true;
                    if (this.mExternalListener != null)
                        this.mExternalListener.successful();

                } else {
                    //if not a good status code.. failed to validate the result.
                    this.login(this.mUser, this.mPassword, this.mExternalListener);
                }
            } else {
                if (this.mExternalListener != null)
                    this.mExternalListener.failed(LOGIN_FAILURE.FAILED_INVALID, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void saveUserCredentials() {
        super.saveUserCredentials();
    }

    @Override
    public void logout() {
        // Runs the parent's logout first, then clears the credentials and the logged-in flag held
        // here.
        super.logout();

        try {
            this.mUser = null;
            this.mPassword = null;
            this.isLoggedIn = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasUnlocks(String unlocks) {
        return super.hasUnlocks(unlocks);
    }

    @Override
    public ArrayList<String> getCustomCookies() {
        // Returns null, not an empty list, so callers must check for null before they iterate.
        return null;
    }

    /**
     * If the user name is empty, the failure is reported only when the listener is non-null and no
     * request is sent. Otherwise the shared external listener is replaced and {"username":user} is
     * posted to the forgotten-password URL.
     */
    @Override
    public void resetUserPassword(String user, Listeners.Listener_SubscriptionLogin listener) {
        try {
            if (!TextUtils.isEmpty(user)) {

                this.mExternalListener = listener;
                this.mSubscriptionPoster = new SimplePoster();

                this.mInternalListener = new SimpleHttp.HttpResponseListener() {

                    @Override
                    public void finished(SimpleResponse result) {
                        try {
                            parsePasswordResetResponse(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void cancelled() {
                    }
                };

                JSONObject ACSBody = new JSONObject();
                ACSBody.put("username", user);

                this.mSubscriptionPoster.mUrl = mForgottenPasswordUrl;
                this.mSubscriptionPoster.mListener = mInternalListener;
                this.mSubscriptionPoster.mCustomContentType = mCustomContentTypeForgottenPassword;
                this.mSubscriptionPoster.mJObject = ACSBody;
                this.mSubscriptionPoster.execute();

            } else {
                //validate username missing
                if (listener != null)
                    listener.failed(LOGIN_FAILURE.FAILED_NO_USERNAME, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a 200 reports success; every other status, and a null result, reports FAILED_INVALID.
     */
    protected void parsePasswordResetResponse(SimpleResponse result) {
        try {
            if (result != null) {
                if (result.mStatusCode == 200) {
                    if (this.mExternalListener != null)
                        this.mExternalListener.successful();
                } else {
                    //if not a good status code.. failed retrieve the password.
                    if (this.mExternalListener != null)
                        this.mExternalListener.failed(LOGIN_FAILURE.FAILED_INVALID, null);
                }
            } else {
                if (this.mExternalListener != null)
                    this.mExternalListener.failed(LOGIN_FAILURE.FAILED_INVALID, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LoginResponse getLoginResponse() {
        // This service does not keep a login response object, so callers get null.
        return null;
    }

    @Override
    public SubscriptionUser getUser() {
        // No user object is built from the login replies, so callers get null even when isLoggedIn
        // is true.
        return null;
    }

}
