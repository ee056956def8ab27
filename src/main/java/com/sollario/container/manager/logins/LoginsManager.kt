/*
 * Coordinates app login by building one login system from the subscriptions config and forwarding
 * calls to it. setup must run first: it makes the builder map and looks up the configured login
 * type. It then builds that system, gives it this manager, the verification and action managers,
 * the config and the context, and hands it the completion listener. Later calls find the system in
 * mLogins by type. showLogin and logout wrap the caller's listener, so results also raise login
 * actions on the action manager, and a logout also resets the user id.
 */
package com.sollario.container.manager.logins

import android.app.Application
import android.content.Context

import com.sollario.configlib.model.SubscriptionsConfig
import com.sollario.container.ContainerApp
import com.sollario.container.manager.logins.system.Auth0LoginSystemBuilder
import com.sollario.container.manager.logins.system.PSLoginSystemBuilder
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.utilities.Listeners

import java.util.HashMap
import java.util.concurrent.Semaphore

open class LoginsManager(
    protected open val mActionManager: IActionManager,
    protected open val mVerificationManager: IVerificationManager
) : ILoginManager {

    /**
     * Passed to the login system during setup, so setContext must run before setup for the system
     * to receive it.
     */
    protected open var mContext: Application? = null
    protected open var mConfig: SubscriptionsConfig? = null
    protected open var mLoadingSemaphore: Semaphore? = null
    /**
     * Rebuilt by each setup call that has a non-null config; keys are login type strings.
     */
    protected open var mBuilders: HashMap<String, ILoginSystemBuilder>? = null

    /**
     * Holds at most one entry, the system built for the configured login type, so a lookup with
     * any other type finds nothing.
     */
    protected open var mLogins: HashMap<String, ILoginSystem>? = null

    /**
     * When no system is built, the listener is completed here; when one is built, completing the
     * listener is left to that system's setup. Returns false only after catching an exception.
     */
    override fun setup(
        updatedConfig: SubscriptionsConfig?,
        listener: Listeners.CompleteFailedListener
    ): Boolean {
        try{
            // A null config leaves the previous config, builders and systems in place.
            if(updatedConfig != null){
                mConfig = updatedConfig
                mBuilders = makeBuilders()
                if(mBuilders != null){
                    if(mBuilders?.size ?: 0 > 0){
                        mConfig?.let { config ->

                            val loginType = getLoginType()
                            // An unknown or missing login type gives no system, and the listener
                            // is completed at once on this path.
                            if(loginType != null && (mBuilders?.containsKey(loginType) == true)){
                                var builder = mBuilders?.get(loginType) ?: return true

                                builder.setup(config)

                                val login = builder?.buildLoginSystem()
                                if(login != null){
                                    // A fresh map replaces any system from an earlier setup, so
                                    // after switching from auth0 to pslogin only the pslogin
                                    // system remains.
                                    mLogins = HashMap()
                                    mLogins?.put(loginType, login)
                                    login.setLoginManager(this@LoginsManager)
                                    login.setVerificationManager(mVerificationManager)
                                    login.setConfig(config)
                                    login.setActionManager(mActionManager)
                                    login.setContext(mContext)

                                    // Called last, so the system's setup runs with its managers,
                                    // config and context already set.
                                    login.setup(listener)
                                } else {
                                    listener.complete()
                                }
                            } else {
                                listener.complete()
                            }
                        }
                    } else {
                        listener.complete()
                    }
                }
            } else {
                listener.complete()
            }
            return true

        }
        catch (e: Throwable) {
            // Any throwable from building or wiring is reported, then turned into listener.failed
            // and a false return.
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                javaClass.simpleName, e
            )
            )
            listener.failed()
            return false
        }
    }

    /**
     * Registers builders for pslogin and auth0 only. A configured gateway or piano type therefore
     * finds no builder, and setup completes without a system.
     */
    override fun makeBuilders(): HashMap<String, ILoginSystemBuilder>? {
        try {
            val builders: HashMap<String, ILoginSystemBuilder> = HashMap<String, ILoginSystemBuilder>()
            builders.put(LoginConsts.LoginType.LOGIN_PS, PSLoginSystemBuilder());
            builders.put(LoginConsts.LoginType.LOGIN_AUTH0, Auth0LoginSystemBuilder());

            return builders

        } catch (throwable: Throwable){
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                javaClass.simpleName, throwable
            ))
        }
        return null
    }

    /**
     * Reads the login SDK name from the current config; the result is null before setup or when
     * the config has no login section.
     */
    override fun getLoginType(): String? {
        return mConfig?.login?.apploginsdk
    }

    override fun login(
        context: Context,
        loginType: String,
        params: HashMap<String, String>?,
        listener: ISecurityCheckListener?
    ) {
        try{

            // A type not in mLogins, including any type before setup has built a system, fails
            // with FAILED_ACCESS_CHECK rather than throwing.
            if(mLogins?.containsKey(loginType) == true){
                mLogins?.get(loginType)?.login(context, params, listener)
            } else {
                listener?.failed(
                    ContentException(
                        ContentException.Reason.FAILED_ACCESS_CHECK
                    )
                )
            }
        }
        catch (throwable: Throwable) {
            val contentException = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable)
            ReaderManager.reportError(contentException)
            listener?.failed(contentException)
        }

    }

    /**
     * Uses the configured type, not a caller-chosen one; if no system exists for it, nothing is
     * called and the listener gets no result.
     */
    override fun logout(context: Context, listener: ISecurityCheckListener?) {

        try {
            val type = getLoginType()
            val login = mLogins?.get(type)
            login?.logout(context,
                object : ISecurityCheckListener {
                    override fun success() {
                        // On success the shared post-logout steps run, and they end by calling the
                        // caller's listener.
                        onLogout(listener)
                    }

                    // A logout failure is passed on to the caller's listener.
                    override fun failed(exception: ContentException) {
                        listener?.failed(exception)
                    }

                })
        } catch (throwable: Throwable){
            val contentException = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable)
            ReaderManager.reportError(contentException)
            listener?.failed(contentException)
        }
    }

    override fun onLogout(listener: ISecurityCheckListener?) {
        try{

            // Resets the app-wide user id before the logout is announced.
            ContainerApp.getInstance().setUserId("")

            val action = Action(
                Action.ActionName.LOGIN_LOGOUT,
                javaClass.simpleName
            )
            // The LOGIN_LOGOUT action is sent before the caller's listener hears success.
            mActionManager.notify(action)
            listener?.success()

        } catch (throwable: Throwable){
            val contentException = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable)
            ReaderManager.reportError(contentException)
            listener?.failed(contentException)
        }
    }

    /**
     * False when no system was built for the configured type.
     */
    override fun isLoggedIn(): Boolean {
        val type = getLoginType()
        return mLogins?.get(type)?.isLoggedIn() == true
    }

    /**
     * Routes to the system for the configured type; the loginType argument is not consulted.
     */
    override fun deleteAccount(loginType: String, uri: String, listener: ISecurityCheckListener?) {
        val type = getLoginType()
        //TODO - check login type???
        mLogins?.get(type)?.deleteAccount(uri, listener)
    }

    override fun setContext(context: Application) {
        mContext = context
    }

    override fun showLogin(
        context: Context, listener: ISecurityCheckListener?, params: HashMap<String, String>?
    ) {
        try {
            // Takes the type from params first, then from the config, then defaults to pslogin.
            // With params {loginType=auth0} the type is auth0; with no params and no configured
            // type it is pslogin, which then fails in login unless mLogins holds a pslogin system.
            val type =
                params?.get(LoginConsts.LoginParams.LOGIN_TYPE) ?: getLoginType()
                ?: LoginConsts.LoginType.LOGIN_PS

            // The wrapper sends both outcomes through onLoginSuccess or onLoginFailure, so each
            // attempt raises a login action before the caller is told.
            login(context, type, params, object : ISecurityCheckListener {

                override fun success() {
                    onLoginSuccess(listener)
                }

                override fun failed(exception: ContentException) {
                    onLoginFailure(exception, listener)
                }
            })
        } catch (throwable: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
        }
    }

    /**
     * Notifies LOGIN_SUCCESS first; if notify throws, the error is reported and the caller's
     * listener is not called.
     */
    override fun onLoginSuccess(listener: ISecurityCheckListener?) {
        try{
            val action = Action(
                Action.ActionName.LOGIN_SUCCESS,
                javaClass.simpleName
            )
            mActionManager.notify(action)
            listener?.success()
        } catch (throwable: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
        }
    }

    /**
     * Same order as onLoginSuccess but with LOGIN_FAILED. The exception may be null and is passed
     * on unchanged.
     */
    override fun onLoginFailure(exception: ContentException?, listener: ISecurityCheckListener?) {
        try {
            val action = Action(
                Action.ActionName.LOGIN_FAILED,
                javaClass.simpleName
            )
            mActionManager.notify(action)

            listener?.failed(exception)
        } catch (throwable: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
        }
    }

    /**
     * Null when no system exists for the configured type or the system returns no id.
     */
    override fun getCustomerId(): String? {
        val type = getLoginType()
        return mLogins?.get(type)?.getCustomerId()
    }


}
