package com.sollario.subscriptionsdk.models;

// A purchase as the stores report it: the product, the store's token and order id, and its kind.
public class PS_PurchaseReceipt {

    public enum PurchaseType {
        Subscription,
        SinglePurchase
    }

    public String productId;
    public String token;
    public String orderId;
    /**
     * Tells a recurring subscription from a one-off single purchase.
     */
    public PurchaseType productType;
}
