// Stands in for the Amazon Appstore SDK's purchasing service (not served here). There is no store on
// this machine: it lists no products, sells nothing and holds no receipts. Only a test's own call,
// putting a product into PRODUCTS or a receipt into RECEIPTS, sets otherwise.
package com.amazon.device.iap;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PurchasingService {

    public interface Answer<T> {
        void answer(T result);
    }

    // The products the store lists, by sku, and the receipts of what the user owns.
    public static final Map<String, Product> PRODUCTS = new HashMap<>();
    public static final List<Receipt> RECEIPTS = new ArrayList<>();

    private PurchasingService() {
    }

    // The listed products among the skus asked for.
    public static void getProductData(Collection<String> skus, Answer<Map<String, Product>> answer) {
        Map<String, Product> found = new HashMap<>();
        for (String sku : skus) {
            if (PRODUCTS.containsKey(sku))
                found.put(sku, PRODUCTS.get(sku));
        }
        answer.answer(found);
    }

    // The receipt the store gives for the sku, or null when nothing was bought.
    public static void purchase(String sku, Answer<Receipt> answer) {
        for (Receipt receipt : RECEIPTS) {
            if (receipt.getSku().equals(sku)) {
                answer.answer(receipt);
                return;
            }
        }
        answer.answer(null);
    }

    public static void getPurchaseUpdates(Answer<List<Receipt>> answer) {
        answer.answer(new ArrayList<>(RECEIPTS));
    }
}
