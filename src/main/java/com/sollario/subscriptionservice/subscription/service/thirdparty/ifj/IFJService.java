/*
 * Subscription service that logs a user in by filling the user, the password and two fixed flags
 * into a root URL template taken from resources, fetching it with SimpleGetter and mapping
 * fjapp.api[0].access to a LoginState. NORMAL or EARLY marks the user logged in, saves the
 * credentials plus the access name to SharedPreferences and calls successful. Any other value sets
 * NONE and reports FAILED_BAD_USERPASS. mUser, mPassword, mExternalListener and access are shared
 * between the login call and the later response callback. loadUserCredentials replays the stored
 * state through the same path, so it too fires callbacks on the current external listener.
 */
package com.sollario.subscriptionservice.subscription.service.thirdparty.ifj;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.sollario.httputils.simple.SimpleGetter;
import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimpleResponse;
import com.sollario.subscriptionservice.R;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.object.LoginResponse;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_SubscriptionModule;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFJService extends SubscriptionService
{
    private static final String TAG = "IFJService";

    //Login state enum.
    public static enum LoginState
    {
        /**
         * Server access values are matched to these names case-insensitively, so "early" and
         * "EARLY" both give EARLY.
         */
        NONE, NORMAL, EARLY
    }

    //JSON login response values.
    public final static String IFJ_ACCESS       = "IFJaccess";
    public final static String IFJ_JSON_FJAPP   = "fjapp";
    public final static String IFJ_JSON_API     = "api";
    public final static String IFJ_JSON_ACCESS  = "access";

    //Fields.
    public LoginState access;

    public IFJService(Context context, AppConfig_SubscriptionModule config, Listeners.Listener_Services servicesListener)
    {
        super(context, config, servicesListener);
        mContext = context;

        //Get IFJ root url.
        mRootUrl = context.getString(R.string.urls_ifj_root_url);
    }

    @Override
    public void login(Listeners.Listener_SubscriptionLogin listener)
    {
        // Re-logs in with the stored user and password, passing a single empty extra argument.
        login(mUser, mPassword, listener, "");
    }

    @Override
    public void login(Listeners.Listener_SubscriptionLogin listener, String... vars)
    {
        login(mUser, mPassword, listener, vars);
    }

    @Override
    public void login(String user, String password, final Listeners.Listener_SubscriptionLogin externalListener, final String... vars)
    {
        // Both checks run before any field changes, so a rejected call leaves the stored user and
        // password untouched.
        if(!TextUtils.isEmpty(user))
        {
            if(!TextUtils.isEmpty(password))
            {
                //Set user.
                mUser = user;
                mPassword = password;
                // User and password go through Uri.encode, so "a b@c" becomes "a%20b%40c"; the
                // digital-subscription and account-prefix tokens are both set to "1".
                String finalUrl = mRootUrl.replace(mContext.getString(R.string.ifj_user), Uri.encode(mUser))
                                          .replace(mContext.getString(R.string.ifj_password), Uri.encode(password))
                                          .replace(mContext.getString(R.string.ifj_isdigitalsub), String.valueOf(1))
                                          .replace(mContext.getString(R.string.ifj_accprefix), String.valueOf(1));

                //Configure getter and listener.
                mSubscriptionGetter = new SimpleGetter();

                // The internal listener is built once and reused across logins, while a new getter
                // is made for each call; because it goes through parseResponse, which reads
                // mExternalListener, the callback always reaches the listener from the latest
                // login.
                if(mInternalListener == null)
                {
                    mInternalListener = new SimpleHttp.HttpResponseListener()
                    {
                        @Override
                        public void finished(SimpleResponse response)
                        {
                            try
                            {
                                parseResponse(response);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void cancelled()
                        {

                        }
                    };
                }

                // These fields are set before the task starts, so the callback sees this call's
                // listener and URL.
                mExternalListener = externalListener;
                mSubscriptionGetter.mListener = mInternalListener;
                mSubscriptionGetter.mUrl = finalUrl;

                //Launch task.
                if (!(mSubscriptionGetter instanceof AsyncTask))
                {
                    mSubscriptionGetter.execute();
                }
                else
                {
                    AsyncTaskInstrumentation.execute(mSubscriptionGetter);
                }
            }
            else
            {
                externalListener.failed(LOGIN_FAILURE.FAILED_NO_PASSWORD, null);
            }
        }
        else
        {
            externalListener.failed(LOGIN_FAILURE.FAILED_NO_USERNAME, null);
        }
    }

    /**
     * Method to parse and validate the login response.
     *
     * @param response
     *          - Response from the web.
     */
    @Override
    protected void parseResponse(SimpleResponse response)
    {
        try
        {
            // A response counts only with status 200 and non-empty content; anything else falls
            // through to NONE below.
            if(response != null && response.mStatusCode == 200 && !response.mContent.isEmpty())
            {
                response.mContent = response.mContent.trim();

                JSONObject responseObject = new JSONObject(response.mContent);
                JSONObject fjAppObject = responseObject.optJSONObject(IFJ_JSON_FJAPP);
                if (fjAppObject != null)
                {
                    JSONArray apiArray = fjAppObject.optJSONArray(IFJ_JSON_API);
                    if (apiArray != null && apiArray.length() > 0)
                    {
                        // Only the first api entry is read; if it is not an object, getJSONObject
                        // throws and the catch sets NONE.
                        JSONObject apiObject = apiArray.getJSONObject(0);
                        if (apiObject != null)
                        {
                            //Set login state.
                            setLoginState(apiObject.optString(IFJ_JSON_ACCESS, LoginState.NONE.name()));

                            // Returns so the fall-through NONE below does not run after a state
                            // has been set.
                            return;
                        }
                    }
                }
            }

            //Set login state.
            setLoginState(LoginState.NONE.name());
        }
        catch(Exception e)
        {
            e.printStackTrace();

            //Set login state.
            setLoginState(LoginState.NONE.name());
        }
    }

    /**
     * Log successful login state.
     *
     */
    private void loginSuccess()
    {
        // Order matters: the logged-in flag is set, the credentials are saved, and only then is
        // the listener told.
        isLoggedIn = true;
        saveUserCredentials();

        if(mExternalListener != null)
        {
            mExternalListener.successful();
        }
    }

    /**
     * Method to set the login state of the subscriber.
     *
     * @param state
     *          - State of the subscription.
     */
    private void setLoginState(String state)
    {
        // Callers here always pass a non-null string because optString and getString both fall
        // back to NONE.
        if (state.equalsIgnoreCase(LoginState.NORMAL.name()))
        {
            access = LoginState.NORMAL;

            loginSuccess();
        }
        else if (state.equalsIgnoreCase(LoginState.EARLY.name()))
        {
            access = LoginState.EARLY;

            loginSuccess();
        }
        else
        {
            access = LoginState.NONE;

            if(mExternalListener != null)
            {
                mExternalListener.failed(LOGIN_FAILURE.FAILED_BAD_USERPASS, null);
            }
        }

        Log.d(TAG, mUser + ": " + access);
    }

    @Override
    protected void saveUserCredentials()
    {
        super.saveUserCredentials();

        // commit() writes synchronously and stores the state by enum name, which setLoginState can
        // read back.
        SharedPreferences sp = mContext.getSharedPreferences(FILE_LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(IFJ_ACCESS, access.name());
        editor.commit();
    }

    @Override
    public void loadUserCredentials()
    {
        super.loadUserCredentials();

        //Load access state.
        SharedPreferences sp = mContext.getSharedPreferences(FILE_LOGIN, Context.MODE_PRIVATE);
        // Replays the saved name through setLoginState, so a stored NORMAL or EARLY saves again
        // and calls successful, and a stored NONE calls failed on any current external listener.
        setLoginState(sp.getString(IFJ_ACCESS, LoginState.NONE.name()));
    }

    @Override
    public void logout()
    {
        super.logout();

        // This override only resets the in-memory state after the base logout.
        access = LoginState.NONE;
    }

    @Override
    public void verifyLogin(String... vars)
    {
        throw new UnsupportedOperationException("Not implemented!");
    }

    @Override
    public LoginResponse getLoginResponse()
    {
        //TODO: Get login reponse (JSON or otherwise ?).
        return null;
    }

    @Override
    public ArrayList<String> getCustomCookies()
    {
        return null;
    }
}
