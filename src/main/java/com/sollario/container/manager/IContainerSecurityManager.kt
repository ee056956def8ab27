package com.sollario.container.manager

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.sollario.container.manager.logins.ILoginManager
import com.sollario.container.manager.logins.IVerificationListener
import com.sollario.container.manager.logins.IVerificationManager
import com.sollario.container.manager.payments.IPaymentsManager
import com.sollario.container.manager.payments.receipts.IReceiptPostback
import com.sollario.reader_sdk.component.action.IActionManager
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import org.json.JSONObject

/**
 * A security checker interface, for interrogating the background security system.
 *
 *
 * One of these will be injected into the App when security is requested,
 * for example to stop a user downloading content they haven't paid for.
 */
interface IContainerSecurityManager {


    /**
     * Get users current Customer Id
     */
    fun getCustomerId(): String?



    /**
     * Get the secureCookie from the container security manager
     *
     * @return JSONObject
     */
    fun getSecureCookie(): JSONObject?


    /**
     * Update the stored cookie and user id of the container security manager
     */
    fun updateCookies(cookie: JSONObject? = null, userId: String? = null)


    /**
     * Does this user need to be Authenicated / Authorised, before any content can be viewed?
     *
     * @return true if Authentication is required, false otherwise.
     */
    fun requiresAuthentication(): Boolean

    /**
     * Show the paywall
     */
    fun showPaywall(activity: AppCompatActivity, returnListener: ISecurityCheckListener?, params: HashMap<String,String>?)

    /**
     * Start a subscription / login checking process.
     *
     *
     * Security will be used to protect content, which means the user may have
     * to log-in / or put in some form of payment details.
     *
     * @param activity       the activity used to display subscription ui
     * @param securityListener       listener to receive the result of the subscribe call
     */
    fun subscribe(activity: AppCompatActivity, securityListener: ISecurityCheckListener?, params: HashMap<String,String>?)

    /**
     * Start a login process.
     *
     * Security will be used to protect content, which means the user may have
     * to log-in
     *
     * @param context        The current context
     * @param securityListener listener for results
     * @param params         optional key/value parameters
     */
    fun login(context: Context, securityListener: ISecurityCheckListener?, params: HashMap<String,String>?)

    /**
     * Logs the current user out and reports the result to the listener.
     */
    fun logout(context: Context, securityListener: ISecurityCheckListener?)

    /**
     * Restore any InApp Purchases / Subscriptions for the current user.
     *
     * @param context context used to restore purchases.
     */
    fun restorePurchases(context: Context, securityListener: ISecurityCheckListener?)


    /**
     * Helper wrapper for calling the security managers PaymentManager's Receipt Postback option.
     *
     * @param receipt        The receipt of the transaction, contains information of price, product etc.
     * @param verificationListener result handler
     */
    fun sendReceiptPostback(receipt: PS_PurchaseReceipt?, verificationListener: IVerificationListener?)

    /**
     * Called to dismiss the active paywall
     */
    fun dismissPaywall(context: AppCompatActivity)

    /**
     * Called to dismiss the active subscription view
     */
    fun dismissSubscriptionView(context: AppCompatActivity?)

    /**
     * Return the Payments Manager associated with the Security Manager
     */
    fun getPaymentsManager(): IPaymentsManager?

    /**
     * Return the Verification Manager associated with the Security Manager
     */
    fun getVerificationManager(): IVerificationManager?

    /**
     * Return the ILoginManager used to manage the user login/registration process with your authentication API
     */
    fun getLoginManager(): ILoginManager?

    /**
     * Meant to handle the building / instantiation of the ILoginManager manager.
     *
     * @param actionManager the actionManager to utilise for internal action calls
     *
     * @return the customer loginManager to use.
     */
    fun buildLoginManager(actionManager : IActionManager, verificationManager: IVerificationManager): ILoginManager?

    /**
     * Meant to handle the building / instantiation of the Verification manager.
     *
     * @return the customer verificationManager to use.
     */
    fun buildVerificationManager(application: Application): IVerificationManager?

    /**
     * Required as part of security manager, for performing Account deletion work-flows.
     *
     * Start deleting the account, for the given user
     * Example use would be via an account settings page, your background would present the user with
     * a warning and respective password / confirmation before calling this.
     *
     * @param securityListener to be fired on completion of the process.
     */
    fun deleteAccount(securityListener: ISecurityCheckListener?)

    /**
     * Deletes the account by way of the given email address and reports the result to the
     * listener.
     */
    fun deleteAccountViaEmail(email: String?, securityListener: ISecurityCheckListener?)

    /**
     * Deletes the account by calling the given URI and reports the result to the listener.
     */
    fun deleteAccountViaAPI(uri: String, securityListener: ISecurityCheckListener?)

    /**
     * Deletes the account through a web view at the given URL, reporting the result to
     * deleteListener.
     */
    fun deleteAccountViaWebView(url: String?, deleteListener: ISecurityCheckListener?)

    /**
     * URI for the account deletion request, or null when none is set.
     */
    fun getDeleteAccountUri(): String?

    /**
     * Provide a receipt postback handler
     *
     * @param context  application context
     *
     * @return IReceiptPostback
     */
    fun getReceiptPostbackHandler(context: Context): IReceiptPostback?
}
