/*
 * Gates reader content behind login and in-app subscription state, and shows the subscription and
 * paywall overlays. init builds the payments manager, the receipt postback handler, the
 * verification manager and the login manager from the application context, and the access checks
 * (isLoggedIn, hasSubscription, hasAccess) read those shared managers. The
 * mVerifyAgainstSubscriptions flag is saved in user preferences and decides whether store
 * subscriptions count. logout clears it, while restorePurchases and sendReceiptPostback set it
 * again. A receipt postback yields a cookie that updateCookies writes into the WebView
 * CookieManager for each configured domain, or expires there when the user has no permission.
 */
package com.sollario.container.manager

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.CookieManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.sollario.container.fragment.IapFragment
import com.sollario.container.fragment.PaywallFragment
import com.sollario.container.manager.logins.ILoginManager
import com.sollario.container.manager.logins.IVerificationListener
import com.sollario.container.manager.logins.IVerificationManager
import com.sollario.container.manager.logins.LoginsManager
import com.sollario.container.manager.logins.VerificationManager
import com.sollario.container.manager.payments.IPaymentsManager
import com.sollario.container.manager.payments.PaymentsManager
import com.sollario.container.manager.payments.receipts.IPostbackListener
import com.sollario.container.manager.payments.receipts.IPostbackResponse
import com.sollario.container.manager.payments.receipts.IReceiptPostback
import com.sollario.container.manager.payments.receipts.TimesMediaReceiptPostback
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.SdkSecurityManager
import com.sollario.utilities.Listeners
import uk.co.ni.times.R
import java.net.URLDecoder
import java.util.HashMap
import java.util.LinkedHashSet
import org.json.JSONObject

/**
 * Security manager layered on SdkSecurityManager; when a login manager exists its answers take
 * precedence, and store subscriptions come from the payments manager.
 */
open class ContainerSecurityManager(mReaderManager: IReaderManager) : SdkSecurityManager(mReaderManager), IContainerSecurityManager  {


    /**
     * Created in init; its saved response is loaded into mReceiptPostbackResponse and replaced by
     * each completed sendReceiptPostback.
     */
    protected open var mReceiptPostback: IReceiptPostback? = null
    /**
     * Latest postback response; it supplies the fallback customer id and the cookie that is
     * reapplied once payments initialise.
     */
    protected open var mReceiptPostbackResponse: IPostbackResponse? = null
    protected open var mPaymentsManager: IPaymentsManager? = null
    protected open var mLoginManager: ILoginManager? = null
    protected open var mVerificationManager: IVerificationManager? = null
    /**
     * Read from a boolean resource in init; when true, a subscriber who is not logged in can log
     * out (which only turns off subscription verification), and a successful restore emits
     * LOGIN_SUCCESS.
     */
    protected open var mSubscriptionsAllowsLogout: Boolean = false

    /**
     * Cookie JSON kept only while updateCookies finds the user logged in or subscribed, and set to
     * null otherwise.
     */
    protected open var mSecureCookie: JSONObject? = null

    /**
     * When false, hasSubscription and hasAccess ignore store subscriptions; saved under
     * PREFS_VERIFY_AGAINST_SUBS and read back in init with a default of true.
     */
    protected open var mVerifyAgainstSubscriptions = true


    /**
     * Builds every manager from the application context; if that context is null nothing is built
     * and the manager fields stay null. Exceptions are reported, not thrown, so a failure part-way
     * leaves the later managers unset.
     */
    override fun init() {
        super.init()
        try {
            mReaderManager?.getApplicationContext()?.let { app ->
                mSubscriptionsAllowsLogout = app.resources.getBoolean(R.bool.flag_subscriptionAllowsLogout)
                mVerifyAgainstSubscriptions = ReaderPreferences.getUserPrefs().getBoolean(PREFS_VERIFY_AGAINST_SUBS, true)

                // The saved response is loaded before payments start, so the completion callback
                // below can reapply its cookie.
                mReceiptPostback = getReceiptPostbackHandler(app)
                mReceiptPostbackResponse = mReceiptPostback?.loadResponse()

                mPaymentsManager = PaymentsManager(mReaderManager)
                mPaymentsManager?.init(app, object: Listeners.CompleteFailedListener {
                    override fun complete() {

                        // Runs only after payments initialise, so the hasSubscription check inside
                        // updateCookies can consult the payments manager when deciding whether to
                        // write or expire the cookie.
                        mReceiptPostbackResponse?.let { response ->
                            response.getCookie()?.let { cookie ->
                                updateCookies(cookie, getCustomerId())
                            }
                        }
                        Log.w("Avery", "Payments Initialised")
                    }

                    override fun failed() {
                        Log.w("Avery", "Failed to init payments")

                    }
                })

                // The verification manager is set up first because the login manager is
                // constructed with it and receives the application context afterwards.
                mVerificationManager = buildVerificationManager(app)
                mVerificationManager?.let { verificationManager ->
                    verificationManager.setup()
                    mLoginManager = buildLoginManager(mReaderManager.actionManager, verificationManager)
                    mLoginManager?.setContext(app)
                }

            }
        }catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    override fun isLoggedIn(): Boolean {
        // Falls back to the superclass only when no login manager was built.
        return mLoginManager?.isLoggedIn() ?: super.isLoggedIn()
    }

    /**
     * Shows the in-app purchase overlay on the UI thread, passing the listener and params to the
     * fragment so it can report the outcome.
     */
    override fun subscribe(activity: AppCompatActivity, securityListener: ISecurityCheckListener?, params: HashMap<String, String>?) {
        try {
            activity.runOnUiThread {
                val TAG = "subscribe"
                val iapFragment: Fragment = activity.supportFragmentManager.findFragmentByTag(TAG) ?: IapFragment()
                // Only shows the overlay when the tagged fragment is not already attached, so
                // repeated calls do not add duplicate IapFragments.
                if (!iapFragment.isAdded()) {
                    // Clearing input and accessibility focus from the current view keeps screen
                    // readers from staying on content behind the overlay.
                    activity.currentFocus?.apply {
                        clearFocus()
                        performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null)
                        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED)
                    }

                    val t = activity.supportFragmentManager.beginTransaction()

                    (iapFragment as IapFragment).apply {
                        setReturnListener(securityListener)
                        setMParams(params)
                    }

                    // The fragment is added (not replaced) to the overlay container and pushed on
                    // the back stack under the same tag, which lets dismissSubscriptionView close
                    // it with one pop.
                    t.setReorderingAllowed(true)
                    t.addToBackStack(TAG)
                    t.add(com.sollario.container.R.id.fragment_overlay_container_view, iapFragment, TAG)
                    t.commit()
                }
            }
        }catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    /**
     * Pops whichever transaction is on top of the back stack; right after subscribe that is the
     * IapFragment entry. A null activity does nothing.
     */
    override fun dismissSubscriptionView(activity: AppCompatActivity?) {
        activity?.let {
            try {
                activity.supportFragmentManager.popBackStack()
            }catch (ex: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
            }
        }
    }

    override fun showPaywall(activity: AppCompatActivity, returnListener: ISecurityCheckListener?, params: HashMap<String, String>?) {
        try {
            // Hero image URLs are read before switching threads; either may be null when the
            // config or its hero block is absent, and the fragment receives them as url_port and
            // url_land arguments.
            val imgUPortrait: String? = SdkManagerInstance.getInstance()?.getConfigModel()?.subscriptionsConfig?.hero?.portrait
            val imgULandscape: String? = SdkManagerInstance.getInstance()?.getConfigModel()?.subscriptionsConfig?.hero?.landscape
            val extras = bundleOf("url_port" to imgUPortrait, "url_land" to imgULandscape)

            activity.runOnUiThread {
                val TAG = "paywall"
                val paywallFragment: Fragment = activity.supportFragmentManager.findFragmentByTag(TAG) ?: PaywallFragment()
                // As in subscribe, a paywall that is already attached is left alone.
                if (!paywallFragment.isAdded()) {
                    activity.currentFocus?.apply {
                        clearFocus()
                        performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null)
                        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED)
                    }

                    val t = activity.supportFragmentManager.beginTransaction()

                    (paywallFragment as PaywallFragment).apply {
                        t.setReorderingAllowed(true)
                        t.addToBackStack(TAG)
                        arguments = extras
                        mParams = params
                        this.returnListener = returnListener
                    }

                    // Unlike subscribe this uses replace, so any fragment already in the overlay
                    // container is removed; the back stack entry lets back navigation restore it.
                    t.replace(com.sollario.container.R.id.fragment_overlay_container_view, paywallFragment, TAG)
                    t.commit()
                }
            }
        }catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    /**
     * Removes the tagged fragment in a fresh transaction instead of popping the back stack; if no
     * fragment has the tag, nothing happens.
     */
    override fun dismissPaywall(activity: AppCompatActivity) {
        try {
            val TAG = "paywall"

            activity.supportFragmentManager.findFragmentByTag(TAG)?.let {
                activity.supportFragmentManager.beginTransaction().remove(it).commit()
            }
        }catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }

    }

    /**
     * With a login manager the first value is the negation of its login state; without one it is
     * false. The result is then !isLoggedIn() OR that value. Example: no login manager and
     * super.isLoggedIn() false gives false, then true OR false, so authentication is required.
     */
    override fun requiresAuthentication(): Boolean {
        var requiresAuth = mLoginManager?.let { it.isLoggedIn() == false } ?: false
        requiresAuth = !isLoggedIn() || requiresAuth
        return requiresAuth
    }

    /**
     * A logged-in user is logged out through the login manager. Otherwise a subscriber may log out
     * only when the resource flag allows it. If neither holds, the listener gets no callback.
     */
    override fun logout(context: Context, listener: ISecurityCheckListener?) {
        try {
            if (mLoginManager?.isLoggedIn() == true) {
                mLoginManager?.logout(context, listener)
            }else if (mSubscriptionsAllowsLogout == true && hasSubscription()) {
                // Logging out a subscriber only stops store subscriptions from counting; the
                // purchase itself is untouched, and restorePurchases or a receipt postback turns
                // verification back on.
                toggleSubsVerification(false)
                val action = Action(Action.ActionName.LOGIN_LOGOUT, this.javaClass.simpleName)
                mReaderManager?.actionManager?.notify(action)
                listener?.success()
            }
        }catch (ex: Throwable) {
            val exception = ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex)
            ReaderManager.reportError(exception)
            listener?.failed(exception)
        }
    }

    /**
     * Updates the in-memory flag and saves it, so the choice survives restarts through init.
     */
    protected open fun toggleSubsVerification(toggle: Boolean) {
        try {
            mVerifyAgainstSubscriptions = toggle
            ReaderPreferences.getUserPrefs().edit().putBoolean(PREFS_VERIFY_AGAINST_SUBS, toggle).apply()
        }catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Restores store purchases, reporting success only when an App subscription is afterwards
     * found; a context that is not an AppCompatActivity fails the cast and ends in the outer
     * catch.
     */
    override fun restorePurchases(context: Context, listener: ISecurityCheckListener?) {
        try {
            // Verification is re-enabled first so that hasSubscription in the completion callback
            // counts the restored purchases.
            toggleSubsVerification(true)
            mPaymentsManager?.restorePurchases(context as AppCompatActivity, object : Listeners.CompleteFailedListener {
                override fun complete() {
                    try {
                        if (hasSubscription()) {
                            listener?.success()

                            // Mirrors the LOGIN_LOGOUT action sent by logout, so observers treat a
                            // restored subscription as a login.
                            if (mSubscriptionsAllowsLogout) {
                                val action = Action(Action.ActionName.LOGIN_SUCCESS, javaClass.simpleName)
                                mReaderManager?.actionManager?.notify(action)
                            }

                        } else {
                            listener?.failed(ContentException(ContentException.Reason.EXCEPTION))
                        }
                    }catch (ex: Throwable) {
                        val exception = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex)
                        ReaderManager.reportError(exception)
                        listener?.failed(exception)
                    }
                }

                override fun failed() {
                    listener?.failed(ContentException(ContentException.Reason.EXCEPTION))
                }
            })
        }catch (ex: Throwable) {
            val exception = ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex)
            ReaderManager.reportError(exception)
            listener?.failed(exception)
        }
    }

    /**
     * Shows the login UI when authentication is needed, otherwise reports success through the
     * login manager. With no login manager neither happens and the listener is never called.
     */
    override fun login(context: Context, listener: ISecurityCheckListener?, params: HashMap<String, String>?) {
        try {
            if(requiresAuthentication()) {
                mLoginManager?.showLogin(context, listener, params)
            }else {
                mLoginManager?.onLoginSuccess(listener)
            }
        }catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    /**
     * Decides whether a page may be opened. A null pageGuid, a failed page lookup and an unlocked
     * page all report success; only a locked page without access fails.
     */
    override fun allowPageAccess(publicationGuid: String?, editionGuid: String?, pageGuid: String?, completeFailedListener: ISecurityCheckListener?) {
        if (pageGuid != null) {
            // The page is loaded from the local database as type template, because isPageLocked
            // only judges TemplatePage instances.
            mReaderManager.contentManager.getPageFromDb(editionGuid, pageGuid, "template", object: IContentManager.IContentListener<BaseReaderPage> {
                override fun failed(exception: ContentException?) {
                    completeFailedListener?.success()
                }

                override fun deliverContent(page: BaseReaderPage?) {
                    if (isPageLocked(page)) {
                        if(!hasAccess("App", editionGuid, publicationGuid)) {
                            // The listener is told of the failure first, then the DENIED response
                            // is passed to notifyAccessCheckFailure with the same listener.
                            completeFailedListener?.failed(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK, this.javaClass.simpleName))
                            notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE.DENIED, completeFailedListener)
                        }else {
                            completeFailedListener?.success()
                        }
                    }else {
                        completeFailedListener?.success()
                    }
                }

            })
        }else {
            completeFailedListener?.success()
        }
    }

    /**
     * Checks in order: login, store subscription for accessType (only while verification is on),
     * edition purchase, then publication purchase. Example: logged out, verification off, edition
     * bought gives true at the edition step. No payments manager and not logged in gives false.
     */
    override fun hasAccess(accessType: String, editionGuid: String?, publicationGuid: String?): Boolean {
        if (isLoggedIn()) return true

        if (mVerifyAgainstSubscriptions) {
            if (mPaymentsManager?.hasSubscription(accessType) == true) return true
        }
        if (mPaymentsManager?.hasEditionAccess(editionGuid) == true) return true
        if (mPaymentsManager?.hasPublicationAccess(publicationGuid) == true) return true
        return false
    }

    /**
     * Only a TemplatePage whose original template name is not templateSection counts as locked.
     * Section pages, other page types and null are open.
     */
    override fun isPageLocked(page: BaseReaderPage?): Boolean {
        return if (page is TemplatePage) {
            page.getOriginalTemplateName() != "templateSection"
        }else false
    }

    override fun getPaymentsManager(): IPaymentsManager? {
        return mPaymentsManager
    }

    override fun buildVerificationManager(application: Application): IVerificationManager {
         return VerificationManager(application)
    }

    override fun getVerificationManager(): IVerificationManager? {
        return mVerificationManager
    }

    override fun buildLoginManager(actionManager: IActionManager, verificationManager: IVerificationManager): ILoginManager {
        return LoginsManager(actionManager, verificationManager)
    }

    override fun getLoginManager(): ILoginManager? {
        return mLoginManager
    }

    /**
     * Read from a string resource; deleteAccount accepts either an http URL or an email address
     * here.
     */
    override fun getDeleteAccountUri(): String? {
        return mApplication.getString(com.sollario.container.R.string.com_auth0_deleteAccountUrl)
    }

    /**
     * Routes account deletion by the configured target: an http URL goes to the API, a valid email
     * goes to deleteAccountViaEmail, anything else or a null target fails with INVALID_URL.
     */
    override fun deleteAccount(listener: ISecurityCheckListener?) {
        try {
            getDeleteAccountUri()?.let {
                // Wraps the caller's listener so a successful deletion is followed by logout,
                // which then reports success or failure to the caller.
                val deleteListener = object : ISecurityCheckListener {
                    override fun success() {
                        logout(mReaderManager.getApplicationContext().applicationContext, listener)
                    }
                    override fun failed(exception: ContentException) {
                        listener?.failed(exception)
                    }
                }

                if (!TextUtils.isEmpty(it) && it.startsWith("http")) {
                    deleteAccountViaAPI(it, deleteListener)
                }else if (PSUtils.isValidEmail(it)) {
                    deleteAccountViaEmail(it, deleteListener)
                }else {
                    listener?.failed(ContentException(ContentException.Reason.INVALID_URL, this.javaClass.simpleName))
                }
            }?:listener?.failed(ContentException(ContentException.Reason.INVALID_URL, this.javaClass.simpleName))
        }catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    override fun deleteAccountViaAPI(uri: String, listener: ISecurityCheckListener?) {
        try {
            // The auth0 provider name and the URL are handed to the login manager, which calls
            // back the wrapping listener built in deleteAccount.
            mLoginManager?.deleteAccount("auth0", uri, listener)
        }catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    override fun deleteAccountViaWebView(uri: String?, listener: ISecurityCheckListener?) {
        // Always fails with INVALID_ACCOUNT, without using the uri.
        listener?.failed(ContentException(ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCOUNT, this.javaClass.simpleName))
    }

    override fun deleteAccountViaEmail(uri: String?, listener: ISecurityCheckListener?) {
        // Always fails with INVALID_ACCOUNT, so an email target in deleteAccount ends in failure.
        listener?.failed(ContentException(ISecurityCheckListener.ACCESS_RESPONSE.INVALID_ACCOUNT, this.javaClass.simpleName))
    }

    /**
     * Posts a purchase receipt for the billing manager's current user and turns the reply into
     * site cookies. A null receipt or a missing postback handler produces no callback.
     */
    override fun sendReceiptPostback(receipt: PS_PurchaseReceipt?, listener: IVerificationListener?) {
        receipt?.let {
            try {
                // Verification is re-enabled before the postback so the new purchase counts when
                // updateCookies checks permission.
                toggleSubsVerification(true)

                mReceiptPostback?.let { pb ->
                    val currentUser: String? = mPaymentsManager?.getBillingManager()?.getCurrentUser()

                    pb.doReceiptPostback(currentUser, it, object: IPostbackListener {
                        override fun complete(response: IPostbackResponse?) {
                            try {
                                // The response is kept in memory before processing so
                                // getCustomerId can use it even if no cookie comes back.
                                mReceiptPostbackResponse = response
                                mReceiptPostback?.let { pb ->
                                    pb.processReceiptResponse(response) { cookie: JSONObject? ->
                                        if (cookie != null) {

                                            // Cookies are written before the response is saved, so
                                            // the in-memory state matches what was written. The
                                            // saved copy carries the cookie that init reapplies on
                                            // the next start.
                                            updateCookies(cookie, getCustomerId())

                                            response?.setCookie(cookie)
                                            mReceiptPostback?.saveResponse(response)

                                            listener?.response(null, null)
                                        }else {
                                            // A reply that yields no cookie is reported as
                                            // UNKNOWN, and the response is not saved.
                                            listener?.failed(ContentException(ContentException.Reason.UNKNOWN, this.javaClass.simpleName))
                                        }
                                    }
                                }
                            }catch (ex: Throwable) {
                                val exception = ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex)
                                ReaderManager.reportError(exception)
                                listener?.failed(exception)
                            }
                        }

                        override fun failed(ex: ContentException?) {
                            listener?.failed(ex)
                        }

                    })
                }
            }catch (ex: Throwable) {
                val exception = ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex)
                ReaderManager.reportError(exception)
                listener?.failed(exception)
            }
        }
    }

    override fun getReceiptPostbackHandler(context: Context): IReceiptPostback {
        // Creates the postback handler used by init; subclasses can supply another.
        return TimesMediaReceiptPostback(context)
    }

    /**
     * Prefers the login manager's customer id; a null or empty one falls back to the postback
     * response. Example: login id empty, response id present gives the response id.
     */
    override fun getCustomerId(): String? {
        var customerId = mLoginManager?.getCustomerId()
        if (TextUtils.isEmpty(customerId)) {
            customerId = mReceiptPostbackResponse?.getCustomerId()
        }
        return customerId
    }

    /**
     * A store App subscription counts only while verification is on; otherwise, or when none is
     * found, the superclass decides.
     */
    override fun hasSubscription(): Boolean {
        if (mVerifyAgainstSubscriptions) {
            if (mPaymentsManager?.hasSubscription("App") == true) return true
        }
        return super.hasSubscription()
    }

    override fun getSecureCookie(): JSONObject? {
        return mSecureCookie
    }

    /**
     * Writes the web session cookies for every known domain. A null cookie only clears session
     * cookies. Otherwise the cookie names, values and a user id are set on each domain, or the
     * cookies are expired when the user has no permission.
     */
    override fun updateCookies(cookie: JSONObject?, userId: String?) {
        if (cookie == null) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeSessionCookies { b -> Log.d(cookieManager.javaClass.simpleName, "removed cookies") }
        }else {

            val cookieName = cookie.optString("cookieName")
            val secureCookieName = cookie.optString("secureCookieName")
            var domain = cookie.optString("domain")
            // Cookie domains are stored with a leading dot, so example.com becomes .example.com,
            // and it matches the form getCookieDomains produces and collapses into the same set
            // entry.
            if (!domain.startsWith(".")) domain = ".$domain"

            // Permission is checked again at write time, so calling this after a logout or a
            // lapsed subscription expires the cookies instead of writing them.
            val hasPermission = isLoggedIn() || hasSubscription()
            val cookieValue: String
            val secureCookieValue: String
            if (hasPermission) {
                mSecureCookie = cookie
                // Values arrive URL-encoded and are decoded as UTF-8 before being written.
                cookieValue = URLDecoder.decode(cookie.optString("cookieValue"), "utf-8")
                secureCookieValue = URLDecoder.decode(cookie.optString("secureCookieValue"), "utf-8")
            }else {
                mSecureCookie = null
                // With no permission the pair becomes name=;Max-Age=0, giving the cookie an empty
                // value and an immediate expiry on each domain.
                cookieValue = ";Max-Age=0"
                secureCookieValue = ";Max-Age=0"
            }

            // The cookie's own domain is added to the configured list; the set keeps one entry per
            // domain and keeps insertion order.
            getCookieDomains().apply {
                add(domain)

                forEach {
                    CookieManager.getInstance().setCookie(it, "$cookieName=${cookieValue}")
                    CookieManager.getInstance().setCookie(it, "$secureCookieName=${secureCookieValue}")
                    CookieManager.getInstance().setCookie(it, "authId=${userId}")
                }
            }

            // After expiring the named cookies, all session cookies are removed as well.
            if (!hasPermission) {
                //Remove all session cookies
                val cookieManager = CookieManager.getInstance()
                cookieManager.removeSessionCookies { b -> Log.d(cookieManager.javaClass.simpleName, "removed cookies") }
            }
        }
    }

    /**
     * Builds a new set on each call from the domain list resource, giving each entry a leading
     * dot; the set is empty when mApplication is null, so callers may add to it freely.
     */
    protected open fun getCookieDomains(): MutableSet<String> {
        val domains: MutableSet<String> = LinkedHashSet()
        mApplication?.let { app->
            app.resources?.getStringArray(com.sollario.container.R.array.com_auth0_domainList)?.let {
                for (domain in it) domains.add(if (!domain.startsWith(".")) ".$domain" else domain)
            }
        }
        return domains
    }

    companion object {
        /**
         * Preference key for mVerifyAgainstSubscriptions, shared by init and
         * toggleSubsVerification.
         */
        const val PREFS_VERIFY_AGAINST_SUBS = "verifyAgainstSubscriptions"
    }

}
