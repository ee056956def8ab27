/*
 * Parsed product endpoint reply that groups product ids by category; every field is optional and
 * defaults to null.
 */
package com.sollario.container.manager.payments

data class ProductEndpointResponse(
    val singlePurchase: Map<String, List<String>>? = null,
    val app: List<String>? = null,
    val reader: List<String>? = null,
    val blacklist: Map<String, List<String>>? = null,
    val free: List<String>? = null,
    val flatIdList: List<String>? = null
)
