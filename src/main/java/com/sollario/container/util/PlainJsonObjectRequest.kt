/*
 * A Volley JSON request whose body is the request JSON, serialized with four-space indentation and
 * encoded as UTF-8. getBodyContentType returns mContentType, which setContentType can overwrite
 * after construction. getBody produces the text through the New Relic JSONObject instrumentation
 * wrapper.
 */
package com.sollario.container.util

import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation

import java.io.UnsupportedEncodingException

import org.json.JSONObject

open class PlainJsonObjectRequest
constructor(
    method: Int,
    url: String?,
    protected open val jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?) :
    JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {

    protected open var mContentType = "application/json"

    override fun getBodyContentType(): String {
        return mContentType
    }

    fun setContentType(contentType: String) {
        mContentType = contentType
    }

    override fun getBody(): ByteArray? {
        return try {
            // A null jsonRequest sends no body at all.
            if (jsonRequest == null) null else
                JSONObjectInstrumentation.toString(jsonRequest, 4)?.toByteArray(Charsets.UTF_8)
        } catch (uee: UnsupportedEncodingException) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                jsonRequest,
                "utf-8")
            null
        }
    }

}
