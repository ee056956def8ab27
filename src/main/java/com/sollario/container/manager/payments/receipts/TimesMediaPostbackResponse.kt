/*
 * Data class implementing IPostbackResponse: cpn serves as the customer id, and secureCookie, null
 * by default, is the cookie.
 */
package com.sollario.container.manager.payments.receipts

import org.json.JSONObject

data class TimesMediaPostbackResponse (val cpn : String?,
                                       val keyId : String?,
                                       val key : String?,
                                       val isRegistered : Boolean,
                                       var secureCookie : JSONObject? = null) : IPostbackResponse {
    override fun getCustomerId(): String? = cpn
    override fun getCookie(): JSONObject? = secureCookie

    /**
     * Changes a constructor property, so equals and hashCode give different results afterward.
     */
    override fun setCookie(cookie: JSONObject) {
        secureCookie = cookie
    }
}
