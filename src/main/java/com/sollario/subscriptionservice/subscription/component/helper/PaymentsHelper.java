package com.sollario.subscriptionservice.subscription.component.helper;

import android.app.Activity;
import android.content.Context;

import com.sollario.subscriptionsdk.PS_BillingManager;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.amazon.PS_AmazonBillingManager;
import com.sollario.subscriptionsdk.google.PS_GoogleBillingManager;
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.Listeners.CompleteFailedListener;

/**
 * In-app purchases through the device's store. initializePayments makes the store's billing
 * manager and reports ready once the store has answered with what the user owns.
 */
public class PaymentsHelper {

    // Holds the billing manager of the device's store once initializePayments has made it.
    public static class SubscriptionManager {
        public PS_BillingManager billingManager;
    }

    protected Context mContext;
    /**
     * Null until initializePayments runs; both purchase methods dereference it, so they must come
     * after.
     */
    public SubscriptionManager mSubscriptionManager;

    public PaymentsHelper(Context context) {
        mContext = context;
    }

    // The app's Play public key (Base64), which Google purchases must verify against; none by default.
    public String getPublicKey() {
        return "";
    }

    /**
     * Calling it again replaces the billing manager, and the listener then hears from the new
     * one's setup.
     */
    public void initializePayments(Context context, final Listeners.PaymentsListener listener) {
        mSubscriptionManager = new SubscriptionManager();
        // Google devices get the Play manager, checked against getPublicKey; every other device
        // gets the Amazon one.
        mSubscriptionManager.billingManager = DeviceUtils.isGoogle() ? new PS_GoogleBillingManager(context, getPublicKey()) : new PS_AmazonBillingManager();
        mSubscriptionManager.billingManager.setup(new CompleteFailedListener() {
            @Override
            public void complete() {
                listener.paymentsReady();
            }

            @Override
            public void failed() {
                listener.paymentsFailed();
            }
        });
    }

    // accountId ties the subscription to an account; empty for none.
    public void doSubscriptionPurchase(Activity activity, String productId, String accountId, PS_Misc.PurchaseListener listener) {
        // Not consumable: a bought subscription stays owned.
        mSubscriptionManager.billingManager.purchase(activity, productId, accountId, false, listener);
    }

    // The listener gets back the activity and requestCode; a consumable product can be bought again.
    public void doSinglePurchase(final Activity activity, String productId, final int requestCode, boolean consumable, final Listeners.Listener_PaymentResponse listener) {
        // No account is tied to a single purchase; the listener below carries activity and
        // requestCode through to the caller.
        mSubscriptionManager.billingManager.purchase(activity, productId, "", consumable, new PS_Misc.PurchaseListener() {
            @Override
            public void onPurchaseSuccess(PS_PurchaseReceipt receipt) {
                listener.onSuccess(activity, requestCode, receipt);
            }

            @Override
            public void onPurchaseFail() {
                // A failed purchase reports only onFailure, with nothing of the request.
                listener.onFailure();
            }
        });
    }
}
