/*
 * Extends the SDK's template reader activity so that reader actions reach the container's security
 * manager for login, subscribing, logout, account deletion, purchase restore and the paywall, and
 * so that the consent privacy manager can be opened. Each security call fetches the reader manager
 * through SdkManagerInstance and casts its security manager to IContainerSecurityManager, so a
 * null instance or a manager of another type makes that call do nothing. Resource flags gate the
 * settings and saved-articles screens: a user who is neither logged in nor subscribed gets the
 * paywall, and a successful paywall calls the same method again. Exceptions in the setup, action,
 * gating and consent code are caught and passed to ReaderManager.reportError.
 */
package com.sollario.container.activity.reader

import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.sollario.container.manager.IContainerSecurityManager
import com.sollario.container.widget.custom.AppRatingWidget
import com.sollario.downloads.components.BaseError
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.ConsentManager
import com.sollario.timessdk.ui.activity.TemplateReaderActivity
import android.util.Log
import uk.co.ni.times.R

open class ContainerTemplateReaderActivity : TemplateReaderActivity() {


    /**
     * Runs the base setup first, then queues a dialog holding an AppRatingWidget on the UI thread;
     * the dialog is built on each call of this method.
     */
    override fun setupComponents() {
        super.setupComponents()
        try {
            val activity = this
            runOnUiThread {
                val dialog = AlertDialog.Builder(activity).create()
                val ratingWidget = AppRatingWidget(activity)
                // The cancel runner captures the dialog created just above, so cancelling inside
                // the widget closes the dialog that hosts it.
                ratingWidget.setCancelRunner {
                    dialog.dismiss()
                }
                dialog.setView(ratingWidget)
                dialog.show()
            }
        } catch (ex: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * The branch for the action runs first, and then super.handleAction gets the same action. The
     * one exception is ACCESS_CHECK_CONTENT_FAILED, which returns true right after the paywall
     * call and never reaches the base class. If a branch throws, the error is reported and control
     * still falls through to super.
     */
    override fun handleAction(action: Action?): Boolean {
        try {
            when (action?.name) {
                Action.ActionName.OPEN_CUSTOM_VIEW -> {
                    action?.params?.let {
                        if (it.containsKey(Action.ActionParam.CUSTOM_VIEW)) {
                            val customViewName = it[Action.ActionParam.CUSTOM_VIEW]
                            // Only a non-empty String selects a view, and matching is exact and
                            // case-sensitive: "Login" or "subscribe" match no branch here and are
                            // left to the base class.
                            if (customViewName is String && !TextUtils.isEmpty(customViewName)) {
                                when (customViewName) {
                                    "login" -> {
                                        showWorking(getString(R.string.working_loggingIn))
                                        (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.login(this, securityListener, getPaymentParams())
                                    }
                                    "Subscribe" -> {
                                        // The current screen is backed out of before the subscribe
                                        // flow starts.
                                        onBackPressed()
                                        (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.subscribe(this, securityListener, getPaymentParams())
                                    }
                                    "privacyOptions" -> {
                                        // An open menu drawer is closed before consent
                                        // initialization; a null or already closed drawer is left
                                        // as it is.
                                        if(mMenuDrawer != null && mMenuDrawer.isDrawerOpen()){
                                            mMenuDrawer.closeDrawer()
                                        }
                                        initConsent()
                                    }
                                }
                            }
                        }
                    }
                }
                Action.ActionName.ACCESS_CHECK_CONTENT_FAILED -> {
                    // Stays null when params are null or lack RETURN_LISTENER, and in that case
                    // showPaywall receives a null listener.
                    var listener: ISecurityCheckListener? = null
                    action.params?.let {
                        if (it.containsKey(Action.ActionParam.FAILED_ACCESS_REASON)) {
                            val failedReason = it.get(Action.ActionParam.FAILED_ACCESS_REASON) as BaseError
                        }
                        if (it.containsKey(Action.ActionParam.RETURN_LISTENER)) {
                            listener = it.get(Action.ActionParam.RETURN_LISTENER) as ISecurityCheckListener
                        }
                    }
                    (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.showPaywall(this, listener, getPaymentParams())
                    return true
                }
                Action.ActionName.ACCESS_CHECK_USER -> {
                    val value = action.params?.get(Action.ActionParam.VALUE) as String
                    // Only the exact value "login" starts login and shows the working message; any
                    // other value, for example "logout" or "", logs the user out.
                    when (value) {
                        "login" -> {
                            showWorking(getString(R.string.working_loggingIn))
                            (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.login(this, securityListener, getPaymentParams())
                        }
                        else -> {
                            (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.logout(this, securityListener)
                        }
                    }
                }
                // Account deletion passes only the listener, not the activity or payment params.
                Action.ActionName.DELETE_ACCOUNT -> {
                    (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.deleteAccount(securityListener)
                }
                // "restorePurchases" is the only custom action name handled here; any other name,
                // or params without CUSTOM_ACTION_NAME, goes straight to super.
                Action.ActionName.CUSTOM_ACTION -> {
                    action.params?.let {
                        if (it.containsKey(Action.ActionParam.CUSTOM_ACTION_NAME)) {
                            when (it.get(Action.ActionParam.CUSTOM_ACTION_NAME)) {
                                "restorePurchases" -> {
                                    (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.restorePurchases(this, securityListener)
                                }
                            }
                        }
                    }
                }
                else -> {}
            }
        } catch (th: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, th))
        }
        return super.handleAction(action)
    }

    /**
     * The gate applies only while flag_settingsRequiresLogin is true. For example, with the flag
     * on, a logged-out user with no subscription gets the paywall and the method returns; on
     * success it calls itself again and checks the state anew. A logged-in or subscribed user goes
     * straight to super. If the SDK instance is null, both checks default to false, the paywall
     * call short-circuits, and nothing opens.
     */
    override fun showSettings(customViewName: String) {
        try {
            if(resources.getBoolean(com.sollario.container.R.bool.flag_settingsRequiresLogin)) {
                val loggedIn = SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager?.isLoggedIn() ?: false
                if(!loggedIn) {
                    val hasSubscription = SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager?.hasSubscription() ?: false
                    if(!hasSubscription) {
                        (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.showPaywall(
                            this,
                            object : ISecurityCheckListener {
                                override fun success() {
                                    this@ContainerTemplateReaderActivity.showSettings(customViewName)
                                }

                                // A paywall failure is ignored, so the settings screen simply
                                // stays closed.
                                override fun failed(exception: ContentException?) {}
                            },
                            getPaymentParams()
                        )
                        return
                    }
                }
            }

            super.showSettings(customViewName)
        } catch (th: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, th))
        }
    }

    /**
     * The same gate as showSettings, driven by flag_savedArticlesRequiresLogin; a successful
     * paywall re-enters this method with the same view name.
     */
    override fun showMyContentBrowser(customViewName: String) {
        try {
            if(resources.getBoolean(com.sollario.container.R.bool.flag_savedArticlesRequiresLogin)) {
                val loggedIn = SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager?.isLoggedIn() ?: false
                if(!loggedIn) {
                    val hasSubscription = SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager?.hasSubscription() ?: false
                    if(!hasSubscription) {
                        (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.showPaywall(
                            this,
                            object : ISecurityCheckListener {
                                override fun success() {
                                    this@ContainerTemplateReaderActivity.showMyContentBrowser(customViewName)
                                }

                                override fun failed(exception: ContentException?) {}
                            },
                            getPaymentParams()
                        )
                        return
                    }
                }
            }

            super.showMyContentBrowser(customViewName)
        } catch (th: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, th))
        }
    }

    /**
     * Open so that subclasses can replace it. The privacy manager is shown only from the
     * initialized callback, so it appears after the consent manager finishes initializing. The
     * other callbacks only log.
     */
    protected open fun initConsent() {
        try {
            SdkManagerInstance.getInstance()?.consentManager?.initialize(this, object : ConsentManager.ConsentListener {
                override fun initialized() {
                    Log.d(javaClass.simpleName, "initialized: ")
                    // Fetches the consent manager again rather than capturing it; if the SDK
                    // instance is null by this point, nothing is shown.
                    SdkManagerInstance.getInstance()?.consentManager?.showPrivacyManager()
                }

                override fun consentChanged(consentType: ConsentManager.ConsentType) {
                    Log.d(javaClass.simpleName, "consentChanged: $consentType")
                }

                override fun bannerShown() {
                    Log.d(javaClass.simpleName, "bannerShown: ")
                }

                override fun bannerDismissed() {
                    Log.d(javaClass.simpleName, "bannerDismissed: ")
                }

                override fun privacyManagerShown() {
                    Log.d(javaClass.simpleName, "privacyManagerShown: ")
                }

                override fun privacyManagerDismissed() {
                    Log.d(javaClass.simpleName, "privacyManagerDismissed: ")
                }

                // The exception is forwarded to reportError as received, including when it is
                // null.
                override fun failed(ex: ContentException?) {
                    Log.d(javaClass.simpleName, "consent failed: ")
                    ReaderManager.reportError(ex)
                }
            })
        } catch (th: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, th))
        }
    }

    /**
     * Lets the base class react to the missing reader manager first, then restarts the app.
     */
    override fun onReaderManagerMissing() {
        super.onReaderManagerMissing()
        ReaderManager.restartApp(this)
    }

    override fun onDestroy() {
        // Tells the consent manager that this activity is going away before the base teardown
        // runs.
        SdkManagerInstance.getInstance()?.consentManager?.onActivityChanged()
        super.onDestroy()
    }
}
