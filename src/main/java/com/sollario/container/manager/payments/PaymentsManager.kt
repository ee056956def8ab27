/*
 * Connects the reader to in-app billing. init builds an InAppPaymentsHelper on the UI thread, and
 * when that helper reports it is ready, init wraps the helper's billing manager in a
 * ProductsHelper. Every later call checks whether that billing manager is a
 * PS_GoogleBillingManager or a PS_AmazonBillingManager before it buys, lists, restores or inspects
 * purchases. mPaymentsHelper and mProductsHelper are the shared state. Until init's ready callback
 * has run they are null, so calls either return their defaults (null, 0, an empty string, false or
 * SinglePurchase), end in a failure callback, or call no callback at all. Throwables are caught in
 * nearly every method, reported through ReaderManager.reportError and turned into failure
 * callbacks or default values.
 */
package com.sollario.container.manager.payments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import com.amazon.device.iap.model.ProductType
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.sollario.container.R
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.subscriptionsdk.PS_BillingManager
import com.sollario.subscriptionsdk.PS_Misc
import com.sollario.subscriptionsdk.amazon.PS_AmazonBillingManager
import com.sollario.subscriptionsdk.google.PS_GoogleBillingManager
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import com.sollario.subscriptionservice.subscription.component.Listeners.Listener_PaymentResponse
import com.sollario.subscriptionservice.subscription.component.Listeners.PaymentsListener
import com.sollario.subscriptionservice.subscription.component.helper.PaymentsHelper
import com.sollario.utilities.Listeners

import java.util.Calendar

/**
 * The class is open, and mProductsHelper, purchaseSubscription, purchaseNonSubscription and canAdd
 * are open too, so a subclass can change product handling, the two purchase flows and receipt
 * merging. mReaderManager is only passed on to ProductsHelper when it is built.
 */
open class PaymentsManager(protected val mReaderManager: IReaderManager) : IPaymentsManager {
    /**
     * Stays null until the payments helper reports ready. getProducts reads its mProductMap as a
     * product cache, and hasSubscription reads its available-product lists.
     */
    protected open var mProductsHelper: ProductsHelper? = null
    /**
     * Set inside init's UI-thread task. Its mSubscriptionManager.billingManager is the object
     * whose runtime type picks the Google or Amazon branch in every method below.
     */
    protected var mPaymentsHelper: PaymentsHelper? = null

    /**
     * Setup payment manager
     */
    override fun init(context: Context, listener: Listeners.CompleteFailedListener?) {

        // The work is posted to the UI thread, so init returns before either helper exists.
        // Callers must wait for the listener before they use the other methods. Success is
        // signalled by ProductsHelper.setup through this same listener, not by init itself.
        PSThreadManager.getInstance().submitOnUiThread {
            try {
                // mPaymentsHelper is assigned before initializePayments is called, so that the
                // ready callback can read the billing manager from it.
                mPaymentsHelper = InAppPaymentsHelper(context)
                mPaymentsHelper?.initializePayments(context, object : PaymentsListener {
                    override fun paymentsReady() {
                        try {
                            // The ProductsHelper can only be built here, after payments are ready,
                            // because it needs the billing manager. If the manager is still null
                            // at this point, null is passed through.
                            mProductsHelper = ProductsHelper(
                                context,
                                mReaderManager,
                                mPaymentsHelper?.mSubscriptionManager?.billingManager
                            )
                            // The caller's listener is handed on, so ProductsHelper.setup decides
                            // when complete or failed fires.
                            mProductsHelper?.setup(listener)
                        } catch (t: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                        }
                    }

                    // When initialization fails, mProductsHelper stays null, so later product
                    // queries fall back to their defaults.
                    override fun paymentsFailed() {
                        try {
                            listener?.failed()
                        } catch (t: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                        }
                    }
                })
            } catch (t: Throwable) {
                // Reached when constructing or starting the helper throws. The error is reported
                // and the caller is told setup failed.
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                listener?.failed()
            }
        }
    }

    /**
     * Verifies the supplied Product IDs
     * @param productIds
     * @param listener
     */
    override fun verifyInAppPurchases(productIds: ArrayList<String>?, listener: Listeners.CompleteFailedListener?) {
        try {
            // A null list is ignored. Verification and its callbacks are fully delegated to
            // ProductsHelper.verifyProducts, and getProducts reads mProductMap again once this
            // completes.
            if (productIds != null) mProductsHelper?.verifyProducts(productIds, listener)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            listener?.failed()
        }
    }


    /**
     * Purchase a product from Google or Amazon
     * @param productId The product ID to purchase
     * @param listener The Purchase Listener
     */
    override fun purchaseItem(activity: Activity, productId: String?, listener: PS_Misc.PurchaseListener?) {
        try {
            // A null or empty product id fails at once, without touching any billing manager.
            if (!TextUtils.isEmpty(productId)) {
                // The single-element id list is only used by the Amazon lookup below.
                val ids = ArrayList(setOf(productId))
                // Any manager that is not a PS_GoogleBillingManager, including null, takes the
                // else branch and is cast to PS_AmazonBillingManager. A null or different type
                // makes that cast throw, which lands in the catch below and calls onPurchaseFail.
                when (mPaymentsHelper?.mSubscriptionManager?.billingManager) {
                    is PS_GoogleBillingManager -> {
                        // The Google path needs SKU details the purchase helper already holds.
                        // Without them the purchase is refused rather than started with an unknown
                        // type.
                        val skuDetails = (mPaymentsHelper?.mSubscriptionManager?.billingManager as PS_GoogleBillingManager).googlePurchaseHelper.getSkuDetails(productId)
                        if (skuDetails != null) {
                            // The type is compared to "subs" ignoring case. For example, "subs" or
                            // "SUBS" goes to purchaseSubscription, and "inapp" goes to
                            // purchaseNonSubscription.
                            if ("subs".equals(skuDetails.getType(), true)) {
                                purchaseSubscription(activity, productId, listener)
                            }
                            else {
                                purchaseNonSubscription(activity, productId, listener)
                            }
                        }
                        else {
                            listener?.onPurchaseFail()
                        }
                    }
                    else -> {
                        (mPaymentsHelper?.mSubscriptionManager?.billingManager as PS_AmazonBillingManager).getSkuProductList(
                            ids
                        ) { productHashMap ->
                            try {
                                // getSkuProductList delivers a map asynchronously. Each value's
                                // sku is matched against productId ignoring case, and its
                                // productType picks the subscription or single-purchase flow.
                                for (item in productHashMap.values) {
                                    if (productId.equals(item.sku, true)) {
                                        if (item.productType === ProductType.SUBSCRIPTION) {
                                            purchaseSubscription(activity, productId, listener)
                                        } else {
                                            purchaseNonSubscription(activity, productId, listener)
                                        }
                                        // Stops after the first match, so at most one purchase
                                        // flow is started even if two SKUs differ only in case.
                                        break
                                    }
                                }
                            } catch (t: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                            }
                        }
                    }
                }
            }
            else {
                listener?.onPurchaseFail()
            }
        }
        catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            listener?.onPurchaseFail()
        }
    }

    /**
     * Starts a subscription purchase through the payments helper and relays its success receipt or
     * failure unchanged to the caller's listener. A throw while starting the purchase is reported
     * and turned into onPurchaseFail.
     */
    protected open fun purchaseSubscription(activity: Activity, productId: String?, listener: PS_Misc.PurchaseListener?) {
        try {
            mPaymentsHelper?.doSubscriptionPurchase(activity, productId, "", object : PS_Misc.PurchaseListener {
                override fun onPurchaseSuccess(purchase: PS_PurchaseReceipt) {
                    listener?.onPurchaseSuccess(purchase)
                }

                override fun onPurchaseFail() {
                    listener?.onPurchaseFail()
                }
            })
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            listener?.onPurchaseFail()
        }
    }

    /**
     * Starts a one-off purchase and adapts Listener_PaymentResponse to PS_Misc.PurchaseListener.
     * Only the receipt from onSuccess is passed on; the first argument and resultCode are dropped.
     */
    protected open fun purchaseNonSubscription(activity: Activity, productId: String?, listener: PS_Misc.PurchaseListener?) {
        try {
            mPaymentsHelper?.doSinglePurchase(activity, productId, -1, false, object : Listener_PaymentResponse {
                override fun onSuccess(any: Any, resultCode: Int, purchaseReceipt: PS_PurchaseReceipt) {
                    listener?.onPurchaseSuccess(purchaseReceipt)
                }

                override fun onFailure() {
                    listener?.onPurchaseFail()
                }
            })
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            listener?.onPurchaseFail()
        }
    }

    /**
     * Restore purchases
     * @param listener the Completed/Fail listener
     */
    override fun restorePurchases(activity: Activity?, listener: Listeners.CompleteFailedListener?) {
        try {
            // Restoring is delegated to ProductsHelper.verifyPurchases, which receives the
            // activity and the listener as they are.
            if (mProductsHelper != null) mProductsHelper?.verifyPurchases(activity, listener)
        }
        catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            listener?.failed()
        }
    }

    /**
     * Gets the List of Products from the supplied array of Product Ids
     * @param productIds - array of product ids
     * @param listener - the Products Listener
     */
    override fun getProducts(productIds: ArrayList<String>?, listener: IProductsListener?) {
        try {
            //Check if products have already been verified and cached
            if (productIds == null || productIds.all { productId -> mProductsHelper?.mProductMap?.containsKey(productId) == true }) {
                // Hands over every cached product, not only the ids that were requested.
                listener?.obtainedProducts(mProductsHelper?.mProductMap?.values)
            } else {
                // After verification succeeds, the whole updated map's values are returned, read
                // through mProductsHelper at callback time.
                verifyInAppPurchases(productIds, object : Listeners.CompleteFailedListener {
                    override fun complete() {
                        if (listener != null) listener.obtainedProducts(mProductsHelper?.mProductMap?.values)
                    }

                    override fun failed() {
                        listener?.failed()
                    }
                })
            }
        }
        catch (t: Throwable) {
            val exception = ContentException(
                ContentException.Reason.EXCEPTION,
                javaClass.simpleName,
                t
            )
            ReaderManager.reportError(exception)
            // Unlike the verification failure above, this path passes the wrapped exception to the
            // listener's failed overload.
            listener?.failed(exception)
        }
    }

    /**
     * Get the expiry date for the provided Product Id
     * @param productId product id to test
     * @return expiry date or -9999 if never expires
     */
    override fun getExpiryDate(productId: String?): Long {
        // Google expiry comes straight from the purchase helper. Amazon yields -9999 for a
        // subscription and 0 for anything else. No receipt, no manager or an error gives 0.
        // hasSubscription reads -9999 as never expiring, and a positive value as epoch
        // milliseconds for Calendar.
        try {
            when (mPaymentsHelper?.mSubscriptionManager?.billingManager) {
                is PS_GoogleBillingManager -> {
                    return (mPaymentsHelper?.mSubscriptionManager?.billingManager as PS_GoogleBillingManager).googlePurchaseHelper.getExpiryDate(
                        productId
                    )
                }

                is PS_AmazonBillingManager -> {
                    //NOTE: Amazon subscriptions are treated as never expiring
                    val receipts = (mPaymentsHelper?.mSubscriptionManager?.billingManager as PS_AmazonBillingManager).getPurchaseReceipts()[productId]
                    // Only the first receipt stored for the product decides the Amazon result.
                    if (receipts != null && receipts.size > 0) return if (receipts[0].productType === ProductType.SUBSCRIPTION) -9999 else 0
                }
            }
        }
        catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        return 0
    }

    /**
     * Get the Type of Product we are dealing with
     * @param productId
     * @return a PS_PurchaseReceipt.PurchaseType
     */
    fun getProductType(productId: String?): PS_PurchaseReceipt.PurchaseType {
        // A null id skips every lookup and returns SinglePurchase. getPurchases uses this to label
        // Google receipts, and hasSubscription's single-purchase branch depends on that label.
        if (productId != null) {
            try {
                when (mPaymentsHelper?.mSubscriptionManager?.billingManager) {
                    is PS_GoogleBillingManager -> {
                        val skuDetails = (mPaymentsHelper?.mSubscriptionManager?.billingManager as PS_GoogleBillingManager).googlePurchaseHelper.getSkuDetails(productId)
                        if (skuDetails != null) {
                            // Only BillingClient.SkuType.SUBS maps to Subscription. Every other
                            // SKU type is treated as a single purchase.
                            return when (skuDetails.type) {
                                BillingClient.SkuType.SUBS -> PS_PurchaseReceipt.PurchaseType.Subscription
                                else -> PS_PurchaseReceipt.PurchaseType.SinglePurchase
                            }
                        }
                        else {
                            // Missing SKU details are logged and treated as a single purchase, not
                            // as an error.
                            Log.e(javaClass.simpleName, "Unable to get details for: $productId")
                            return PS_PurchaseReceipt.PurchaseType.SinglePurchase
                        }
                    }

                    is PS_AmazonBillingManager -> {
                        val receipts = (mPaymentsHelper?.mSubscriptionManager?.billingManager as PS_AmazonBillingManager).getPurchaseReceipts()[productId]
                        // For Amazon, the first stored receipt's productType decides. A product
                        // with no receipts falls through to the SinglePurchase default below.
                        if (receipts != null && receipts.size > 0) return if (receipts[0].productType === ProductType.SUBSCRIPTION) PS_PurchaseReceipt.PurchaseType.Subscription else PS_PurchaseReceipt.PurchaseType.SinglePurchase
                    }
                }
            }
            catch (t: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            }
        }
        return PS_PurchaseReceipt.PurchaseType.SinglePurchase
    }

    /**
     * Get the original json parameter used when initiating the purchase
     * @param orderId The transaction ID
     * @return The original Json as a String
     */
    override fun getOriginalJson(orderId: String): String {
        try {
            // Only the Google branch searches. The Amazon branch is empty, so it, a null manager,
            // no match or an error all fall back to an empty string.
            when (mPaymentsHelper?.mSubscriptionManager?.billingManager) {
                is PS_GoogleBillingManager -> {
                    val allPurchases = (mPaymentsHelper?.mSubscriptionManager?.billingManager as PS_GoogleBillingManager).googlePurchaseHelper.getPurchases()
                    if (allPurchases != null) {
                        // The helper's purchases map is two-level: the outer keys are walked
                        // first, then each inner map of product id to Purchase. Iteration runs
                        // over a copy of the outer key set.
                        val purchaseTypes = ArrayList(allPurchases.keys)
                        for (purchaseType in purchaseTypes) {
                            // Unchecked cast of each inner value. A value that is not a HashMap
                            // throws, and the catch below turns that into the empty-string result.
                            val productMap = allPurchases[purchaseType] as HashMap<String, Purchase>?
                            if (productMap != null) {
                                val productIds = productMap.keys
                                for (productId in productIds) {
                                    val purchase = productMap[productId]
                                    if (purchase != null) {
                                        // Linear search over every purchase. The first purchase
                                        // whose orderId equals the argument supplies its
                                        // originalJson.
                                        if (purchase.orderId == orderId) {
                                            return purchase.originalJson
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                is PS_AmazonBillingManager -> {
                }
            }
        }
        catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        return ""
    }

    /**
     * Fetch all previously successful purchases for the Google or Amazon versions
     */
    override fun getPurchases(): ArrayList<PS_PurchaseReceipt>? {
        // The Google path turns each stored Purchase into a PS_PurchaseReceipt. The Amazon path
        // builds bare receipts from the receipt map's keys. Either path returns null instead of an
        // empty list, which hasSubscription treats as having no purchases.
        try {
            when (mPaymentsHelper?.mSubscriptionManager?.billingManager) {
                is PS_GoogleBillingManager -> {
                    val allPurchases = (mPaymentsHelper?.mSubscriptionManager?.billingManager as PS_GoogleBillingManager).googlePurchaseHelper.getPurchases()
                    if (allPurchases != null) {
                        val purchaseTypes = ArrayList(allPurchases.keys)
                        val purchases = ArrayList<PS_PurchaseReceipt>()
                        for (purchaseType in purchaseTypes) {
                            val productMap = allPurchases[purchaseType] as HashMap<String, Purchase>?
                            if (productMap != null) {
                                val productIds = productMap.keys
                                for (productId in productIds) {
                                    val purchase = productMap[productId]
                                    if (purchase != null) {
                                        // A purchase is kept only if its token and first SKU are
                                        // non-empty. Only skus[0] becomes the receipt's productId,
                                        // so any further SKUs on the same purchase are not listed.
                                        if (!TextUtils.isEmpty(purchase.purchaseToken) && !TextUtils.isEmpty(purchase.skus[0])) {
                                            val purchaseReceipt = PS_PurchaseReceipt().apply {
                                                this.productId = purchase.skus[0]
                                                // Inside apply, productType is the receipt's own
                                                // field, set from getProductType with the productId
                                                // assigned one line above.
                                                productType = getProductType(this.productId)
                                                token = purchase.purchaseToken
                                            }

                                            // canAdd first drops an earlier token-less receipt for
                                            // the same product, then this receipt is appended. For
                                            // example, [A(no token), B(token)] plus a new A(token)
                                            // becomes [B, A(token)].
                                            if (canAdd(purchaseReceipt, purchases)) purchases.add(
                                                purchaseReceipt
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        if (purchases.size > 0) return purchases
                    }
                }

                is PS_AmazonBillingManager -> {
                    val purchases = ArrayList<PS_PurchaseReceipt>()
                    // Iterates over a copy of the Amazon receipt map's keys. Each product id gets
                    // one receipt with only productId set. Token and productType keep whatever
                    // defaults PS_PurchaseReceipt has.
                    for (productId in ArrayList((mPaymentsHelper?.mSubscriptionManager?.billingManager as PS_AmazonBillingManager).getPurchaseReceipts().keys)) {
                        val purchaseReceipt = PS_PurchaseReceipt().apply {
                            this.productId = productId
                        }

                        // Map keys are unique, so canAdd finds no earlier receipt with the same id
                        // here and every id is added once.
                        if (canAdd(purchaseReceipt, purchases)) purchases.add(purchaseReceipt)
                    }
                    if (purchases.size > 0) return purchases
                }
            }
        }
        catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        return null
    }

    /**
     * Prepare the purchases array for the Purchase Receipt, removing the last earlier receipt
     * for the same product that has no token
     * @param purchaseReceipt
     * @param purchases
     * @return always true
     */
    protected open fun canAdd(
        purchaseReceipt: PS_PurchaseReceipt,
        purchases: ArrayList<PS_PurchaseReceipt>
    ): Boolean {
        // Scans the whole list and remembers the last earlier receipt with the same productId and
        // an empty token, so at most one receipt is removed per call. For example, [A(""), A(""),
        // B] with a new A removes index 1 and leaves [A(""), B].
        try {
            var indexToRemove = -1
            if (purchases.size > 0) {
                for (index in purchases.indices) {
                    val item = purchases[index]
                    if (item.productId == purchaseReceipt.productId) {
                        if (TextUtils.isEmpty(item.token)) indexToRemove = index
                    }
                }
                if (indexToRemove != -1) purchases.removeAt(indexToRemove)
            }
        }
        catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        // Callers add the receipt whenever this returns true, so a subclass override can return
        // false to keep it out of the list.
        return true
    }

    /**
     * Get purchase IDs
     */
    override fun getPurchaseIDs(): ArrayList<String>? {
        // For Google, the result is a copy of the purchases map's top-level keys, which may be an
        // empty list. For Amazon, it is the receipt map's product ids, or null when that map is
        // null or empty. Errors and a null manager give null.
        try {
            when (mPaymentsHelper?.mSubscriptionManager?.billingManager) {
                is PS_GoogleBillingManager -> {
                    val allPurchases = (mPaymentsHelper?.mSubscriptionManager?.billingManager as PS_GoogleBillingManager).googlePurchaseHelper.getPurchases()
                    if (allPurchases != null) {
                        //Return list of Purchase Ids (In-App and Subs)
                        return ArrayList(allPurchases.keys)
                    }
                }

                is PS_AmazonBillingManager -> {
                    val purchaseReceipts = (mPaymentsHelper?.mSubscriptionManager?.billingManager as PS_AmazonBillingManager).getPurchaseReceipts()
                    if (purchaseReceipts != null && purchaseReceipts.size > 0) {
                        return ArrayList(purchaseReceipts.keys)
                    }
                }
            }
        }
        catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        return null
    }

    override fun onRestorePurchases(activity: Activity, listener: Listeners.CompleteFailedListener?) {
        try {
            // The when has no else branch, so a null or unrecognised billing manager does nothing,
            // and the listener is not called.
            when (val billingManager = mPaymentsHelper?.mSubscriptionManager?.billingManager) {
                is PS_GoogleBillingManager -> {
                    // For Google, the activity opens the subscriptions page from the
                    // urls_googleSubscriptions string resource. The result arrives in the
                    // activity's onActivityResult with request code
                    // PurchaseConsts.SUBSCRIPTION_RESTORE; the listener is not called on this
                    // path.
                    activity.startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.urls_googleSubscriptions))), PurchaseConsts.SUBSCRIPTION_RESTORE)
                }
                is PS_AmazonBillingManager -> {
                    // For Amazon, both outcomes call destroy() on the billing manager before
                    // notifying the listener, so listener code runs after destroy() has been
                    // called. A throw inside either callback is reported but does not reach the
                    // listener.
                    billingManager.restoreTransactions(object : PS_Misc.TransactionRestoreListener {
                        override fun onTransactionsRestored() {
                            try {
                                billingManager.destroy()
                                listener?.complete()
                            } catch (t: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                            }
                        }

                        override fun onTransactionsRestoreFailed() {
                            try {
                                billingManager.destroy()
                                listener?.failed()
                            } catch (t: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                            }
                        }
                    })
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            listener?.failed()
        }
    }

    /**
     * Test if the current guid, (could be an edition or publication) has a subscription/access Product related to it
     * NOTE: This will check if any product related to the associated edition/publication guid has been purchased and
     * not just the fact that it is available to purchase
     * @param accessType Can be Edition, Publication, App (Whole app access), Reader (Access to all Editions within the app), or the productId
     * @return true if has access to item otherwise false
     */
    override fun hasSubscription(accessType: String): Boolean {
        // Access requires both the available-product lists and a non-null purchase list; otherwise
        // the method ends with false. The accessType string picks one of three checks: "App" for
        // whole-app products, "Reader" for reader products, and anything else as a key into the
        // single-purchase map.
        try {
            val availableProducts = mProductsHelper?.getAvailableProducts()
            if (availableProducts != null) {
                val productIDs: ArrayList<String>
                val purchases = getPurchases()
                if (purchases != null) {
                    when (accessType) {
                        "App" -> {
                            // Candidate ids are the app products plus the blacklist entry stored
                            // under the "App" key. Only purchased receipts whose productId is
                            // among them are checked.
                            productIDs = ArrayList()
                            availableProducts.app?.let { productIDs.addAll(it) }
                            availableProducts.blacklist?.get(accessType)?.let { productIDs.addAll(it) }
                            productIDs.trimToSize()
                            if (productIDs.isNotEmpty()) {
                                val productReceipts: List<PS_PurchaseReceipt?>? = purchases.filter { receipt -> productIDs.contains(receipt.productId) }
                                val now = Calendar.getInstance()
                                val expiryDate = Calendar.getInstance()
                                if (productReceipts != null) {
                                    for (productReceipt in productReceipts) {
                                        // For example, if one receipt reports -9999, access is
                                        // granted at once. A receipt reporting 0 is skipped. A
                                        // positive value grants access only if it lies after the
                                        // current time.
                                        val expiryDateVal = getExpiryDate(productReceipt!!.productId)
                                        if (expiryDateVal == -9999L) return true //Never expires therefore access granted
                                        if (expiryDateVal > 0) {
                                            expiryDate.timeInMillis = expiryDateVal
                                            Log.w("Jordan", "[" + productReceipt.productId + "] Expiry date: " + expiryDate.toString())

                                            //-- Check dates --//
                                            if (now.before(expiryDate)) {
                                                //Valid return true
                                                return true
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        "Reader" -> {
                            // Same check as the "App" branch, but using the reader list and the
                            // blacklist entry under "Reader". Only a positive expiry later than
                            // now grants access in this branch.
                            productIDs = ArrayList()
                            availableProducts.reader?.let { productIDs.addAll(it) }
                            availableProducts.blacklist?.get(accessType)?.let { productIDs.addAll(it) }
                            productIDs.trimToSize()
                            if (productIDs.isNotEmpty()) {
                                val productReceipts: List<PS_PurchaseReceipt?>? = purchases.filter { receipt -> productIDs.contains(receipt!!.productId) }
                                val now = Calendar.getInstance()
                                val expiryDate = Calendar.getInstance()
                                if (productReceipts != null) {
                                    for (productReceipt in productReceipts) {
                                        val expiryDateVal = getExpiryDate(productReceipt!!.productId)
                                        if (expiryDateVal > 0) {
                                            expiryDate.timeInMillis = expiryDateVal
                                            Log.w("Jordan", "[" + productReceipt.productId + "] Expiry date: " + expiryDate.toString())

                                            //-- Check dates --//
                                            if (now.before(expiryDate)) {
                                                //Valid return true
                                                return true
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else -> {
                            //Check if product is a single purchase product
                            val singlePurchase = availableProducts.singlePurchase
                            // The accessType, such as an edition or publication guid, is looked up
                            // in the singlePurchase map to get the product ids that unlock it.
                            // With no map entry, the id list stays empty and nothing matches.
                            if (singlePurchase != null) {
                                productIDs = ArrayList<String>()
                                val productIds = singlePurchase[accessType]
                                if (productIds != null) {
                                    productIDs.addAll(productIds)
                                }
                                //Check if any of the productIDS are associated to this access request and the user has purchased one of them
                                val singleProducts: List<PS_PurchaseReceipt?>? = purchases.filter { receipt -> productIDs.contains(receipt!!.productId) }
                                // Any matching purchased receipt labelled SinglePurchase grants
                                // access. Receipts labelled Subscription are ignored in this
                                // branch.
                                if (singleProducts != null && singleProducts.isNotEmpty()) {
                                    for (purchase in singleProducts) {
                                        //Only single purchases grant access here
                                        if (purchase!!.productType === PS_PurchaseReceipt.PurchaseType.SinglePurchase) return true
                                    }
                                }
                            }
                            // This check is reached whether or not singlePurchase exists. For
                            // example, if free holds "E1", then accessType "E1" returns true even
                            // without a matching purchase.
                            val free = availableProducts.free
                            if (free != null && free.isNotEmpty()) {
                                // A non-empty free list gives the final answer. An empty or null
                                // free list gives false.
                                return free.contains(accessType)
                            }
                            return false
                        }
                    }
                }
            }
        }
        catch (t: Throwable) {
            // Any throw during the checks is reported and the method ends with false.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        return false
    }

    override fun hasEditionAccess(editionGuid: String?): Boolean {

        // A null guid is never looked up. Any other guid becomes the accessType, so it takes the
        // single-purchase and free check unless it equals "App" or "Reader".
        return if (editionGuid != null) {
            try {
                hasSubscription(editionGuid)
            } catch (t: Throwable) {
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        t
                    )
                )
                false
            }
        }
        else {
            false
        }
    }

    override fun hasPublicationAccess(publicationGuid: String?): Boolean {
        // Same rule as hasEditionAccess: a null guid is false, and a non-null guid is passed to
        // hasSubscription.
        return if (publicationGuid != null) {
            try {
                hasSubscription(publicationGuid)
            } catch (t: Throwable) {
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        t
                    )
                )
                false
            }
        }
        else {
            false
        }
    }

    override fun getProductsHelper(): IProductsHelper? {
        // Null until the payments helper has reported ready during init.
        return mProductsHelper
    }

    override fun getBillingManager(): PS_BillingManager? {
        // Null until init has created the payments helper and its subscription manager holds a
        // billing manager. The runtime type of this value decides every Google or Amazon branch in
        // the class.
        return mPaymentsHelper?.mSubscriptionManager?.billingManager
    }
}
