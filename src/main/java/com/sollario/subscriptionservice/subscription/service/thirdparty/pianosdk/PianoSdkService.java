/*
 * Tracks a Piano login as a JSON body that is stored whole as the JWT, with its expiry in
 * milliseconds and its timestamp. Data reaches parseResponse in two ways: from the refresh POST
 * started by verifyLogin, or from parseWebResponse with page content. On success parseResponse
 * sets the login flags, notifies mExternalListener and persists the values. loadUserCredentials
 * restores those values and calls verifyLogin, which answers locally while the login is unexpired
 * and otherwise posts the stored JWT to the refresh URL. isLoggedIn and isVerifyingLogin are
 * shared by every path; each failure clears both before reporting a LOGIN_FAILURE kind.
 */
package com.sollario.subscriptionservice.subscription.service.thirdparty.pianosdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimplePoster;
import com.sollario.httputils.simple.SimpleResponse;
import com.sollario.subscriptionservice.R;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.object.LoginResponse;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_SubscriptionModule;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Piano SDK login service: keeps a JWT login response, reports state through mExternalListener and
 * persists it in the "sollaRioLogin" preferences.
 */
public class PianoSdkService extends SubscriptionService {

    /**
     * Keys in the FILE_LOGIN preferences; saveUserCredentials writes all three, and
     * loadUserCredentials requires only the expiry and JWT keys.
     */
    public static final String PIANOSDK_EXPIRES_IN = "pianoSdkExpiresIn";
    public static final String PIANOSDK_JWT = "pianoSdkJWT";
    public static final String PIANOSDK_TIMESTAMP = "pianoSdkTimestamp";

    private final String mRefreshUrl;

    private PianoSdkLoginResponse mLoginResponse;

    public PianoSdkService(Context context, AppConfig_SubscriptionModule config, Listeners.Listener_Services extListener) {
        super(context, config, extListener);

        //Init the web class
        mSubscriptionPoster = new SimplePoster();

        //Init the urls
        mRootUrl = context.getString(R.string.urls_subscriptions_piano_gateway_endpoint);
        // Holds a {{{PUBGUID}}} placeholder that verifyLogin replaces with its first argument.
        mRefreshUrl = context.getString(R.string.urls_subscriptions_piano_refresh_endpoint);

        isVerifyingLogin = false;
        isLoggedIn = false;
    }

    @Override
    public void login(Listeners.Listener_SubscriptionLogin loginListener){
        //Run through it
        login(loginListener, new String[0]);
    }

    @Override
    public void login(Listeners.Listener_SubscriptionLogin loginListener, String... overrideArgs) {
        //Run through it
        login(null, null, loginListener, overrideArgs);
    }

    @Override
    public void login(String userName, String password, Listeners.Listener_SubscriptionLogin loginListener, String... overrideArgs) {
        // Both shorter overloads funnel here, so every login call throws.
        throw new UnsupportedOperationException("Not implemented!");
    }

    @Override
    protected void parseResponse(SimpleResponse simpleResponse){
        try{
            if(simpleResponse == null ||
               simpleResponse.mStatusCode != 200 ||
               TextUtils.isEmpty(simpleResponse.mContent)){
                //failed
                //Status code errored
                loginFailedRelogRequired();
            } else {
                //Check for json
                if(simpleResponse.mContent.startsWith("{")){

                    //try and parse
                    JSONObject resultObj = new JSONObject(simpleResponse.mContent);

                    //Create the login response
                    PianoSdkLoginResponse loginResponse = new PianoSdkLoginResponse();

                    // expires_in is in seconds. For example, 3600 becomes 3,600,000 ms; a missing
                    // value becomes -1000 ms. ts is used as epoch milliseconds in the expiry
                    // check, so a missing ts (-1) makes the login expire almost at once.
                    loginResponse.expiresIn = TimeUnit.SECONDS.toMillis(resultObj.optLong("expires_in", -1));
                    loginResponse.timestamp = resultObj.optLong("ts", -1);
                    // The whole body is kept, because verifyLogin later posts it back as the
                    // refresh request JSON.
                    loginResponse.jwt = simpleResponse.mContent;
                    mLoginResponse = loginResponse;

                    isLoggedIn = true;
                    isVerifyingLogin = false;

                    // The listener runs before saving; if it throws, nothing is saved and the
                    // catch then reports FAILED_INVALID.
                    if(mExternalListener != null)
                        mExternalListener.successful();

                    //Save this
                    saveUserCredentials();
                } else {
                    //Failure
                    loginFailedRelogRequired();
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            //Flags as failed
            loginFailedInvalid();
        }
    }

    /**
     * Each failure helper clears both flags before notifying, so a listener that reads them sees a
     * settled state.
     */
    private void loginFailedInvalid(){
        try {
            isLoggedIn = false;
            isVerifyingLogin = false;

            if(mExternalListener != null)
                mExternalListener.failed(LOGIN_FAILURE.FAILED_INVALID, null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void loginFailedBadResponses(){
        try {
            isLoggedIn = false;
            isVerifyingLogin = false;

            if(mExternalListener != null)
                mExternalListener.failed(LOGIN_FAILURE.FAILED_BAD_RESPONSE, null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void loginFailedRelogRequired(){
        try {
            isLoggedIn = false;
            isVerifyingLogin = false;

            if(mExternalListener != null)
                mExternalListener.failed(LOGIN_FAILURE.FAILED_RELOG_REQUIRED, null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void parseWebResponse(String html){
        try {
            if(!TextUtils.isEmpty(html)) {
                SimpleResponse response = new SimpleResponse();
                response.mContent = html;
                // The synthetic 200 lets the status check pass, so only the body's shape decides
                // the outcome.
                response.mStatusCode = 200;
                parseResponse(response);
            } else {
                loginFailedRelogRequired();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void verifyLogin(String... args){
        try {
            // Every branch clears this flag again: directly, through a failure helper, or later in
            // parseResponse once the POST finishes.
            isVerifyingLogin = true;

            //If the stored login has expired, refresh it
            if(hasAuthorisationExpired()) {
                // If mLoginResponse is null, reading jwt throws and the catch reports
                // FAILED_INVALID. With no guid argument the login also fails instead of
                // refreshing.
                if(TextUtils.isEmpty(mLoginResponse.jwt) ||
                   args == null ||
                   args.length <= 0 ||
                   TextUtils.isEmpty(args[0])){
                    loginFailedInvalid();
                } else {

                    //Key the publication guid onto the end; a poster runs only once, so each refresh gets a new one
                    mSubscriptionPoster = new SimplePoster();
                    // Example: a URL ".../refresh/{{{PUBGUID}}}" with argument "abc" becomes
                    // ".../refresh/abc".
                    mSubscriptionPoster.mUrl = mRefreshUrl.replace("{{{PUBGUID}}}", args[0]);
                    mSubscriptionPoster.mJObject = new JSONObject(mLoginResponse.jwt);
                    //AsyncHttp listener
                    mSubscriptionPoster.mListener = new SimpleHttp.HttpResponseListener() {
                        @Override
                        public void finished(SimpleResponse simpleResponse) {
                            parseResponse(simpleResponse);
                        }

                        @Override
                        public void cancelled() {
                            loginFailedRelogRequired();
                        }
                    };
                    //Kick
                    mSubscriptionPoster.execute();
                }
            } else  {
                // An unexpired login succeeds without any network call.
                isVerifyingLogin = false;
                isLoggedIn = true;

                if(mExternalListener != null)
                    mExternalListener.successful();
            }
        }catch(Exception e){
            loginFailedInvalid();
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasAuthorisationExpired(){
        try {
            //Check if we are null
            if (mLoginResponse == null) {
                return true;
            }

            //If we have passed the expiry time
            if ((mLoginResponse.expiresIn + mLoginResponse.timestamp) < System.currentTimeMillis()) {
                return true;
            }

            //If we dont have a jwt token
            if (TextUtils.isEmpty(mLoginResponse.jwt)) {
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Reached when every local check passes or a check throws; the parent class then makes the
        // final decision.
        return super.hasAuthorisationExpired();
    }

    @Override
    public LoginResponse getLoginResponse(){
        return mLoginResponse;
    }

    @Override
    public ArrayList<String> getCustomCookies() {
        return null;
    }

    @Override
    public void loadUserCredentials() {
        // The parent state loads first; this method then sets isVerifyingLogin, which every branch
        // below resolves.
        super.loadUserCredentials();
        try {

            isVerifyingLogin = true;

            //Grab preferances
            SharedPreferences prefs = mContext.getSharedPreferences(FILE_LOGIN, Context.MODE_PRIVATE);

            //Make sure they have all the keys
            if(prefs.contains(PIANOSDK_EXPIRES_IN) &&
               prefs.contains(PIANOSDK_JWT)){

                if(mLoginResponse == null)
                    mLoginResponse = new PianoSdkLoginResponse();

                //Load from prefrences
                mLoginResponse.expiresIn = prefs.getLong(PIANOSDK_EXPIRES_IN, -1);
                mLoginResponse.timestamp = prefs.getLong(PIANOSDK_TIMESTAMP, -1);
                mLoginResponse.jwt = prefs.getString(PIANOSDK_JWT, null);

                // A stored -1000 from a missing expires_in also fails this test.
                if(mLoginResponse.expiresIn > -1 &&
                   !TextUtils.isEmpty(mLoginResponse.jwt)){
                    //Verify
                    verifyLogin();
                } else {
                    // A stored login that is incomplete or invalid is reported as
                    // FAILED_NO_USERNAME, the same as having none.
                    isLoggedIn = false;
                    isVerifyingLogin = false;

                    if(mExternalListener != null)
                        mExternalListener.failed(LOGIN_FAILURE.FAILED_NO_USERNAME, null);
                }
            } else {
                isLoggedIn = false;
                isVerifyingLogin = false;

                if(mExternalListener != null)
                    mExternalListener.failed(LOGIN_FAILURE.FAILED_NO_USERNAME, null);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void saveUserCredentials() {
        super.saveUserCredentials();
        try{
            //Grab preferances
            SharedPreferences prefs = mContext.getSharedPreferences(FILE_LOGIN, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            //Put
            editor.putLong(PIANOSDK_EXPIRES_IN, mLoginResponse.expiresIn);
            editor.putLong(PIANOSDK_TIMESTAMP, mLoginResponse.timestamp);
            editor.putString(PIANOSDK_JWT, mLoginResponse.jwt);

            //Commit
            editor.apply();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void logout() {
        super.logout();

        //reset the active
        isVerifyingLogin = false;
        // Clearing the response makes hasAuthorisationExpired return true until a new login is
        // parsed.
        mLoginResponse = null;
    }
}
