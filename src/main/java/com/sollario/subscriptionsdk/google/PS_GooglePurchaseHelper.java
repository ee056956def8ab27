/*
 * Keeps one billing client and two caches on it: product details filled by queryProducts, and
 * owned purchases filled by updateSubscriptions and by each successful purchase. connect must
 * finish first, and purchase only works for ids whose details are already cached. One purchase is
 * in flight at a time: its listener and consumable flag are stored in fields and read when the
 * store calls onPurchasesUpdated. Every purchase passes the same signature check before it is kept
 * or reported.
 */
package com.sollario.subscriptionsdk.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;
import com.sollario.utilities.Listeners;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Google Play billing: product details, the purchases the user owns grouped by product type
 * ("subs", "inapp") then product id, and the purchase flow. A purchase counts only when it is
 * purchased and its signature verifies with the app's Play public key.
 */
public class PS_GooglePurchaseHelper implements PurchasesUpdatedListener {

    public interface ProductsListener {
        void onProducts(int responseCode, List<SkuDetails> products);
    }

    /**
     * Matches each number-and-unit pair of an ISO 8601 period, such as "1", "M" in "P1M".
     */
    private static final Pattern PERIOD = Pattern.compile("(\\d+)([YMWD])");

    protected final BillingClient mBillingClient;
    protected final String mPublicKey;
    protected final HashMap<String, SkuDetails> mSkuDetails = new HashMap<>();
    protected final HashMap<String, HashMap<String, Purchase>> mPurchases = new HashMap<>();
    /**
     * The listener of the purchase in flight; a new purchase replaces it.
     */
    protected PS_Misc.PurchaseListener mPurchaseListener;
    protected boolean mConsumable;

    public PS_GooglePurchaseHelper(Context context, String publicKey) {
        mPublicKey = publicKey;
        mBillingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
    }

    // Connects to the store, then loads the purchases the user owns.
    public void connect(final Listeners.CompleteFailedListener listener) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            // Makes sure the listener hears at most one outcome, even if the service disconnects
            // after setup has answered.
            boolean answered;

            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (answered)
                    return;
                answered = true;
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    updateSubscriptions(listener);
                else if (listener != null)
                    listener.failed();
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (!answered && listener != null)
                    listener.failed();
                answered = true;
            }
        });
    }

    public SkuDetails getSkuDetails(String productId) {
        return mSkuDetails.get(productId);
    }

    public Map<String, HashMap<String, Purchase>> getPurchases() {
        return mPurchases;
    }

    /**
     * The end of the current period of an owned subscription, in milliseconds: the store lists only
     * subscriptions in force, so it is the first period boundary after now counted from the
     * purchase time. 0 when the product is not an owned subscription or its period is unknown.
     */
    public long getExpiryDate(String productId) {
        HashMap<String, Purchase> subs = mPurchases.get(BillingClient.SkuType.SUBS);
        Purchase purchase = subs != null ? subs.get(productId) : null;
        SkuDetails details = mSkuDetails.get(productId);
        if (purchase == null || details == null || TextUtils.isEmpty(details.getSubscriptionPeriod()))
            return 0;
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(purchase.getPurchaseTime());
        long now = System.currentTimeMillis();
        // Steps forward one whole period at a time from the purchase until it passes now: with a
        // purchase at day 0, a period of "P2W" and now at day 40, end goes 14, 28, 42 and day 42
        // is returned.
        while (end.getTimeInMillis() <= now) {
            long before = end.getTimeInMillis();
            Matcher m = PERIOD.matcher(details.getSubscriptionPeriod());
            while (m.find()) {
                int n = Integer.parseInt(m.group(1));
                switch (m.group(2)) {
                    case "Y": end.add(Calendar.YEAR, n); break;
                    case "M": end.add(Calendar.MONTH, n); break;
                    case "W": end.add(Calendar.WEEK_OF_YEAR, n); break;
                    default: end.add(Calendar.DAY_OF_MONTH, n);
                }
            }
            // A period with no matching pair would never advance and loop forever, so it yields 0.
            if (end.getTimeInMillis() == before)
                return 0;
        }
        return end.getTimeInMillis();
    }

    // Asks for the details of the ids as subscriptions and as in-app products, and keeps them.
    public void queryProducts(final ArrayList<String> productIds, final ProductsListener listener) {
        final ArrayList<SkuDetails> found = new ArrayList<>();
        // Subscriptions are queried first and in-app products only once that answer arrives, so
        // both lists end up in found before the listener runs.
        mBillingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.SUBS).build(), (subsResult, subs) -> {
            if (subs != null)
                found.addAll(subs);
            mBillingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.INAPP).build(), (inappResult, inapp) -> {
                if (inapp != null)
                    found.addAll(inapp);
                for (SkuDetails details : found)
                    mSkuDetails.put(details.getSku(), details);
                // Reports OK if either query succeeded: subs OK with in-app failing gives OK, and
                // subs failing gives the in-app code.
                int code = subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? subsResult.getResponseCode() : inappResult.getResponseCode();
                if (listener != null)
                    listener.onProducts(code, found);
            });
        });
    }

    // Reloads the purchases the user owns from the store.
    public void updateSubscriptions(final Listeners.CompleteFailedListener listener) {
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (subsResult, subs) ->
                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (inappResult, inapp) -> {
                    // The cache is replaced only when both queries succeed, so a failed refresh
                    // keeps the last known purchases.
                    boolean ok = subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && inappResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                    if (ok) {
                        // Clearing first drops purchases the store no longer lists, such as lapsed
                        // subscriptions.
                        mPurchases.clear();
                        keep(BillingClient.SkuType.SUBS, subs);
                        keep(BillingClient.SkuType.INAPP, inapp);
                    }
                    if (listener != null) {
                        if (ok)
                            listener.complete();
                        else
                            listener.failed();
                    }
                }));
    }

    public void purchase(Activity activity, String productId, String accountId, boolean consumable, PS_Misc.PurchaseListener listener) {
        SkuDetails details = mSkuDetails.get(productId);
        BillingResult result = null;
        // Without cached details, from queryProducts, the flow cannot start and the purchase fails
        // at once.
        if (details != null) {
            mPurchaseListener = listener;
            mConsumable = consumable;
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(details);
            if (!TextUtils.isEmpty(accountId))
                builder.setObfuscatedAccountId(accountId);
            result = mBillingClient.launchBillingFlow(activity, builder.build());
        }
        // Fails when there were no details or when the store refused to open its flow, clearing
        // the stored listener so a later update cannot report to it.
        if ((result == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) && listener != null) {
            mPurchaseListener = null;
            listener.onPurchaseFail();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // The listener is taken and cleared before anything else, so each purchase is answered
        // once and updates that arrive unrequested reach no listener.
        PS_Misc.PurchaseListener listener = mPurchaseListener;
        mPurchaseListener = null;
        PS_PurchaseReceipt receipt = null;
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && isVerified(purchase)) {
                    // Only the first product id of a purchase is reported.
                    String productId = purchase.getSkus().get(0);
                    SkuDetails details = mSkuDetails.get(productId);
                    // A product with no cached details is treated as an in-app product.
                    String type = details != null ? details.getType() : BillingClient.SkuType.INAPP;
                    // Only an in-app product bought as consumable is consumed; subscriptions are
                    // always acknowledged instead.
                    boolean consume = BillingClient.SkuType.INAPP.equals(type) && mConsumable;
                    finish(purchase, consume);
                    // A consumed purchase is not owned afterwards, so it is not kept in the cache.
                    if (!consume)
                        keep(type, Collections.singletonList(purchase));
                    // With several verified purchases in one update, the last one is reported.
                    receipt = new PS_PurchaseReceipt();
                    receipt.productId = productId;
                    receipt.token = purchase.getPurchaseToken();
                    receipt.orderId = purchase.getOrderId();
                    receipt.productType = BillingClient.SkuType.SUBS.equals(type) ? PS_PurchaseReceipt.PurchaseType.Subscription : PS_PurchaseReceipt.PurchaseType.SinglePurchase;
                }
            }
        }
        if (listener != null) {
            if (receipt != null)
                listener.onPurchaseSuccess(receipt);
            else
                listener.onPurchaseFail();
        }
    }

    protected void keep(String type, List<Purchase> purchases) {
        // The store can hand back a null list, which is skipped.
        if (purchases == null)
            return;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && isVerified(purchase)) {
                HashMap<String, Purchase> byProduct = mPurchases.get(type);
                if (byProduct == null)
                    mPurchases.put(type, byProduct = new HashMap<>());
                // A purchase covering several products is listed under each of their ids.
                for (String productId : purchase.getSkus())
                    byProduct.put(productId, purchase);
            }
        }
    }

    // The store takes back an unacknowledged purchase; a consumed one can be bought again.
    protected void finish(Purchase purchase, boolean consume) {
        if (consume)
            mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (r, token) -> { });
        else if (!purchase.isAcknowledged())
            mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), r -> { });
    }

    // The purchase data signed with SHA1withRSA by the key whose public half the app holds (Base64, X.509).
    protected boolean isVerified(Purchase purchase) {
        try {
            // The key is decoded again on each check, and any decoding or verification error
            // counts as not verified.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(purchase.getOriginalJson().getBytes("UTF-8"));
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
