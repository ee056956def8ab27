/*
 * Logs a user into a subscription backend by posting a JSON body, either email and password or a
 * Facebook account, then reads the JSON reply into a login result. On success it saves that result
 * to a file and asks a separate comments endpoint for a token, which arrives as Set-Cookie headers
 * that are parsed, stored raw and saved. Login must succeed first, because the comments request is
 * built from the login token. The shared fields mLoginResult, mUserToken, isLoggedIn and
 * hasCommentsToken move together and are restored from files on load. Logout deletes the saved
 * files and resets this state.
 */
package com.sollario.subscriptionservice.subscription.service.thirdparty.webcirix;

import android.content.Context;
import android.text.TextUtils;

import com.sollario.httputils.simple.SimpleHttp;
import com.sollario.httputils.simple.SimplePoster;
import com.sollario.httputils.simple.SimpleResponse;
import com.sollario.subscriptionservice.R;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.subscriptionservice.subscription.object.LoginResponse;
import com.sollario.subscriptionservice.subscription.object.SubscriptionUser;
import com.sollario.subscriptionservice.subscription.object.config.AppConfig_SubscriptionModule;
import com.sollario.subscriptionservice.subscription.object.thirdparty.webcirix.LoginResult;
import com.sollario.subscriptionservice.subscription.object.thirdparty.webcirix.WebCirixLoginResult;
import com.sollario.subscriptionservice.subscription.object.thirdparty.webcirix.WebCirixUserToken;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;
import com.sollario.utilities.FileManipUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;

import org.json.JSONObject;

/**
 * Builds on SubscriptionService, which declares the fields used here but not declared here, such
 * as mRootUrl, mUser, mPassword, mExternalListener and mSubscriptionPoster.
 */
public class WebCirixService extends SubscriptionService {

    /**
     * Sent as the "Type" value in the Facebook login body.
     */
    protected static final String LOGINS_TYPE_FACEBOOK = "FACEBOOK";
    /**
     * Names passed to FileManipUtils; FILE_USER holds the saved WebCirixUserToken, not a user
     * object.
     */
    public static final String FILE_USER = "webCirixUser";
    public static final String FILE_LOGIN = "webCirixLogin";
    public static final String FILE_COOKIES = "webCirixCookies";
    /**
     * mHeaderKey and mAuthKey form the one custom header on every login post; endpoints are
     * appended to their roots with no separator added.
     */
    protected String mHeaderKey, mLoginCredentialsKey, mAuthKey, mLoginEndPoint, mLoginFacebookEndPoint, mCommentsRoot, mCommentsTokenEndPoint;
    /**
     * Set by the four-argument login or by requestCommentsToken with a non-null listener, and kept
     * across later requests until replaced.
     */
    protected Listeners.Listener_CommentsToken mCommentsListener;
    /**
     * Built on first use and reused by every later comments request.
     */
    protected SimpleHttp.HttpResponseListener mCommentsTokenListener;
    /**
     * Null until a successful login reply or an offline restore; hasUnlocks and getLoginResponse
     * read it.
     */
    protected WebCirixLoginResult mLoginResult;
    /**
     * Filled from the comments reply's cookies and cleared when that reply carries none.
     */
    protected WebCirixUserToken mUserToken;

    /**
     * Takes the roots and endpoints directly, though the Facebook endpoint and both header keys
     * still come from string resources; loginVerificationEndPoint becomes the comments token
     * endpoint and is expected to contain {TOKEN}.
     */
    public WebCirixService(Context context, AppConfig_SubscriptionModule appConfig, String rootUrl, String commentsRoot, String loginEndpoint, String loginVerificationEndPoint)
    {
        super(context, appConfig, null);
        // If a resource lookup throws, the fields after it stay null and the error is only
        // printed.
        try {
            mRootUrl = rootUrl;
            mLoginFacebookEndPoint = context.getString(R.string.urls_subscriptions_endPoint_loginFacebook);
            mLoginEndPoint = loginEndpoint;
            mCommentsRoot = commentsRoot;
            mCommentsTokenEndPoint = loginVerificationEndPoint;
            mAuthKey = "YOUR_AUTH_KEY";
            mHeaderKey = context.getString(R.string.subscriptions_auth_headerKey); //CUSTOM HEADER - Key
            mLoginCredentialsKey = context.getString(R.string.subscriptions_auth_credentialsKey); //CREDENTIALS KEY
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Reads every URL and key from string resources.
     */
    public WebCirixService(Context context, AppConfig_SubscriptionModule appConfig) {
        super(context, appConfig, null);
        try {
            mRootUrl = context.getString(R.string.urls_subscriptions_apiRoot);
            mLoginFacebookEndPoint = context.getString(R.string.urls_subscriptions_endPoint_loginFacebook);
            mLoginEndPoint = context.getString(R.string.urls_subscriptions_endPoint_login);
            mCommentsRoot = context.getString(R.string.urls_subscriptions_apiRoot_comments);
            mCommentsTokenEndPoint = context.getString(R.string.urls_subscriptions_endPoint_loginVerification);
            mAuthKey = "YOUR_AUTH_KEY";
            mHeaderKey = context.getString(R.string.subscriptions_auth_headerKey); //CUSTOM HEADER - Key
            mLoginCredentialsKey = context.getString(R.string.subscriptions_auth_credentialsKey); //CREDENTIALS KEY
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the comments listener before logging in, so the automatic token request after a
     * successful login reports to it.
     */
    public void login(String username, String password, Listeners.Listener_SubscriptionLogin listener, Listeners.Listener_CommentsToken commentsListener)
    {
        try {
            mCommentsListener = commentsListener;
            login(username, password, listener);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void login(Listeners.Listener_SubscriptionLogin listener) {
        // Reuses credentials remembered from an earlier login or load; with either missing,
        // nothing is sent.
        if(!TextUtils.isEmpty(mUser) && !TextUtils.isEmpty(mPassword)) {
            login(mUser, mPassword, listener);
        }
        else if(listener != null){
            listener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_NO_USERNAME, null);
        }
    }

    @Override
    public void login(Listeners.Listener_SubscriptionLogin listener, String... additionalData) {
       // Unlike the one-argument overload, this does not check for empty credentials, and the
       // additional data is passed on but not used.
       login(mUser, mPassword, listener, additionalData);
    }

    @Override
    public void login(String username, String passowrd, Listeners.Listener_SubscriptionLogin listener, String... additionalData)
    {
        try
        {
            // Replaced on each call, so if two logins overlap, both replies are reported to the
            // newer listener.
            mExternalListener = listener;
            JSONObject jO = new JSONObject();
            jO.put("Email", username);
            jO.put("Password", passowrd);
            // Remembered before the reply arrives, so a rejected attempt still replaces the
            // credentials held in memory.
            mUser = username;
            mPassword = passowrd;
            loginWithJSON(jO, mRootUrl + mLoginEndPoint);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    protected void loginWithJSON(JSONObject jObject, String loginUrl)
    {
        try {
            // A new poster is built for every request, while the response listener is created once
            // and reused.
            mSubscriptionPoster = new SimplePoster();
            if (mInternalListener == null) {
                // Sends every reply to parseResponse; cancel does nothing, so a cancelled login
                // never calls back the external listener.
                mInternalListener = new SimpleHttp.HttpResponseListener() {
                    @Override
                    public void finished(SimpleResponse response) {
                        try {
                            parseResponse(response);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void cancelled() {

                    }
                };
            }
            // A fresh header map ensures only the auth header is sent.
            mSubscriptionPoster.mCustomHeaders = new HashMap<String, String>();
            mSubscriptionPoster.mCustomHeaders.put(mHeaderKey, mAuthKey);
            mSubscriptionPoster.mUrl = loginUrl;
            mSubscriptionPoster.mListener = mInternalListener;
            mSubscriptionPoster.mJObject = jObject;
            mSubscriptionPoster.execute();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Does not set mUser, mPassword or mExternalListener, so the reply is reported to whatever
     * listener the last password login stored.
     */
    public void loginWithFacebook(String facebookEmailId, String authToken) {
        try {
            JSONObject jO = new JSONObject();
            jO.put("Email", facebookEmailId);
            jO.put("Type", LOGINS_TYPE_FACEBOOK);
            // The Facebook auth token travels in the AccountId field.
            jO.put("AccountId", authToken);
            loginWithJSON(jO, mRootUrl + mLoginFacebookEndPoint);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void parseResponse(SimpleResponse response) {
        try {
            if (response != null && !TextUtils.isEmpty(response.mContent)) {
                JSONObject jObject = new JSONObject(response.mContent);
                // optString gives an empty string when the key is missing, which falls to the
                // failure branch.
                String result = jObject.optString("result");
                //CHECK - Result
                if(result.equalsIgnoreCase("success"))
                {
                    mLoginResult = new WebCirixLoginResult();

                    //LOAD - Settings
                    mLoginResult.mAllowedPaidContent = jObject.optBoolean("paidContentAllowed");
                    // optString yields "" and optInt yields 0 when the reply lacks these keys.
                    mLoginResult.mToken = jObject.optString("token");
                    mLoginResult.mUserId = jObject.optInt("userId");
                    mLoginResult.mResult = result;
                    // Set before saving, so the saved credentials reflect a logged-in state.
                    isLoggedIn = true;

                    //SAVE - Credentials
                    saveUserCredentials();

                    //NOTIFY - Listener
                    if(mExternalListener != null){ mExternalListener.successful(); }

                    // The external listener has already been told of success, so login does not
                    // wait for the comments token, and no token means no request is made.
                    if(!TextUtils.isEmpty(mLoginResult.mToken))
                    {
                        // Passing null keeps whichever comments listener is already stored.
                        requestCommentsToken(null);
                    }
                }
                else
                {
                    if(mExternalListener != null){
                        mExternalListener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_BAD_USERPASS, null);
                    }
                }
            }
            else if(mExternalListener != null){
                // A null or empty reply body is reported as bad credentials as well.
                mExternalListener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_BAD_USERPASS, null);
            }
        }
        catch (Exception ex)
        {
            // A JSON parse error or a listener exception also ends as FAILED_BAD_USERPASS.
            ex.printStackTrace();
            if(mExternalListener != null){
                mExternalListener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_BAD_USERPASS, null);
            }
        }
    }

    /**
     * Requests the comments token using the saved login token; if the token is empty, nothing is
     * sent and no listener is called.
     */
    public void requestCommentsToken(Listeners.Listener_CommentsToken listener)
    {
        try {
            //CHECK - Token
            if (!TextUtils.isEmpty(mLoginResult.mToken)) {

                //SET - Listener
                if (listener != null) {
                    mCommentsListener = listener;
                }
                // This reuses the same poster field as login, so the last request started owns it.
                mSubscriptionPoster = new SimplePoster();
                //The end point carries a {TOKEN} placeholder
                mSubscriptionPoster.mUrl = mCommentsRoot + mCommentsTokenEndPoint.replace("{TOKEN}", mLoginResult.mToken);

                //NOTIFY
                if(mCommentsTokenListener == null)
                {
                    // A cancelled comments request reports failed, unlike a cancelled login.
                    mCommentsTokenListener = new SimpleHttp.HttpResponseListener() {
                        @Override
                        public void finished(SimpleResponse response) {
                            try {
                                parseCommentsTokenResponse(response);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void cancelled() {
                            try {
                                if (mCommentsListener != null) {
                                    mCommentsListener.failed();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                }
                mSubscriptionPoster.mListener = mCommentsTokenListener;
                mSubscriptionPoster.execute();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Only a reply with a header list leads to a callback; a null reply, null headers, or a 200
     * with an empty header list ends silently.
     */
    protected void parseCommentsTokenResponse(SimpleResponse response)
    {
        try
        {
            if(response != null && response.mHeaders != null)
            {
                //PARSE - Response Code
                if(response.mStatusCode == 200) {
                    //PARSE - Headers
                    if (response.mHeaders.size() > 0) {
                        //SET - Model
                        mUserToken = new WebCirixUserToken();
                        // The full header values are kept so they can be saved and returned by
                        // getCustomCookies.
                        ArrayList<String> rawCookies = new ArrayList<String>();
                        //LOOP - Headers
                        for (Pair<String, String> pair : response.mHeaders) {
                            // Header names match case-insensitively. Quotes are removed, and each
                            // value is split on ";" and then "=". For example, sessionId="abc";
                            // Path=/ sets mSessionId to abc, and a later matching piece overwrites
                            // an earlier one.
                            if ("Set-Cookie".equalsIgnoreCase(pair.getFirst())) {
                                rawCookies.add(pair.getSecond());
                                //LOAD - Cookie Pieces
                                String[] cookiePieces = pair.getSecond().replace("\"", "").split(";");
                                //LOOP - Cookie Pieces
                                for(String cPiece : cookiePieces)
                                {
                                    //PARSE - Key Val
                                    String[] keyVal = cPiece.split("=");
                                    //CHECK - 'USER'
                                    if(keyVal[0].equalsIgnoreCase("user")){ mUserToken.mUser = keyVal[1]; }
                                    //CHECK - 'UserSubscriptions'
                                    else if(keyVal[0].equalsIgnoreCase("userSubscriptions")){ mUserToken.mUserSubscriptions = keyVal[1]; }
                                    //CHECK - 'SessionID'
                                    else if(keyVal[0].equalsIgnoreCase("sessionId")){ mUserToken.mSessionId = keyVal[1]; }
                                    //CHECK - 'Expires'
                                    else if(keyVal[0].equalsIgnoreCase("Expires")){ mUserToken.mExpires = keyVal[1]; }
                                }
                            }
                        }
                        //CHECK - Raw Cookies
                        if (rawCookies.size() > 0) {
                            // The list is trimmed before it is saved to the cookie file.
                            rawCookies.trimToSize();
                            saveCustomCookies(rawCookies);
                            // Set only when at least one Set-Cookie header arrived; the token and
                            // flag are then saved by saveUserCredentials after this branch.
                            hasCommentsToken = true;
                            //NOTIFY - Listener
                            if(mCommentsListener != null) {
                                mCommentsListener.successful();
                            }
                        }
                        else
                        {
                            // A 200 with no cookies wipes the saved cookie file and token state,
                            // so stale cookies are not reused.
                            clearCustomCookies();
                            hasCommentsToken = false;
                            mUserToken = null;
                            if(mCommentsListener != null) {
                                mCommentsListener.failed();
                            }
                        }

                        //SAVE - User Token
                        saveUserCredentials();
                    }
                }
                //CHECK - 400 (Bad Request The Token is invalid.)
                else if(response.mStatusCode == 400)
                {
                    // A 400 means the login token was refused; saved cookies and flags are left as
                    // they were.
                    if(mCommentsListener != null) {
                        mCommentsListener.tokenExpired();
                    }
                }
                else if(mCommentsListener != null)
                {
                    // Any other status code reports a plain failure.
                    mCommentsListener.failed();
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Null or empty input writes nothing, so an earlier cookie file survives.
     */
    protected void saveCustomCookies(ArrayList<String> rawCookies)
    {
        try
        {
            //CHECK - Cookies
            if(rawCookies != null && rawCookies.size() > 0){
                FileManipUtils.saveToFile(mContext, rawCookies, FILE_COOKIES);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void loadUserCredentials() {
        try
        {
            //CHECK - LoginResult
            Object loginResult = FileManipUtils.loadFile(mContext, FILE_LOGIN);
            if(loginResult instanceof LoginResult){
                super.loadUserCredentials();
                //CHECK - Connectivity (Re-auth to get NEW token)
                if (NetworkUtils.isConnected(mContext)) {
                    // A new login result replaces the saved one only when the reply arrives, so
                    // mLoginResult stays as it was until then.
                    login(mUser, mPassword, mExternalListener);
                }
                else
                {
                    //LOAD - LoginResult
                    mLoginResult = (WebCirixLoginResult)loginResult;
                    isLoggedIn = true;
                    //LOAD - UserToken
                    Object userToken = FileManipUtils.loadFile(mContext, FILE_USER);
                    // A missing token file leaves hasCommentsToken unchanged while the login is
                    // still restored.
                    if(userToken instanceof WebCirixUserToken)
                    {
                        mUserToken = (WebCirixUserToken)userToken;
                        hasCommentsToken = true;
                    }
                }
            }
            else if(mExternalListener  != null){
                // A missing or unreadable login file is reported as no username.
                mExternalListener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_NO_USERNAME, null);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void saveUserCredentials() {
        try {
            if (mLoginResult != null) {
                super.saveUserCredentials();
                FileManipUtils.saveToFile(mContext, mLoginResult, FILE_LOGIN);
            }

            if(mUserToken != null)
            {
                FileManipUtils.saveToFile(mContext, mUserToken, FILE_USER);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the raw Set-Cookie values saved from the last comments reply, or null when no list
     * was saved.
     */
    @Override
    public ArrayList<String> getCustomCookies()
    {
        try
        {
            Object cookies = FileManipUtils.loadFile(mContext, FILE_COOKIES);
            if(cookies instanceof ArrayList)
            {
                return (ArrayList<String>)cookies;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Exceptions from deleting the file are printed and ignored.
     */
    protected void clearCustomCookies()
    {
        try
        {
            FileManipUtils.deleteFile(mContext, FILE_COOKIES);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Both "reader" and "selectedArticle" are answered by the paidContentAllowed flag from login;
     * other aspects, or no login result yet, go to the superclass.
     */
    @Override
    public boolean hasUnlocks(String aspect) {
        try {
            //CHECK - Aspect?
            if (aspect.equalsIgnoreCase("reader")) {
                //CHECK - Login Result
                if(mLoginResult != null)
                {
                    return mLoginResult.mAllowedPaidContent;
                }
            }
            else if(aspect.equalsIgnoreCase("selectedArticle"))
            {
                //CHECK - Login Results
                if(mLoginResult != null)
                {
                    return mLoginResult.mAllowedPaidContent;
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return super.hasUnlocks(aspect);
    }

    /**
     * mUser and mPassword are not cleared here, so login(listener) can still send them after
     * logout.
     */
    @Override
    public void logout() {
        try
        {
            //CLEAR - Saved Content
            FileManipUtils.deleteFile(mContext, FILE_LOGIN);
            FileManipUtils.deleteFile(mContext, FILE_USER);
            //CLEAR - Models
            mLoginResult = null;
            mUserToken = null;
            hasCommentsToken = false;
            isLoggedIn = false;
            //CLEAR - Custom Cookies
            clearCustomCookies();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void verifyLogin(String... additionalData) {
        // Always throws; login state is only checked through the login reply.
        throw new UnsupportedOperationException("Not implemented!");
    }

    @Override
    public LoginResponse getLoginResponse() {
        // Null before any successful login or restore.
        return mLoginResult;
    }

    @Override
    public SubscriptionUser getUser() {
        // Always returns null.
        return null;
    }
}
