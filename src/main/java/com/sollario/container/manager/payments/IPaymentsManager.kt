/*
 * Contract for the app's in-app billing layer: initialising billing, loading and verifying
 * products, tracking purchase receipts, restoring and making purchases, and answering whether a
 * subscription, edition or publication is unlocked. The asynchronous operations report their
 * results through completion, product or purchase listeners. Access checks and receipt lookups
 * return their answers directly.
 */
package com.sollario.container.manager.payments

import android.app.Activity
import android.content.Context

import com.sollario.subscriptionsdk.PS_BillingManager
import com.sollario.subscriptionsdk.PS_Misc
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import com.sollario.utilities.Listeners

import java.util.ArrayList

interface IPaymentsManager {

    fun getProductsHelper() : IProductsHelper?

    fun getBillingManager() : PS_BillingManager?

    fun init(context: Context, listener: Listeners.CompleteFailedListener?)
    fun verifyInAppPurchases(productIds: ArrayList<String>?, listener: Listeners.CompleteFailedListener?)
    fun getProducts(productIds: ArrayList<String>?, listener: IProductsListener?)

    /**
     * The receipt list and the id list may both be null.
     */
    fun getPurchases(): ArrayList<PS_PurchaseReceipt>?
    fun getPurchaseIDs(): ArrayList<String>?

    fun restorePurchases(activity: Activity?, listener: Listeners.CompleteFailedListener?)
    fun onRestorePurchases(activity: Activity, listener: Listeners.CompleteFailedListener?)

    fun hasSubscription(accessType: String): Boolean

    fun purchaseItem(activity: Activity,  productId: String?, listener: PS_Misc.PurchaseListener?)


    fun hasEditionAccess(editionGuid: String?): Boolean
    fun hasPublicationAccess(publicationGuid: String?): Boolean

    fun getOriginalJson(orderId : String) : String?
    fun getExpiryDate(productId : String?) : Long
}
