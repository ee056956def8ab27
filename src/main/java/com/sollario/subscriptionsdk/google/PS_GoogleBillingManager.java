/*
 * Play billing behind the store-neutral manager interface: each call is passed to one shared
 * helper, which holds the connection, the product details and the owned purchases. The helper is
 * public so callers can reach Play-specific data, such as product details, that the base interface
 * does not offer.
 */
package com.sollario.subscriptionsdk.google;

import android.app.Activity;
import android.content.Context;

import com.sollario.subscriptionsdk.PS_BillingManager;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.utilities.Listeners;

public class PS_GoogleBillingManager extends PS_BillingManager {

    public final PS_GooglePurchaseHelper googlePurchaseHelper;

    // publicKey: the app's Play public key, which every purchase must verify against.
    public PS_GoogleBillingManager(Context context, String publicKey) {
        // The helper builds its own billing client here; nothing connects until setup runs.
        googlePurchaseHelper = new PS_GooglePurchaseHelper(context, publicKey);
    }

    // Play names no user to the app.
    @Override
    public String getCurrentUser() {
        return null;
    }

    @Override
    public void setup(Listeners.CompleteFailedListener listener) {
        googlePurchaseHelper.connect(listener);
    }

    @Override
    public void purchase(Activity activity, String productId, String accountId, boolean consumable, PS_Misc.PurchaseListener listener) {
        googlePurchaseHelper.purchase(activity, productId, accountId, consumable, listener);
    }
}
