package com.amazon.device.iap.model;

// Stands in for the Amazon Appstore SDK's product types (not served here): those the app checks for.
public enum ProductType {
    SUBSCRIPTION
}
