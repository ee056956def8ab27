package com.sollario.subscriptionsdk;

import android.app.Activity;

import com.sollario.utilities.Listeners;

/**
 * One store's billing: connects to the store and loads what the user owns (setup), buys a product
 * and names the store's user. A purchase the store does not confirm is reported as failed.
 */
public abstract class PS_BillingManager {

    // The store's id for the signed-in user, or null when the store gives none.
    public abstract String getCurrentUser();

    /**
     * Tells the listener complete when the store is ready and owned items are loaded, otherwise
     * failed.
     */
    public abstract void setup(Listeners.CompleteFailedListener listener);

    // accountId ties the purchase to an account (empty for none); a consumable purchase can be bought again.
    public abstract void purchase(Activity activity, String productId, String accountId, boolean consumable, PS_Misc.PurchaseListener listener);
}
