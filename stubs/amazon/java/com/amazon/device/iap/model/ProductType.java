// Stands in for the Amazon Appstore SDK's product types (not served here): those the app checks for.
package com.amazon.device.iap.model;

public enum ProductType {
    /**
     * Only SUBSCRIPTION; Amazon's also has CONSUMABLE and ENTITLED.
     */
    SUBSCRIPTION
}
