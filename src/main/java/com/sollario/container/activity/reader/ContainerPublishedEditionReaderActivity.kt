/*
 * Extends the SDK's published-edition reader so that reader actions reach the container's security
 * manager (subscribe, login, logout, paywall, account deletion, purchase restore) and the consent
 * manager's privacy screen. It also gates settings and saved articles behind login or
 * subscription. Every security call goes through SdkManagerInstance, then the reader manager, then
 * securityManager cast to IContainerSecurityManager. If any link is null or the cast fails, the
 * call does nothing. Each override catches its own exceptions and sends them to
 * ReaderManager.reportError instead of rethrowing them. Gated screens call themselves again from
 * the paywall's success callback, so the entitlement check runs a second time.
 */
package com.sollario.container.activity.reader

import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.sollario.container.R
import com.sollario.container.manager.IContainerSecurityManager
import com.sollario.container.widget.custom.AppRatingWidget
import com.sollario.downloads.components.BaseError
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.Action.ActionName
import com.sollario.reader_sdk.component.action.Action.ActionParam
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.ConsentManager
import com.sollario.timessdk.ui.activity.PublishedEditionReaderActivity

open class ContainerPublishedEditionReaderActivity : PublishedEditionReaderActivity() {

    // **********************************************************************************************
    // Override methods
    // **********************************************************************************************
    override fun onContentLoaded() {
        // The base class finishes its content handling before any rating prompt is considered.
        super.onContentLoaded()
        try {
            // A null SDK instance and a false answer both give no prompt, because only an exact
            // true passes.
            if (SdkManagerInstance.getInstance()?.shouldPromptForAppRating() == true) {
                // Building and showing the dialog is posted to the UI thread, since Android views
                // may only be touched there.
                runOnUiThread {
                    // The dialog is created before the widget so the widget's cancel runner can
                    // capture it and dismiss it.
                    val appRating: AlertDialog = AlertDialog.Builder(this@ContainerPublishedEditionReaderActivity).create()
                    appRating.setView(AppRatingWidget(this@ContainerPublishedEditionReaderActivity).apply {
                        setCancelRunner {
                            appRating.dismiss()
                        }
                    })
                    appRating.show()
                }
            }
        } catch (ex: Exception) {
            // A failure while prompting is reported and swallowed, so content loading is not
            // interrupted.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Every case except ACCESS_CHECK_CONTENT_FAILED falls through to super.handleAction, including
     * cases whose errors were caught. The base class therefore still sees the action.
     */
    override fun handleAction(action: Action?): Boolean {
        try {
            when (action?.name) {
                ActionName.OPEN_CUSTOM_VIEW -> {
                    // A missing key, a value that is not a String, an empty name or any name other
                    // than the three below leaves this case with no effect.
                    if (action?.params?.containsKey(ActionParam.CUSTOM_VIEW) == true) {
                        val name = action?.params?.get(ActionParam.CUSTOM_VIEW)
                        if (name is String) {
                            if (!TextUtils.isEmpty(name)) {
                                when(name) {
                                    "Subscribe" -> {
                                        // Back is performed before the subscribe flow starts.
                                        onBackPressed()
                                        (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.subscribe(this, securityListener, getPaymentParams())
                                    }
                                    "privacyOptions" -> {
                                        // An open menu drawer is closed before the consent manager
                                        // is initialised and its privacy screen is requested.
                                        if (mMenuDrawer != null && mMenuDrawer.isDrawerOpen) {
                                            mMenuDrawer.closeDrawer()
                                        }
                                        initConsent()
                                    }
                                    "login" -> {
                                        showWorking(getString(uk.co.ni.times.R.string.working_loggingIn))
                                        (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.login(this, securityListener, getPaymentParams())
                                    }
                                }
                            }
                        }
                    }
                }
                // The params are cast directly. A value of another type throws, the throw is
                // caught below, and the action then goes to super without a paywall.
                ActionName.ACCESS_CHECK_CONTENT_FAILED -> {
                    var reason : BaseError? = null
                    var listener: ISecurityCheckListener? = null
                    if(action?.params != null) {
                        if(action?.params!!.containsKey(ActionParam.FAILED_ACCESS_REASON)) {
                            reason = action.params[ActionParam.FAILED_ACCESS_REASON] as BaseError
                        }
                        if(action?.params!!.containsKey(ActionParam.RETURN_LISTENER)) {
                            // If RETURN_LISTENER is absent, the paywall is shown with a null
                            // listener.
                            listener = action.params[ActionParam.RETURN_LISTENER] as ISecurityCheckListener
                        }
                    }
                     (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.showPaywall(this, listener, getPaymentParams())
                    // Returning true here skips super.handleAction, so this action counts as
                    // handled.
                    return true
                }
                ActionName.ACCESS_CHECK_USER -> {
                    // A missing VALUE makes this cast throw. The throw is reported below and
                    // neither login nor logout runs.
                    val accaessCheckUserAction = action?.params?.get(ActionParam.VALUE) as String
                    // Any value other than exactly "login", for example "logout" or an empty
                    // string, leads to logout.
                    if(accaessCheckUserAction == "login") {
                        showWorking(getString(uk.co.ni.times.R.string.working_loggingIn))
                        (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.login(this, securityListener, getPaymentParams())
                    }
                    else {
                        (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.logout(this, securityListener)
                    }
                }
                // Account deletion takes only the shared securityListener and no activity or
                // payment params.
                ActionName.DELETE_ACCOUNT -> {
                    (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.deleteAccount(securityListener)
                }
                ActionName.CUSTOM_ACTION -> {
                    if(action?.params?.containsKey(ActionParam.CUSTOM_ACTION_NAME) == true) {
                        // Only the custom action named "restorePurchases" is acted on here. Other
                        // names pass to super unchanged.
                        if(action?.params!!.get(ActionParam.CUSTOM_ACTION_NAME) == "restorePurchases") {
                            (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.restorePurchases(this, securityListener)
                        }
                    }
                }
                else -> {
                }
            }
        }
        catch (exepction: Throwable) {
            // Any Throwable from the cases above, including failed casts, is reported here before
            // super still runs.
            ReaderManager.reportError(
                ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, exepction))
        }
        return super.handleAction(action)
    }

    override fun showSettings(customViewName: String) {
        try {
            // The paywall is shown only when the flag is on and the user is neither logged in nor
            // subscribed. For example, flag on, logged out, subscribed goes straight to super. A
            // null security manager fails both != true checks, so the paywall branch is taken, but
            // the null cast then shows nothing.
            if (resources.getBoolean(R.bool.flag_settingsRequiresLogin) && (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager?.isLoggedIn() != true) && (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager?.hasSubscription() != true)) {
                (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.showPaywall(this, object : ISecurityCheckListener {
                    override fun success() {
                        // On success the method calls itself, so entitlement is checked again. If
                        // the user is still not entitled, the paywall appears again.
                        showSettings(customViewName)
                    }

                    // When the paywall fails, settings simply stay closed.
                    override fun failed(exception: ContentException) {
                    }
                }, getPaymentParams())
            } else {
                // This branch is reached when the flag is off or the user is logged in or
                // subscribed.
                super.showSettings(customViewName)
            }
        }
        catch (exepction: Throwable) {
        // Errors are reported and settings are not shown.
        ReaderManager.reportError(
            ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, exepction))
        }
    }

    override fun showMyContentBrowser(customViewName: String) {
        try {
            // The same gate as for settings, driven by the saved-articles flag.
            if (resources.getBoolean(R.bool.flag_savedArticlesRequiresLogin) && (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager?.isLoggedIn() != true) && (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager?.hasSubscription() != true)) {
                (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.showPaywall(this, object : ISecurityCheckListener {
                    override fun success() {
                        // Calling itself again after a successful paywall repeats the login and
                        // subscription check before saved articles open.
                        showMyContentBrowser(customViewName)
                    }

                    // When the paywall fails, saved articles stay closed.
                    override fun failed(exception: ContentException) {
                    }
                }, getPaymentParams())
            } else {
                // This branch is reached when the flag is off or the user is logged in or
                // subscribed.
                super.showMyContentBrowser(customViewName)
            }
        }
        catch (exepction: Throwable) {
            ReaderManager.reportError(
                ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, exepction))
        }
    }

    // **********************************************************************************************
    // Public and Private methods
    // **********************************************************************************************
    protected open fun initConsent() {
        // The privacy manager is requested only from the initialized callback, so it is never
        // shown before the consent manager has finished initialising.
        try {
            SdkManagerInstance.getInstance()?.consentManager?.initialize(
                this,
                object : com.sollario.timessdk.sdk.manager.ConsentManager.ConsentListener {
                    override fun initialized() {
                        Log.d(javaClass.simpleName,
                            "initialized: ")
                        // The consent manager is looked up again rather than captured, so a null
                        // instance at this point shows nothing.
                        SdkManagerInstance.getInstance()?.consentManager?.showPrivacyManager()
                    }

                    // Consent changes are only logged here. Nothing else in this activity reacts
                    // to them.
                    override fun consentChanged(consentType: ConsentManager.ConsentType) {
                        Log.d(javaClass.simpleName,
                            "consentChanged: $consentType")
                    }

                    override fun bannerShown() {
                        Log.d(javaClass.simpleName,
                            "bannerShown: ")
                    }

                    override fun bannerDismissed() {
                        Log.d(javaClass.simpleName,
                            "bannerDismissed: ")
                    }

                    override fun privacyManagerShown() {
                        Log.d(javaClass.simpleName,
                            "privacyManagerShown: ")
                    }

                    override fun privacyManagerDismissed() {
                        Log.d(javaClass.simpleName,
                            "privacyManagerDismissed: ")
                    }

                    // The exception passed in may be null and is reported as given.
                    override fun failed(ex: ContentException?) {
                        Log.d(javaClass.simpleName,
                            "consent failed: ")
                        // This failure is reported through the same channel as the catch blocks.
                        ReaderManager.reportError(ex)
                    }
                })
        }
        catch (exepction: Throwable) {
            // A throw during initialize is reported, and no privacy manager is shown.
            ReaderManager.reportError(
                ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, exepction))
        }
    }

    // **********************************************************************************************
    // Activity override methods
    // **********************************************************************************************
    override fun onReaderManagerMissing() {
        super.onReaderManagerMissing()
        // Base handling runs first, and then the whole app is restarted because no reader manager
        // is available.
        ReaderManager.restartApp(this)
    }

    override fun onDestroy() {
        // The consent manager is told about the activity change before the base class tears the
        // activity down.
        SdkManagerInstance.getInstance()?.consentManager?.onActivityChanged()
        super.onDestroy()
    }
}
