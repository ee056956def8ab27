// Stands in for the Amazon Appstore SDK's purchase receipt (not served here). No store is reached, so
// nothing is ever bought and no receipt is given; only a caller's own code (a test) makes one.
package com.amazon.device.iap.model;

public class Receipt {
    private final String sku;
    private final ProductType productType;

    public Receipt(String sku, ProductType productType) {
        this.sku = sku;
        this.productType = productType;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }
}
