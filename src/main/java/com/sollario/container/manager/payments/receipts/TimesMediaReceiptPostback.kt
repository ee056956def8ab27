/*
 * Posts a purchase receipt to a store-specific endpoint, turns the reply into a
 * TimesMediaPostbackResponse, and can then trade that reply's key pair for session cookies.
 * doReceiptPostback builds the JSON body with convertReceiptToParams and picks a URL with
 * getReceiptPostbackEndpoint. sendToEndpoint then queues a Volley POST, and its success path runs
 * through parseReceiptResponse and the parser. processReceiptResponse sends a POST signed with
 * HMAC-SHA256 and passes the returned location to getAppStoreCookies, which follows 301/302
 * replies until both named cookies appear. Responses are kept as JSON in a private
 * SharedPreferences file, and errors are reported through ReaderManager.
 */
package com.sollario.container.manager.payments.receipts

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.sollario.container.R
import com.sollario.downloads.RequestQueueSingleton
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import com.sollario.utilities.DeviceUtils
import java.net.HttpCookie
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

@Suppress("DEPRECATION")
open class TimesMediaReceiptPostback(protected val mContext: Context):
    IReceiptPostback {

    companion object{
        /**
         * loadResponse and saveResponse must use this same file and key pair, or saved responses
         * are never found.
         */
        const val FILE_TIMES_POSTBACK = "timesPostbackRespone"
        const val PREF_TIMES_RESPONSE = "lastResponse"
        /**
         * The JCA algorithm name serves both for building the SecretKeySpec and for
         * Mac.getInstance.
         */
        const val SIGING_ALGORITHM = "HmacSHA256"
    }

    /**
     * Returns null when the key is absent, the stored string is empty or deserialisation throws;
     * Gson builds the concrete TimesMediaPostbackResponse type that saveResponse writes.
     */
    override fun loadResponse(): IPostbackResponse? {
        var result:IPostbackResponse? = null
        try {
            //Load current response from file
            val prefs = mContext.getSharedPreferences(FILE_TIMES_POSTBACK, Context.MODE_PRIVATE)
            if(prefs.contains(PREF_TIMES_RESPONSE)){

                //Read from file
                val jsonResult = prefs.getString(PREF_TIMES_RESPONSE, null)
                if(!TextUtils.isEmpty(jsonResult)){
                    result = Gson().fromJson(jsonResult, TimesMediaPostbackResponse::class.java)
                }
            }
        }catch (e: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
        return result
    }

    /**
     * The safe cast turns any other IPostbackResponse into null, which Gson writes as the text
     * null and loadResponse later reads back as null; apply() commits asynchronously.
     */
    override fun saveResponse(response: IPostbackResponse?) {
        try {
            //Save response to file
            val editor = mContext.getSharedPreferences(FILE_TIMES_POSTBACK, Context.MODE_PRIVATE).edit()
            editor.putString(PREF_TIMES_RESPONSE, Gson().toJson(response as? TimesMediaPostbackResponse)).apply()
        }catch (e: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    /**
     * Stops without calling the listener when the receipt is null, conversion fails, or the
     * endpoint is null or empty; the listener hears only about thrown exceptions.
     */
    override fun doReceiptPostback(userId: String?, receipt: PS_PurchaseReceipt?, listener: IPostbackListener?) {
        try {
            //Get params for receipt
            convertReceiptToParams(userId, receipt)?.also { params ->

                //Get receipt url to post to
                getReceiptPostbackEndpoint()?.also { endpoint ->

                    //Check if endpoint is valid
                    if (!TextUtils.isEmpty(endpoint)) {

                        //Send the receipt details
                        sendToEndpoint(endpoint, params, listener)

                    }
                }
            }
        }catch (e: Throwable){
            // The same ContentException is both reported and passed to listener.failed.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e).also {
                listener?.failed(it)
            })
        }
    }

    /**
     * Returns right after queuing; the listener is called later from Volley's callbacks. A network
     * or HTTP error gives complete(null) rather than failed, so a transport error and an
     * unparsable reply reach the caller the same way.
     */
    override fun sendToEndpoint(url: String, params: JSONObject, listener: IPostbackListener?) {
        try {
            //Send request to server
            val postbackRequest: JsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, url, params,
                    Response.Listener<JSONObject> { response ->
                        try {
                            Log.w("PostbackDebug", "Postback response received")
                            parseReceiptResponse(response, listener)
                        }catch (e:Throwable){
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e).also {
                                listener?.failed(it)
                            })
                        }

                    },
                    Response.ErrorListener { volleyError ->
                        try {
                            listener?.complete(null)
                        }catch (e:Throwable){
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
                        }
                    }) {
            }

            RequestQueueSingleton.getInstance().addToRequestQueue(postbackRequest)
        }catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    e
                ).also {
                    listener?.failed(it)
                })
        }
    }

    /**
     * Parses the postback JSON response and passes the result to the listener.
     */
    override fun parseReceiptResponse(response: JSONObject?, listener: IPostbackListener?) {
        // The listener gets complete with the parsed response only when the parser returns a
        // TimesMediaPostbackResponse; any other result falls through to complete(null).
        try{

            //Parse response
            getReceiptPostbackParser()?.parse(response)?.also { pbResponse ->

                //Check if response is valid
                if(pbResponse is TimesMediaPostbackResponse){

                    //Inform caller that postback has been complete and return response
                    listener?.complete(pbResponse)

                    // Returning here skips the trailing complete(null), so on success the listener
                    // hears once.
                    return
                }
            }
        }catch (e: Throwable){
            // After an exception the listener gets failed and then also complete(null) from the
            // fall-through below.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e).also {
                listener?.failed(it)
            })
        }

        //If we get here something went wrong so inform caller
        listener?.complete(null)
    }

    /**
     * When response is not a TimesMediaPostbackResponse, no request is sent and the listener is
     * not called; failures while building or queuing the request give result(null).
     */
    override fun processReceiptResponse(response: IPostbackResponse?, listener: Listeners.SimpleResult<JSONObject>) {
        try {
            //Get Reponse from times endpoint
            (response as? TimesMediaPostbackResponse)?.also { postbackResponse ->

                var secretKey = postbackResponse.key ?: ""
                // Null key or keyId fields become empty strings rather than ending the call.
                val accessKey = postbackResponse.keyId ?: ""

                // The nonce is whole seconds, a dot, then the last three digits of the millisecond
                // clock; for example 1234567890123 ms gives 1234567890.123.
                val nonce = System.currentTimeMillis().let { ms -> (ms/1000).toString() + "." + ms.toString().takeLast(3) }
                val baseUrl = mContext.getString(R.string.urls_receiptPostback_cookie)
                val baseUri = Uri.parse(baseUrl)

                //Define json payload
                val json = JSONObject()
                json.put("rememberMe", true)
                // The signed text and the request body must match byte for byte; JsonObjectRequest
                // sends this same JSONObject via toString.
                val payload = json.toString()

                // Method, URL path, nonce and body are joined with no separators; path /s, nonce
                // 1.2 and body {} give POST/s1.2{}.
                val signature = "POST${baseUri.path}$nonce${payload}"
                val signedPayload = calculateRFC2104HMAC(signature, secretKey)
                // The value carries the access key, the Base64 HMAC, a=3 and the nonce, and the
                // same string is sent under two header names.
                val authValue = "k=$accessKey;h=$signedPayload;a=3;t=$nonce"

                val headers = mapOf(
                    "authentication-signature" to authValue,
                    "api-signature" to authValue,
                    "X-NI-apiKey" to accessKey,
                    "X-NI-apiVersion" to "3",
                    "X-NI-signatureType" to "3"
                )

                //Send request to server
                val sessionRequest = object : JsonObjectRequest(Request.Method.POST, baseUri.toString(), json,
                    Response.Listener<JSONObject> { response ->
                        //Get the next part of the chain
                        getAppStoreCookies(response?.optString("location")  , listener)
                    },
                    Response.ErrorListener { volleyError ->
                        listener.result(null)
                    }){

                    // Replaces the default JSON content type with the media type this session
                    // endpoint expects.
                    override fun getBodyContentType(): String {
                        return "application/vnd.newsuk.acs.createsession-v1+json"
                    }

                    /**
                     * Passing some request headers
                     *
                     * @return
                     */
                    override fun getHeaders(): MutableMap<String, String> {

                        //Add mandatory fields
                        val params: MutableMap<String, String>? = LinkedHashMap()
                        // Accept goes in first and the signed headers follow; LinkedHashMap keeps
                        // that insertion order.
                        params!!["Accept"] = "*/*"
                        params.putAll(headers)
                        return params
                    }
                }

                //Make JSON request to end point
                RequestQueueSingleton.getInstance().addToRequestQueue(sessionRequest)
            }
        }catch (e: Exception){
            //Inform caller of the failure
            listener.result(null)
        }
    }

    /**
     * Computes HMAC-SHA256 of data, keyed with the key string's bytes, and returns it
     * Base64-encoded without line breaks; returns null after reporting if building the key or the
     * MAC throws.
     */
    private fun calculateRFC2104HMAC(data: String, key: String): String?{
        var result: String? = null
        try {
            val signingKeySpec = SecretKeySpec(key.toByteArray(), SIGING_ALGORITHM)
            val mac = Mac.getInstance(SIGING_ALGORITHM)
            mac.init(signingKeySpec)
            result = String(Base64.encode(mac.doFinal(data.toByteArray()), Base64.NO_WRAP))
        }catch (e: Exception){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
        return result
    }

    /**
     * A null url ends the chain with result(null), and so does a successful reply. A 301 or 302
     * reaches the error listener; there its headers are searched for the two cookies, or the
     * Location header is requested next. The recursion keeps going as long as redirects lack both
     * cookies.
     */
    private fun getAppStoreCookies(url: String?, listener: Listeners.SimpleResult<JSONObject>){
        try {
            if(url != null) {
                RequestQueueSingleton.getInstance().addToRequestQueue(StringRequest(Request.Method.GET,
                    url,
                    Response.Listener {
                        listener.result(null)
                    },
                    Response.ErrorListener {
                        try {
                            //Redirects carry the cookies we are looking for
                            if (it.networkResponse?.statusCode == 302  || it.networkResponse?.statusCode == 301) {
                                //Get all of the new cookies
                                val cookiesToReturn = JSONObject()
                                // allHeaders keeps repeated headers such as several Set-Cookie
                                // lines as separate entries, so each is parsed on its own.
                                it.networkResponse?.allHeaders?.forEach { header ->
                                    try {
                                        //Try and parse out the cookie
                                        val parsedCookies = HttpCookie.parse(header.value)

                                        // Cookies are matched by exact name; a later header
                                        // holding the same name overwrites the values stored
                                        // earlier.
                                        parsedCookies.find { x -> x.name == "acs_tnl" }?.also { x ->
                                            cookiesToReturn.put("cookieName", x.name)
                                            cookiesToReturn.put("cookieValue", x.value)
                                            // HttpCookie reports maxAge as -1 when the cookie has
                                            // neither Max-Age nor Expires.
                                            cookiesToReturn.put("cookieMaxAge", x.maxAge)
                                        }
                                        parsedCookies.find { x -> x.name == "sacs_tnl" }?.also { x ->
                                            cookiesToReturn.put("secureCookieName", x.name)
                                            cookiesToReturn.put("secureCookieValue", x.value)
                                        }
                                    }catch (e: Exception){
                                        // Headers that HttpCookie cannot parse raise
                                        // IllegalArgumentException or NullPointerException and are
                                        // skipped; any other error sends result(null), but the
                                        // loop keeps scanning.
                                        if(e is IllegalArgumentException || e is NullPointerException) {
                                            //Do nothing
                                        }else{
                                            listener.result(null)
                                        }
                                    }
                                }

                                // Both the plain and the secure cookie must be found in this
                                // response; if either is missing, the Location target is fetched
                                // next.
                                if(cookiesToReturn.has("cookieName") && cookiesToReturn.has("secureCookieName")) {
                                    cookiesToReturn.put("domain", "news.example")
                                    listener.result(cookiesToReturn)
                                }else{
                                    //Get the next part of the chain
                                    getAppStoreCookies(it?.networkResponse?.headers?.get("Location"), listener)
                                }
                            } else {
                                // Errors other than 301/302, including ones with no network
                                // response, end the chain with null.
                                listener.result(null)
                            }
                        } catch (e: Throwable) {
                            throw e
                        }
                }))
            }else{
                listener.result(null)
            }
        }catch (e: Exception){
            listener.result(null)
        }
    }

    /**
     * Converts the receipt information to a JSONObject to send to endpoint
     */
    override fun convertReceiptToParams(
        userId: String?,
        receipt: PS_PurchaseReceipt?): JSONObject?{

        // On Google devices the result is {applicationId, receipts:[{appStorePropositionId,
        // applicationId, purchaseToken}]}; on other devices the top level also gets store and
        // uuid, and the receipt gets userId and subscriptionId. Returns null for a null receipt or
        // on an exception.
        var result:JSONObject? = null
        try {
            //Check if receipt is valid
            if(receipt != null){

                //Prepare json object
                val json = JSONObject()
                json.put("applicationId", mContext.packageName) // Times application id
                if (!DeviceUtils.isGoogle()){
                    json.put("store", "amazon")
                    json.put("uuid", DeviceUtils.generateUdid(mContext, userId))
                }

                //Create receipt json
                val receiptJson = JSONObject()
                if(DeviceUtils.isGoogle()){
                    receiptJson.put("appStorePropositionId", receipt.productId) // product id
                }else{
                    receiptJson.put("userId", userId)
                    receiptJson.put("subscriptionId", receipt.productId) // product id
                    // In org.json, put with a null value removes the name, so these five keys do
                    // not appear in the JSON that is sent.
                    receiptJson.put("environment", null)
                    receiptJson.put("pod", null)
                    receiptJson.put("signature", null)
                    receiptJson.put("purchase-info", null)
                    receiptJson.put("signing-status", null)
                }
                receiptJson.put("applicationId", mContext.packageName) // times content app id
                receiptJson.put("purchaseToken", receipt.token) // purchase token

                //Create jsonarray for receipts
                val receiptsArray = JSONArray()
                receiptsArray.put(receiptJson)

                //Attach to json
                json.put("receipts", receiptsArray)

                Log.w("PostbackDebug", "Receipt prepared")
                result = json
            }
        }catch (e: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
        return result
    }

    override fun getReceiptPostbackEndpoint(): String? {
        // Uses the same DeviceUtils.isGoogle test as convertReceiptToParams, so the body shape and
        // the endpoint always belong to the same store.
        return if (DeviceUtils.isGoogle()) {
            mContext.getString(R.string.urls_receiptPostback_endpoint)
        } else {
            mContext.getString(R.string.urls_receiptPostback_endpoint_kindle)
        }
    }

    override fun getReceiptPostbackParser(): BasicParser<IPostbackResponse> {
        // A new parser is made on each call, so no parser state carries over between responses.
        return TimesMediaReceiptPostbackParser()
    }
}
