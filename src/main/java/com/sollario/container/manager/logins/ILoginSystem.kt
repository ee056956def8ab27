/*
 * Contract for one concrete login method. LoginsManager configures it by calling setLoginManager,
 * setVerificationManager, setConfig, setActionManager and setContext, then calls setup with the
 * listener to complete or fail. Results of login, logout and deleteAccount go to
 * ISecurityCheckListener callbacks.
 */
package com.sollario.container.manager.logins

import android.app.Application
import android.content.Context

import com.sollario.configlib.model.SubscriptionsConfig
import com.sollario.reader_sdk.component.action.IActionManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.utilities.Listeners

import java.util.HashMap

interface ILoginSystem {

    fun setup(listener: Listeners.CompleteFailedListener)

    fun setVerificationManager(verificationManager: IVerificationManager): Boolean

    fun setConfig(config: SubscriptionsConfig): Boolean

    fun setLoginManager(loginsManager: ILoginManager)

    fun setActionManager(actionManager: IActionManager)

    fun login(context: Context, params : HashMap<String, String>?, listener: ISecurityCheckListener?)

    fun logout(context: Context, listener: ISecurityCheckListener?)

    fun onLoginSuccess(listener: ISecurityCheckListener?)

    fun onLoginFailure(exception: ContentException?, listener: ISecurityCheckListener?)

    fun deleteAccount(uri : String, listener: ISecurityCheckListener?)

    fun isLoggedIn(): Boolean

    /**
     * Context may be null, because LoginsManager passes its own context, which stays null until
     * its setContext runs.
     */
    fun setContext(context: Application?)

    fun getCustomerId(): String?

}
