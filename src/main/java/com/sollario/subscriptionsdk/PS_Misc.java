/*
 * Callback interfaces through which a store's billing reports a purchase's outcome and the outcome
 * of restoring past transactions.
 */
package com.sollario.subscriptionsdk;

import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;

public class PS_Misc {

    public interface PurchaseListener {
        void onPurchaseSuccess(PS_PurchaseReceipt receipt);

        void onPurchaseFail();
    }

    public interface TransactionRestoreListener {
        void onTransactionsRestored();

        void onTransactionsRestoreFailed();
    }
}
