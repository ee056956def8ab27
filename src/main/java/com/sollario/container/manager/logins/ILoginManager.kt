/*
 * Contract for the component that turns a subscriptions config into a working login system and
 * forwards login, logout, account deletion and state queries to it. Outcomes are reported through
 * security-check listeners.
 */
package com.sollario.container.manager.logins

import android.app.Application
import android.content.Context

import com.sollario.configlib.model.SubscriptionsConfig
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.utilities.Listeners

import java.util.HashMap

interface ILoginManager {

    /**
     * The Boolean tells whether setup ran without error, while readiness is signalled separately
     * through the listener.
     */
    fun setup(updatedConfig: SubscriptionsConfig?, listener: Listeners.CompleteFailedListener): Boolean

    fun makeBuilders() : HashMap<String, ILoginSystemBuilder>?

    fun getLoginType() : String?

    fun login(context: Context, loginType : String, params : HashMap<String, String>?, listener: ISecurityCheckListener?)

    fun logout(context: Context, listener: ISecurityCheckListener?)

    /**
     * Post-logout step, which LoginsManager runs after a login system's logout succeeds.
     */
    fun onLogout(listener: ISecurityCheckListener?)

    fun deleteAccount(loginType : String, uri : String, listener: ISecurityCheckListener?)

    fun isLoggedIn(): Boolean

    fun setContext(context: Application)

    fun showLogin(
        context: Context,
        listener: ISecurityCheckListener?,
        params: HashMap<String, String>?
    )

    fun onLoginSuccess(listener: ISecurityCheckListener?)

    fun onLoginFailure(
        exception: ContentException?,
        listener: ISecurityCheckListener?
    )

    fun  getCustomerId(): String?

}
