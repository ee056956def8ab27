/*
 * Implements a login that grants access only when a verification manager confirms it for the
 * configured app and the requested publication. Collaborators and config are injected through
 * setters before login is called. login reads the app id from the config and passes the params to
 * the verification manager; handleVerificationResponse then turns the asynchronous reply into
 * onLoginSuccess or onLoginFailure. Those two methods own the shared logged-in flag, and failures
 * also broadcast a LOGIN_FAILED action through the action manager. Thrown errors are reported
 * through ReaderManager and routed to the failure path rather than propagated.
 */
package com.sollario.container.manager.logins.system

import android.app.Application
import android.content.Context

import com.sollario.configlib.model.SubscriptionsConfig
import com.sollario.container.manager.logins.ILoginManager
import com.sollario.container.manager.logins.ILoginSystem
import com.sollario.container.manager.logins.IVerificationListener
import com.sollario.container.manager.logins.IVerificationManager
import com.sollario.container.manager.logins.model.VerificationResponse
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.utilities.Listeners

import java.util.HashMap

/**
 * A basic Login System that only verifies access to the app / content through the
 * verification manager.
 */
open class PSLoginSystem : ILoginSystem {

    /**
     * Source of the app ids read by getAppId; while it is null, getAppId returns 0 and login
     * fails.
     */
    protected open var mConfig : SubscriptionsConfig? = null
    protected open var mContext : Application? = null
    /**
     * Set true only by onLoginSuccess, and cleared by onLoginFailure and logout; isLoggedIn
     * reports it.
     */
    protected open var mIsLoggedIn = false
    protected open var mActionManager : IActionManager? = null
    protected open var mLoginManager : ILoginManager? = null
    /**
     * Must be set before login; when it is null, a login with a valid app id and params returns
     * without calling the listener.
     */
    protected open var mVerificationManager : IVerificationManager? = null

    /**
     * No asynchronous preparation is needed, so the listener is completed immediately.
     */
    override fun setup(listener: Listeners.CompleteFailedListener) {
        listener.complete()
    }

    override fun setActionManager(actionManager: IActionManager) {
        mActionManager = actionManager
    }

    override fun setLoginManager(loginsManager: ILoginManager) {
        this.mLoginManager = loginsManager
    }

    override fun setVerificationManager(verificationManager: IVerificationManager) : Boolean {
        this.mVerificationManager = verificationManager
        return true
    }

    override fun setConfig(config: SubscriptionsConfig) : Boolean {
        this.mConfig = config
        return true
    }

    override fun setContext(context: Application?) {
        this.mContext = context
    }

    /**
     * Fails through onLoginFailure with FAILED_ACCESS_CHECK when the app id is not positive or
     * params is null; otherwise the verification outcome arrives later through the anonymous
     * listener.
     */
    override fun login(context: Context, params: HashMap<String, String>?, listener: ISecurityCheckListener?) {
        try {
            val appId = getAppId()
            if (appId > 0) {
                if (params != null) {
                    mVerificationManager?.let {
                        it.verifyAccess(context, appId, params, object : IVerificationListener {
                            override fun response(response: VerificationResponse?, params : HashMap<String, String>?) {
                                handleVerificationResponse(response, listener, params)
                            }

                            override fun failed(exception: ContentException?) {
                                onLoginFailure(exception, listener)
                            }
                        })
                    }
                } else {
                    onLoginFailure(
                        ContentException(ContentException.Reason.FAILED_ACCESS_CHECK,
                            this::class.java.simpleName),
                        listener
                    )
                }
            } else {
                onLoginFailure(
                    ContentException(ContentException.Reason.FAILED_ACCESS_CHECK,
                        this::class.java.simpleName),
                    listener
                )
            }
        } catch (err : Throwable) {
            // Any throw, including one from the verification manager call, is wrapped as
            // EXCEPTION, reported, and turned into a login failure so the caller still hears back.
            val exception = ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, err)
            ReaderManager.reportError(exception)
            onLoginFailure(exception, listener)
        }
    }

    /**
     * Success requires access == true (null counts as denied) and params carrying a publications
     * key; a non-null publications value must also appear in the response's publications.
     */
    protected open fun handleVerificationResponse(response : VerificationResponse?, listener: ISecurityCheckListener?, params: HashMap<String, String>?){
        try {
            if (response != null) {
                if (response.access == true) {
                    var hasAccess = true
                    // Access requires the requested publication to be among the verified publications
                    if (params != null && params.containsKey("publications")) {
                        val pubId: String? = params["publications"]
                        if (pubId != null) {
                            // For example, publications "42" with a response listing ["42", "7"]
                            // grants access; a null response list makes the comparison null, which
                            // is not true, so access is denied.
                            hasAccess =
                                (response.publications?.containsAll(listOf(pubId))) == true
                        }
                    } else {
                        // Without a publications key no publication can be checked, so access is
                        // refused even when the response grants it.
                        hasAccess = false
                    }
                    if (hasAccess) {
                        onLoginSuccess(listener)
                    } else {
                        onLoginFailure(
                            ContentException(
                                ContentException.Reason.FAILED_ACCESS_CHECK,
                                this::class.java.simpleName
                            ),
                            listener
                        )
                    }
                } else {
                    onLoginFailure(
                        ContentException(
                            ContentException.Reason.FAILED_ACCESS_CHECK,
                            this::class.java.simpleName
                        ),
                        listener
                    )
                }
            } else {
                onLoginFailure(
                    ContentException(
                        ContentException.Reason.FAILED_ACCESS_CHECK,
                        this::class.java.simpleName
                    ),
                    listener
                )
            }
        } catch (err : Throwable) {
            val exception = ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, err)
            ReaderManager.reportError(exception)
            onLoginFailure(exception, listener)
        }
    }

    override fun logout(context: Context, listener: ISecurityCheckListener?) {
        try {
            // Only the local flag is cleared; no verification or remote call is made.
            mIsLoggedIn = false
            listener?.success()
        } catch (err : Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, err))
        }
    }

    override fun deleteAccount(uri : String, listener: ISecurityCheckListener?) {
    }


    override fun onLoginFailure(exception :  ContentException?, listener: ISecurityCheckListener?) {
        // Cleared before the notifications so the state is reset even if notifying throws.
        mIsLoggedIn = false
        try {
            // Observers registered with the action manager learn of the failure before the
            // caller's listener does; errors here are reported, not rethrown.
            val action = Action(Action.ActionName.LOGIN_FAILED, this::class.java.simpleName)
            mActionManager?.let {
                it.notify(action)
            }
            listener?.failed(exception)

        }catch (err : Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, err))
        }
    }

    /**
     * androidid wins over appid, and non-positive values are skipped; for example androidid 0 with
     * appid 12 gives 12, and a missing config or login section gives 0.
     */
    protected open fun getAppId() : Int {
        mConfig?.let{
            it.login?.let { loginConfig ->
                loginConfig.androidid?.let{
                    if (it > 0){
                        return it
                    }
                }
                loginConfig.appid?.let {
                    if (it > 0){
                        return it
                    }
                }
            }
        }
        return 0
    }

    override fun onLoginSuccess(listener: ISecurityCheckListener?) {
        // The flag is set before the listener runs, so isLoggedIn already reads true inside
        // success().
        mIsLoggedIn = true
        listener?.let {
            it.success()
        }
    }

    override fun isLoggedIn(): Boolean {
        return mIsLoggedIn
    }

    override fun getCustomerId(): String? {
        return null
    }
}
