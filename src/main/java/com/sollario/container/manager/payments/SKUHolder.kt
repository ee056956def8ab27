package com.sollario.container.manager.payments

import com.amazon.device.iap.model.Product
import com.android.billingclient.api.SkuDetails

/**
 * A store's product as the purchase screen lists it, whichever store it comes from: its id, name
 * and price as the store gives them.
 */
class SKUHolder private constructor(val sku: String?, val title: String?, val price: String?) {

    /**
     * Products from either store library map onto the same three fields, so the purchase screen
     * never needs to know which store a product came from.
     */
    constructor(product: Product) : this(product.sku, product.title, product.price)

    constructor(details: SkuDetails) : this(details.sku, details.title, details.price)
}
