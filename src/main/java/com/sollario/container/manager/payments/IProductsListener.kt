/*
 * Callback that receives either the loaded SKU holders or a failure, whose exception may be
 * omitted.
 */
package com.sollario.container.manager.payments

import com.sollario.reader_sdk.component.`object`.content.ContentException

interface IProductsListener {
    fun obtainedProducts(products : Collection<SKUHolder>?)
    fun failed(exception: ContentException? = null)
}
