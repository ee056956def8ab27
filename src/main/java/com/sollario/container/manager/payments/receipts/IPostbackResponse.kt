/*
 * Postback result: a customer id plus a replaceable JSON cookie.
 */
package com.sollario.container.manager.payments.receipts

import org.json.JSONObject

interface IPostbackResponse {
    fun getCustomerId() : String?
    fun getCookie() : JSONObject?
    fun setCookie(cookie : JSONObject)
}
