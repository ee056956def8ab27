/*
 * Runs login through Auth0 and then confirms with a separate verification service that the user
 * has access. setup must come after setContext: it builds the Auth0 account and credentials
 * manager, which onLoginSuccess, isLoggedIn and deleteAccount depend on. Once credentials are
 * obtained, control passes from onLoginSuccess to verifyAccess, then handleVerificationResponse,
 * then handleSecureToken, which pushes cookie data to the container security manager. The class
 * keeps shared state (login flags, customer id, Auth0 account) that clearCredentials resets on
 * logout, on failed verification or on credential errors. Most failures are reported through
 * ReaderManager.reportError and passed to the caller's listener.
 */
package com.sollario.container.manager.logins.system

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.authentication.storage.CredentialsManager
import com.auth0.android.authentication.storage.CredentialsManagerException
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.auth0.android.callback.Callback
import com.auth0.android.jwt.JWT
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.google.gson.Gson
import com.sollario.configlib.model.SubscriptionsConfig
import com.sollario.container.ContainerApp
import com.sollario.container.R
import com.sollario.container.manager.IContainerSecurityManager
import com.sollario.container.manager.logins.ILoginManager
import com.sollario.container.manager.logins.ILoginSystem
import com.sollario.container.manager.logins.IVerificationListener
import com.sollario.container.manager.logins.IVerificationManager
import com.sollario.container.manager.logins.model.VerificationResponse
import com.sollario.downloads.RequestQueueSingleton
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.Listeners
import org.json.JSONException
import org.json.JSONObject

/**
 * Open class with protected open members, so subclasses can override any step of the login and
 * verification chain.
 */
open class Auth0LoginSystem : ILoginSystem {

    //Objects
    protected open var mActionManager: IActionManager? = null
    /**
     * Application context set through setContext; setup does nothing while it is null.
     */
    protected open var mContext: Context? = null
    protected open var mLoginManager:ILoginManager? = null
    protected open var mVerificationManager:IVerificationManager? = null
    protected open var mCustomerId:String? = null
    /**
     * Set by setup from the credentials manager's check and cleared by clearCredentials and
     * onLoginFailure; isLoggedIn does not read it.
     */
    protected open var mIsLoggedIn:Boolean = false
    /**
     * Becomes true only in handleSecureToken when the decoded token contains secureCookieValue,
     * and isLoggedIn requires it.
     */
    protected open var mHasValidatedLogin:Boolean = false
    /**
     * Cleared by clearCredentials, which makes login build a new instance from the string
     * resources.
     */
    protected open var auth0Account: Auth0? = null
    /**
     * Created in setup; while it is null, the credential steps in onLoginSuccess, isLoggedIn and
     * deleteAccount do nothing or return false.
     */
    protected open var auth0CredentialsManager: CredentialsManager? = null

    //If the token is due to expire in the next month, re-authenticate the user.
    protected open var minTokenTtl:Long = 60 * 60 * 24 * 28

    /**
     * The preferences file and key hold a Gson JSON copy of the credentials, kept apart from the
     * SharedPreferencesStorage used by the credentials manager.
     */
    companion object {
        //Prefs Key
        const val PREFS_AUTH0 = "file_auth0_tokens"
        /**
         * Written in onLoginSuccess and removed by clearCredentials or when setup cannot parse it.
         */
        const val PREFS_TOKEN = "tokens"
    }

    /**
     * Works out the startup login state and calls listener.complete whichever way verification
     * ends; any exception is reported and still completes.
     */
    override fun setup(listener: Listeners.CompleteFailedListener) {
        try {
            mContext?.apply {

                //Setup the Auth0 account
                auth0Account = Auth0(getString(R.string.com_auth0_client_id), getString(R.string.com_auth0_domain))

                //Now create your credentials manager:
                auth0Account?.let { auth0 ->
                    val client = AuthenticationAPIClient(auth0)
                    // Inside the apply block mContext is known to be non-null, so the cast holds.
                    val storage = SharedPreferencesStorage(mContext as Context)
                    auth0CredentialsManager = CredentialsManager(client, storage)
                }

                //Now check the credentials manager
                auth0CredentialsManager?.apply {

                    //Now check if we are already logged in
                    mIsLoggedIn = auth0CredentialsManager?.hasValidCredentials(minTokenTtl) ?: false

                    //If were logged in, try verifying access
                    if(mIsLoggedIn){

                        // Both callbacks complete setup, because a failed verification has already
                        // cleared the credentials further down the chain.
                        val securityListener = object:ISecurityCheckListener{
                            override fun success() {
                                listener.complete()
                            }

                            override fun failed(failed: ContentException) {
                                listener.complete()
                            }
                        }

                        mContext?.let { containerContext ->
                            //Verify our auth0 is still valid
                            containerContext.getSharedPreferences(PREFS_AUTH0, Context.MODE_PRIVATE)?.apply {
                                // With a saved JSON copy, access is verified straight away with no
                                // refresh; without one, onLoginSuccess fetches credentials from
                                // the manager and stores them first.
                                if (contains(PREFS_TOKEN)) {
                                    getString(PREFS_TOKEN, null)?.let { credentialsString ->
                                        Gson().fromJson(credentialsString, Credentials::class.java)?.let { savedCredentials ->
                                            verifyAccess(savedCredentials, securityListener)
                                        } ?: let {
                                            // A copy that Gson cannot turn into Credentials is
                                            // dropped synchronously with commit before fresh
                                            // credentials are fetched.
                                            edit().remove(PREFS_TOKEN).commit()
                                            onLoginSuccess(securityListener)
                                        }
                                    }
                                }else{
                                    onLoginSuccess(securityListener)
                                }
                            }
                        }
                    }else{
                        // No credentials with at least minTokenTtl of lifetime left, so setup
                        // completes with the user logged out.
                        listener.complete()
                    }
                }

            }
        }catch (ex:Throwable){
            // The exception is reported and setup still completes, so startup is not blocked.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this@Auth0LoginSystem::class.java.simpleName, ex))
            listener.complete()
        }
    }

    override fun setActionManager(actionManager: IActionManager) {
        mActionManager = actionManager
    }

    override fun setLoginManager(loginsManager: ILoginManager) {
        mLoginManager = loginsManager
    }

    /**
     * Always accepts the manager and returns true.
     */
    override fun setVerificationManager(verificationManager: IVerificationManager): Boolean {
        mVerificationManager = verificationManager
        return true
    }

    /**
     * Must be called before setup, which reads resources and preferences through this context.
     */
    override fun setContext(context: Application?) {
        mContext = context
    }

    /**
     * Starts the Auth0 web login with scope and audience from resources and the package name as
     * callback scheme; a result reaches the listener through onLoginSuccess or onLoginFailure.
     */
    override fun login(context: Context, params: HashMap<String, String>?, listener: ISecurityCheckListener?) {
        try{
            // While auth0Account is null, a new Auth0 instance is created from the resources.
            // This applies before setup has run and after clearCredentials.
            (auth0Account ?: Auth0(context.getString(R.string.com_auth0_client_id), context.getString(R.string.com_auth0_domain)).also { auth0Account = it }).let { auth0 ->

                WebAuthProvider.login(auth0)
                    .withScope(context.getString(R.string.com_auth0_scope))
                    .withAudience(context.getString(R.string.com_auth0_audience))
                    .withScheme(context.packageName)
                    .start(context, object : Callback<Credentials, AuthenticationException> {
                        // Authentication failures are mapped to DENIED, and onLoginFailure sends a
                        // LOGIN_FAILED action.
                        override fun onFailure(exception: AuthenticationException) {
                            Log.d("Auth0LoginSystem", "Auth0 Login failed: " + exception.getDescription())
                            onLoginFailure(ContentException(ISecurityCheckListener.ACCESS_RESPONSE.DENIED),listener)
                        }

                        // The credentials are saved to the manager first, because onLoginSuccess
                        // reads them back through getCredentials.
                        override fun onSuccess(credentials: Credentials) {
                            auth0CredentialsManager?.saveCredentials(credentials);
                            onLoginSuccess(listener)
                        }
                    })

            }
        }catch (ex:Throwable){
            val exception = ContentException(ContentException.Reason.EXCEPTION,this@Auth0LoginSystem::class.java.simpleName, ex)
            ReaderManager.reportError(exception)
            listener?.failed(exception)
        }
    }

    /**
     * clearCredentials reports its own exceptions, so the catch here is reached only if
     * listener.success throws.
     */
    override fun logout(context: Context,listener: ISecurityCheckListener?) {
        try {
           clearCredentials()
            listener?.success()
        }catch (ex:Throwable){
            val exception = ContentException(ContentException.Reason.EXCEPTION,this@Auth0LoginSystem::class.java.simpleName, ex)
            ReaderManager.reportError(exception)
            listener?.failed(exception)
        }
    }

    /**
     * Resets all login state; the flags are cleared first, so isLoggedIn returns false even if a
     * later step throws.
     */
    protected open fun clearCredentials(){
        try{
            mIsLoggedIn = false
            mHasValidatedLogin = false
            // Removes the JSON copy synchronously, so a following setup will not verify stale
            // credentials.
            mContext?.getSharedPreferences(PREFS_AUTH0, Context.MODE_PRIVATE)?.edit()?.remove(PREFS_TOKEN)?.commit()
            auth0CredentialsManager?.clearCredentials()
            // Calls updateCookies with no arguments on the container security manager after the
            // credentials are cleared.
            SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager?.let { securityManager ->
                if(securityManager is IContainerSecurityManager){
                    securityManager.updateCookies()
                }
            }
            // Dropping the account makes login() create a new Auth0 instance on its next call.
            auth0Account = null
            mCustomerId = null
        }catch (ex:Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this@Auth0LoginSystem::class.java.simpleName, ex))
        }
    }

    /**
     * Takes credentials from the manager, which may refresh tokens, stores a JSON copy and starts
     * verifyAccess; the listener gets its result only later, through the callbacks.
     */
    override fun onLoginSuccess(listener: ISecurityCheckListener?) {
        try {

            //Now check credentials are valid
            auth0CredentialsManager?.apply {

                // Obtaining credentials and refreshing tokens will work on success
                getCredentials(object : Callback<Credentials, CredentialsManagerException> {
                    // Any credentials manager error counts as an invalid account: state is
                    // cleared, the listener fails, and a LOGIN_FAILED action is sent without
                    // forceNotify.
                    override fun onFailure(error: CredentialsManagerException) {
                        try {
                            this@Auth0LoginSystem.clearCredentials()
                            // Inside the callback, this refers to the anonymous Callback object,
                            // so that class's simple name is used.
                            listener?.failed(ContentException(ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCOUNT,this::class.java.simpleName))
                            val action = Action(Action.ActionName.LOGIN_FAILED,"Auth0LoginSystem")
                            mActionManager?.notify(action);
                        }catch (ex:Throwable){
                            val exception = ContentException(ContentException.Reason.EXCEPTION,this::class.java.simpleName, ex)
                            ReaderManager.reportError(exception)
                            listener?.failed(exception)
                        }
                    }

                    override fun onSuccess(credentials: Credentials) {
                        try{
                            // Verification sends the ID token, so credentials without one are
                            // cleared and fail with FAILED_ACCESS_CHECK, and no action is sent.
                            if (!TextUtils.isEmpty(credentials.idToken)) {
                                mContext?.let { containerContext ->
                                    containerContext.getSharedPreferences(PREFS_AUTH0, Context.MODE_PRIVATE).edit().putString(PREFS_TOKEN, Gson().toJson(credentials)).apply()
                                    verifyAccess(credentials,listener)
                                }
                            }else{
                                this@Auth0LoginSystem.clearCredentials()
                                listener?.failed(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK))
                            }
                        }catch (ex:Throwable){
                            val exception = ContentException(ContentException.Reason.EXCEPTION,this::class.java.simpleName, ex)
                            ReaderManager.reportError(exception)
                            listener?.failed(exception)
                        }
                    }
                })
            }
        }catch (ex:Throwable){
            val exception = ContentException(ContentException.Reason.EXCEPTION,this@Auth0LoginSystem::class.java.simpleName, ex)
            ReaderManager.reportError(exception)
            listener?.failed(exception)
        }
    }

    /**
     * Works out the app id, then sends the ID token to the verification manager; the outcome goes
     * to handleVerificationResponse or clears credentials and fails.
     */
    protected open fun verifyAccess(credentials:Credentials, listener: ISecurityCheckListener?){
        try{

            //Get the auth0 appId:
            var appId = SdkManagerInstance.getInstance()?.getConfigModel()?.subscriptionsConfig?.login?.let { apiConfig ->
                apiConfig.androidid ?: apiConfig.appid ?: mContext?.resources?.getInteger(R.integer.login_appId)
            }

            //If not set in config, look in xml file
            if (appId == null || appId == 0){
                // Worked case: if config has androidid null and appid 0, the first lookup gives 0,
                // so the login_appId integer resource is read here.
                appId = mContext?.resources?.getInteger(R.integer.login_appId)
            }

            //If still null, just default to 0
            if(appId == null || appId == 0){
                // Both config and resource gave null or 0, so the value 0 is sent.
                appId = 0
            }

            //Now verify the credentials
            var params = HashMap<String, String>()
            // The ID token is the only parameter the verification call gets.
            params.put("token",credentials.idToken)
            mContext?.apply {
                mVerificationManager?.verifyAccess(this, appId, params, object : IVerificationListener {
                    override fun response(response: VerificationResponse?, params: HashMap<String, String>?) {
                        handleVerificationResponse(response,params,credentials,listener)
                    }

                    override fun failed(exception: ContentException?) {
                        try {
                            // The exception from the verification manager, which may be null, is
                            // passed to the listener as it is.
                            clearCredentials()
                            listener?.failed(exception)
                        }catch (ex:Throwable){
                            // Here this is the IVerificationListener object, so its class name is
                            // used.
                            val exception = ContentException(ContentException.Reason.EXCEPTION,this::class.java.simpleName, ex)
                            ReaderManager.reportError(exception)
                            listener?.failed(exception)
                        }
                    }
                })
            }

        }catch (ex:Throwable){
            val exception = ContentException(ContentException.Reason.EXCEPTION,this@Auth0LoginSystem::class.java.simpleName, ex)
            ReaderManager.reportError(exception)
            listener?.failed(exception)
        }
    }

    /**
     * Grants access only when response.access is true; null responses and other values clear
     * credentials and fail.
     */
    protected open fun handleVerificationResponse(response:VerificationResponse?,params:HashMap<String,String>?,credentials:Credentials,listener: ISecurityCheckListener?){

        try{
            // Customer id comes from the Auth0 user profile extra info under the key in
            // com_auth0_extraInfo1; if that entry is missing, the String cast throws and the catch
            // fails the listener with EXCEPTION.
            if (response?.access == true) {
                mContext?.apply {

                    //Update reference to customer id
                    mCustomerId = credentials.user.getExtraInfo()[getString(R.string.com_auth0_extraInfo1)] as String

                    //Update userId in container app
                    mCustomerId?.let { customerId ->
                        ContainerApp.getInstance().setUserId(customerId)

                        //Update reference to acs_tnl (if available)
                        val secureAcsToken = JWT(credentials.idToken).getClaim(getString(R.string.com_auth0_extraInfo2)).asString() ?: ""
                        // The token claim named by com_auth0_extraInfo2 is optional; without it,
                        // success is still reported, but mHasValidatedLogin stays false and
                        // isLoggedIn returns false.
                        if (!TextUtils.isEmpty(secureAcsToken)) {
                            handleSecureToken(secureAcsToken,customerId)
                        }

                        //Inform that access was granted
                        listener?.success()
                        return
                    }
                }
            } else {
                clearCredentials()
                // FAILED_ACCESS_CHECK makes onLoginFailure send ACCESS_CHECK_USER_FAILED rather
                // than LOGIN_FAILED.
                onLoginFailure(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK),listener)
            }

        }catch (ex:Throwable){
            val exception = ContentException(ContentException.Reason.EXCEPTION,this@Auth0LoginSystem::class.java.simpleName, ex)
            ReaderManager.reportError(exception)
            listener?.failed(exception)
        }
    }

    /**
     * Decodes the claim as unpadded Base64 text, parses it as JSON, and hands it with the user id
     * to the container security manager.
     */
    protected open fun handleSecureToken(secureAcsToken:String,userId: String){
        try{
            //Read token if needed
            var idTokenObject:JSONObject? = null
            // If the token is empty, updateCookies is still called, with a null object.
            if(!TextUtils.isEmpty(secureAcsToken)){
                val secure_acs_tnl_json = String(
                    Base64.decode(
                        secureAcsToken,
                        Base64.NO_PADDING
                    )
                )

                if(!TextUtils.isEmpty(secure_acs_tnl_json)){
                    // Text that is not valid JSON makes JSONObject throw; the catch only reports
                    // it, so cookies are not updated and the flag stays false.
                    val parsedJSONToken = JSONObject(secure_acs_tnl_json)
                    // A JSON object without secureCookieValue is not passed on and does not mark
                    // the login as validated.
                    if (parsedJSONToken.has("secureCookieValue")) {
                        idTokenObject = parsedJSONToken
                        mHasValidatedLogin = true
                    }
                }
            }
            // Only a security manager that implements IContainerSecurityManager receives the
            // cookie data.
            SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager?.let { securityManager ->
                if(securityManager is IContainerSecurityManager){
                    securityManager.updateCookies(idTokenObject,userId)
                }
            }
        }catch (ex:Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this@Auth0LoginSystem::class.java.simpleName, ex))
        }
    }

    /**
     * Clears both flags, sends a forced action and fails the listener; unlike the other failure
     * paths, it does not clear stored credentials.
     */
    override fun onLoginFailure(exception: ContentException?,listener: ISecurityCheckListener?) {
        // Set outside the try so that it is cleared even if building or sending the action throws.
        mIsLoggedIn = false
        try {
            mHasValidatedLogin = false
            val action = Action(if(exception?.error == ContentException.Reason.FAILED_ACCESS_CHECK)Action.ActionName.ACCESS_CHECK_USER_FAILED else Action.ActionName.LOGIN_FAILED, this::class.java.simpleName)
            // forceNotify is set on this action and not on the LOGIN_FAILED action sent from
            // onLoginSuccess.
            action.forceNotify = true
            mActionManager?.notify(action)
            listener?.failed(exception);
        }catch (ex:Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this@Auth0LoginSystem::class.java.simpleName, ex))
        }
        return
    }

    /**
     * Needs both valid credentials in the manager (checked without minTokenTtl) and a decoded
     * secure token from handleSecureToken.
     */
    override fun isLoggedIn(): Boolean {
        return ((auth0CredentialsManager?.hasValidCredentials() ?: false) && mHasValidatedLogin)
    }

    /**
     * Replaces {CPN} in uri with the customer id from the user profile, then POSTs the app's
     * package name as appId; for example, "/users/{CPN}" with id "42" becomes "/users/42".
     */
    override fun deleteAccount(uri:String, listener: ISecurityCheckListener?) {
        // Obtaining credentials and refreshing tokens will work on success
        auth0CredentialsManager?.getCredentials(object : Callback<Credentials, CredentialsManagerException> {
            // A credential error fails with INVALID_ACCOUNT and sends no request.
            override fun onFailure(error: CredentialsManagerException) {
               listener?.failed(ContentException(ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCOUNT,this::class.java.simpleName,error))
            }

            override fun onSuccess(credentials: Credentials) {
                try{
                    mContext?.let { context ->

                        val instance = RequestQueueSingleton.getInstance()

                        // The String cast throws if the profile lacks the com_auth0_extraInfo1
                        // entry; the catch below reports that exception through ReaderManager.
                        val endpoint = uri.replace("{CPN}",  credentials.user.getExtraInfo()[context.getString(R.string.com_auth0_extraInfo1)] as String)
                        val requestBody: MutableMap<String?, String?> =
                            HashMap()
                        // Gives the JSON body {"appId": packageName}.
                        requestBody["appId"] = context.packageName

                        val request =
                            object : JsonObjectRequest(
                                Request.Method.POST,
                                endpoint,
                                JSONObject(requestBody as Map<*, *>),
                                Response.Listener { response ->
                                    if (listener != null) {
                                        // A 2xx response only calls listener.success; the local
                                        // credentials are left as they are.
                                        try {
                                            listener.success()
                                        } catch (e: JSONException) {
                                            listener.failed(
                                                ContentException(
                                                    ContentException.Reason.EXCEPTION,
                                                    this::class.java.simpleName,
                                                    e
                                                )
                                            )
                                        }
                                    }
                                },
                                Response.ErrorListener { error ->
                                    listener?.failed(
                                        ContentException(
                                            ContentException.Reason.EXCEPTION,
                                            this::class.java.simpleName,
                                            error
                                        )
                                    )
                                }) {
                                // Sends one header named "cookie:acs_tnl", whose value is the
                                // profile extra info under com_auth0_extraInfo2; a missing entry
                                // makes the cast throw when the request is built.
                                override fun getHeaders(): MutableMap<String, String> {
                                    val requestHeaders = HashMap<String, String>()
                                    requestHeaders["cookie:acs_tnl"] = credentials.user.getExtraInfo()[context.getString(R.string.com_auth0_extraInfo2)] as String
                                    return requestHeaders
                                }
                        }

                        // The request runs on the shared Volley queue, and its listeners return
                        // the result asynchronously.
                        instance.addToRequestQueue(request)
                    }

                }catch (ex:Throwable){
                    // Exceptions thrown while building the request are reported through
                    // ReaderManager.
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this::class.java.simpleName, ex))
                }
            }
        })

    }

    /**
     * Set only after access is granted in handleVerificationResponse, and reset to null by
     * clearCredentials.
     */
    override fun getCustomerId(): String? {
       return mCustomerId
    }

    /**
     * Ignores the config and always returns true.
     */
    override fun setConfig(config: SubscriptionsConfig): Boolean {
        return true;
    }

}
