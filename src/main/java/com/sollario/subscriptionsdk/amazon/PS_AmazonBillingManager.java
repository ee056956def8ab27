package com.sollario.subscriptionsdk.amazon;

import android.app.Activity;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.sollario.subscriptionsdk.PS_BillingManager;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;
import com.sollario.utilities.Listeners;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Amazon Appstore billing: product details, the receipts of what the user owns by product id, and
 * the purchase flow. Only a receipt the store gives counts as bought.
 */
public class PS_AmazonBillingManager extends PS_BillingManager {

    public interface ProductsListener {
        void onProducts(Map<String, Product> products);
    }

    /**
     * Maps SKU to receipts. A receipt equal to one already kept is not added twice.
     */
    protected final HashMap<String, List<Receipt>> mPurchaseReceipts = new HashMap<>();

    // The store names no user here.
    @Override
    public String getCurrentUser() {
        return null;
    }

    // Loads the receipts of what the user owns.
    @Override
    public void setup(final Listeners.CompleteFailedListener listener) {
        // Receipts are merged into those kept, not swapped for them.
        PurchasingService.getPurchaseUpdates(receipts -> {
            keep(receipts);
            listener.complete();
        });
    }

    public void getSkuProductList(ArrayList<String> skus, ProductsListener listener) {
        PurchasingService.getProductData(skus, listener::onProducts);
    }

    public Map<String, List<Receipt>> getPurchaseReceipts() {
        return mPurchaseReceipts;
    }

    // Reloads the receipts of what the user owns from the store.
    public void restoreTransactions(final PS_Misc.TransactionRestoreListener listener) {
        // Merges like setup, so receipts from earlier loads stay.
        PurchasingService.getPurchaseUpdates(receipts -> {
            keep(receipts);
            listener.onTransactionsRestored();
        });
    }

    // The store's answers come within each call, so nothing is left open to release.
    public void destroy() {
    }

    // The store ties no purchase to an account here and decides itself what can be bought again.
    @Override
    public void purchase(Activity activity, final String productId, String accountId, boolean consumable, final PS_Misc.PurchaseListener listener) {
        PurchasingService.purchase(productId, receipt -> {
            if (receipt == null) {
                listener.onPurchaseFail();
                return;
            }
            // Kept before reporting, so getPurchaseReceipts already holds it when the listener
            // runs.
            keep(Collections.singletonList(receipt));
            PS_PurchaseReceipt purchase = new PS_PurchaseReceipt();
            purchase.productId = productId;
            // Any type other than SUBSCRIPTION is reported as a single purchase.
            purchase.productType = receipt.getProductType() == ProductType.SUBSCRIPTION ? PS_PurchaseReceipt.PurchaseType.Subscription : PS_PurchaseReceipt.PurchaseType.SinglePurchase;
            listener.onPurchaseSuccess(purchase);
        });
    }

    protected void keep(List<Receipt> receipts) {
        for (Receipt receipt : receipts) {
            List<Receipt> byProduct = mPurchaseReceipts.get(receipt.getSku());
            // The list for a SKU is made on its first receipt.
            if (byProduct == null)
                mPurchaseReceipts.put(receipt.getSku(), byProduct = new ArrayList<>());
            if (!byProduct.contains(receipt))
                byProduct.add(receipt);
        }
    }
}
