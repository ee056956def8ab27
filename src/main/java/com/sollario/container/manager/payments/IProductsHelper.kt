/*
 * Contract for obtaining the catalogue of purchasable items: downloading the item feed, parsing it
 * with the supplied parser into a ProductEndpointResponse, and verifying product ids and existing
 * purchases. getAvailableProducts exposes the parsed result, which may be null.
 */
package com.sollario.container.manager.payments

import android.content.Context

import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.utilities.Listeners

import java.util.ArrayList

interface IProductsHelper{

    fun setup(listener: Listeners.CompleteFailedListener?)

    fun downloadAvailableItems(listener: Listeners.CompleteFailedListener?)
    fun verifyProducts(productIds: ArrayList<String>, productsDone: Listeners.CompleteFailedListener?)
    fun verifyPurchases(context : Context?, listener: Listeners.CompleteFailedListener?)
    fun getAvailableProducts(): ProductEndpointResponse?


    fun getAvailableItemParser() : BasicParser<ProductEndpointResponse>
    fun parseAvailableItems(content: Feed?, listener: Listeners.CompleteFailedListener?)
}
