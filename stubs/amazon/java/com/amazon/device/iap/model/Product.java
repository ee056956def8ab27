// Stands in for the Amazon Appstore SDK's product (not served here). No store is reached, so none is
// ever listed; only a caller's own code (a test) makes one.
package com.amazon.device.iap.model;

public class Product {
    private final String sku;
    private final ProductType productType;

    public Product(String sku, ProductType productType) {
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
