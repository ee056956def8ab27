// Stands in for the Amazon Appstore SDK's product (not served here). No store is reached, so none is
// ever listed; only a caller's own code (a test) makes one.
package com.amazon.device.iap.model;

public class Product {
    private final String sku;
    private final ProductType productType;
    private final String title;
    private final String price;

    public Product(String sku, ProductType productType, String title, String price) {
        this.sku = sku;
        this.productType = productType;
        this.title = title;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
