/*
 * Builds an access-verification POST to a portal endpoint and turns the JSON reply into a parsed
 * result for a listener. setup reads endpoint paths from string resources and joins each to the
 * root URL; it must run first, because verifyAccess sends nothing while the subscriptions-check
 * URL is null. verifyAccess fills default keys into the caller's body map, posts it through the
 * SDK's Volley request queue, and passes the reply to handleVerificationResponse. That method
 * parses the reply with the object from getVerificationResponseParser. Results reach the listener
 * through response or failed, and thrown errors also go to ReaderManager.reportError.
 */
package com.sollario.container.manager.logins

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.android.volley.Request
import com.android.volley.Response
import com.sollario.container.R
import com.sollario.container.manager.logins.parser.VerificationResponseParser
import com.sollario.container.util.PlainJsonObjectRequest
import com.sollario.downloads.RequestQueueSingleton
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.SdkManagerInstance
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

open class VerificationManager(protected val mApplication: Application) : IVerificationManager {

    /**
     * Fetched on the first verifyAccess call from the SDK's downloads manager; it stays null if
     * any link in that chain is null, and then requests are built but not queued.
     */
    protected var mRequestQueueSingleton: RequestQueueSingleton? = null
    protected var mUrlsRoot: String? = null
    /**
     * Each URL is the root plus a resource path, so root "R" and path "p" give "Rp".
     */
    protected var mUrlsSubscriptionsCheckExternal: String? = null
    protected var mUrlsRegistrationCheckExternal: String? = null
    protected var mUrlsReceiptPostBackCheckStatus: String? = null



    override fun setup() {
        try {
            // getString throws if a resource is missing; the catch reports it, and URLs meant to
            // be set after the failure stay null.
            mUrlsRoot = mApplication.getString(R.string.urls_portal_rootEndpoint)
            mUrlsSubscriptionsCheckExternal = mUrlsRoot + mApplication.getString(R.string.urls_portal_subscriptions_checkExternal)
            mUrlsRegistrationCheckExternal = mUrlsRoot + mApplication.getString(R.string.urls_portal_registration_checkExternal)
            mUrlsReceiptPostBackCheckStatus = mUrlsRoot + mApplication.getString(R.string.urls_portal_receiptPostback_checkStatus)
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    override fun verifyAccess(context: Context, appId: Int, contentBody: HashMap<String, String>?, listener: IVerificationListener?)
    {
        try
        {
            if (mRequestQueueSingleton == null) mRequestQueueSingleton = SdkManagerInstance.getInstance()?.getReaderManager()?.downloadsManager?.requestQueue

            // If setup has not set the URL or the body is null, nothing is sent and the listener
            // is not called.
            if (mUrlsSubscriptionsCheckExternal != null && contentBody != null) {
                // Defaults are written into the caller's own map, so the caller sees them
                // afterwards and keys it already set are kept.
                if (!contentBody.containsKey("version")) contentBody.put("version", "AUTH")
                if (!contentBody.containsKey("deviceType")) contentBody.put("deviceType", "ANDROID")
                if (!contentBody.containsKey("environment")) contentBody.put("environment", "PRODUCTION")
                if (!contentBody.containsKey("appID")) contentBody.put("appID", appId.toString())
                if (!contentBody.containsKey("bundle") && context.getPackageName() != null) contentBody.put("bundle",context.getPackageName())
                // A single publication GUID is wrapped as a list string, so GUID "abc" becomes
                // "[abc]"; with no GUID the key is left out.
                if (!contentBody.containsKey("publications")) {
                    val pubGuid = contentBody.get(Action.ActionParam.PUBLICATION_GUID.name)
                    if (pubGuid != null) {
                        val publicationsList = ArrayList<String>()
                        publicationsList.add(pubGuid)
                        contentBody.put("publications", publicationsList.toString())
                    }
                }

                // Every value is a string, so "publications" goes out as a JSON string, not an
                // array.
                val jsonBody = JSONObject(contentBody as Map<*, *>)
                val request = object : PlainJsonObjectRequest(Request.Method.POST, mUrlsSubscriptionsCheckExternal!!, jsonBody, Response.Listener<JSONObject?> { response ->
                    try {
                        // The enriched body is passed back so the listener receives the exact
                        // params that were sent.
                        handleVerificationResponse(response, listener, contentBody)
                    } catch (ex: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
                    }
                }, Response.ErrorListener { error ->
                    if (listener != null) {
                        try {
                            listener?.failed(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, error))
                        } catch (ex: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
                        }

                    }
                }) {}
                if (mRequestQueueSingleton != null) mRequestQueueSingleton!!.addToRequestQueue(request)
            }
        }
        catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }

    }

    /**
     * A null reply or a null parse result gives FAILED_ACCESS_CHECK; a thrown error gives
     * EXCEPTION and is also reported.
     */
    override fun handleVerificationResponse(response: JSONObject?, listener: IVerificationListener?, params: HashMap<String, String>?) {
        try {
            if (response != null) {
                val verificationResponse = SdkManagerInstance.getInstance()?.getReaderManager()?.parserManager?.parse(getVerificationResponseParser(), response!!.toString(), null)
                if (verificationResponse != null) {
                    if (listener != null) {
                        listener?.response(verificationResponse, params)
                    }
                } else {
                    if (listener != null) {
                        listener?.failed(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK, this.javaClass.simpleName))
                    }
                }
            } else {
                if (listener != null) {
                    listener?.failed(ContentException(ContentException.Reason.FAILED_ACCESS_CHECK, this.javaClass.simpleName))
                }
            }
        } catch (ex: Throwable) {
            val exception = ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex)
            ReaderManager.reportError(exception)
            if(listener != null) listener?.failed(exception)
        }

    }

    override fun getVerificationResponseParser(extras: Bundle?): VerificationResponseParser {
        return VerificationResponseParser(extras)
    }

}
