/*
 * Extends the reader SDK's sharing manager so that feedback emails get a device-report body and
 * shared article links are first exchanged for a tokenized URL. The short share overload forwards
 * to the fileUri overload with no file. When a link exists, the device is online and a secure
 * cookie is available, that overload POSTs the cookie pair to a URL built from a string resource
 * and shows a cancellable progress snackbar while it waits. Every path except user cancellation
 * ends in completeShare, which fills in a default body and hands off to the parent share.
 */
package com.sollario.container.manager

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.google.android.material.snackbar.Snackbar
import com.sollario.container.R
import com.sollario.downloads.RequestQueueSingleton
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.sharing.PSSharingManager
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.MiscUtils
import com.sollario.utilities.NetworkUtils
import org.json.JSONObject

/**
 * Open, so subclasses can replace completeShare; mReaderManager and mApplication used below are
 * members inherited from PSSharingManager.
 */
open class ContainerSharingManager(readerManager: IReaderManager) : PSSharingManager(readerManager) {

    override fun email(
        context: Context?,
        emailTo: String?,
        emailSubject: String?,
        emailBody: String?,
        title: String?
    ) {

        // TextUtils.isEmpty treats null and "" alike, so either gives a subject of the app name
        // followed by " feedback".
        var subject = emailSubject
        if (TextUtils.isEmpty(emailSubject)) {
            subject = PSUtils.getApplicationName(context) + " feedback"
        }
        var body = emailBody
        // A diagnostic report is built only when no body is supplied; a caller-supplied body is
        // sent unchanged.
        if (TextUtils.isEmpty(emailBody)) {
            val sb = StringBuilder()
            sb.append("App name - ").append(PSUtils.getApplicationName(context)).append('\n')
            sb.append("App Bundle ID - ").append(context?.packageName).append('\n')
            sb.append("App Version - ").append(MiscUtils.getAppVersion(context)).append('\n')
            // The billing user feeds the device id; it is null when the security manager is not an
            // IContainerSecurityManager or any link in the chain is null.
            val userKey = SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager.let{
                (it as? IContainerSecurityManager)?.getPaymentsManager()?.getBillingManager()?.currentUser
            }
            sb.append("Device ID - ").append(DeviceUtils.generateUdid(
                context, userKey
            ))
                    .append('\n')
            sb.append("Device Name - ").append(Build.MANUFACTURER).append('\n')
            sb.append("Model - ").append(Build.MODEL).append('\n')
            sb.append("Localized Model - ").append(Build.MODEL).append('\n')
            // Any device for which DeviceUtils.isGoogle() is false is reported as Kindle.
            sb.append("OS - ").append(if (DeviceUtils.isGoogle()) "Android" else "Kindle").append('\n')
            sb.append("OS Version - ").append(Build.VERSION.RELEASE).append('\n')
            sb.append("Total Disk Space: ").append(PSUtils
                    .humanReadableByteCountBin(PSUtils.getTotalDiskSpace())).append('\n')
            sb.append("Free Disk Space: ").append(PSUtils
                    .humanReadableByteCountBin(PSUtils.getAvailableDiskSpace())).append('\n')
            // A missing customer id is written as an empty value, so the CPN line is always
            // present in the report.
            sb.append("CPN - ").append((ReaderManagerInstance.getInstance().securityManager as IContainerSecurityManager).getCustomerId() ?: "").append('\n')
            sb.append('\n')

            body = sb.toString()
        }


        // The parent sends the email with the resolved subject and body; emailTo and title pass
        // through untouched.
        super.email(context, emailTo, subject, body, title)

    }

    /**
     * Share article with android's default share options
     *
     * @param context       context to use
     * @param subject       subject of articles
     * @param body          body of articles
     * @param shareLink     permanent url of the page of the article.
     * @param shareTitle
     * @param parentLayout
     */
    override fun share(
        context: Context?,
        subject: String?,
        body: String?,
        shareLink: String?,
        shareTitle: String?,
        parentLayout: View?
    ) {
        // Passing a null fileUri sends link-only shares down the same tokenizing path.
        share(
            context,
            subject,
            body,
            shareLink,
            shareTitle,
            null,
            parentLayout
        )
    }

    override fun share(
        context: Context?,
        subject: String?,
        body: String?,
        shareLink: String?,
        shareTitle: String?,
        fileUri: Uri?,
        parentLayout: View?
    ) {

        try {
            // The token exchange is tried only with a non-null link and a live connection;
            // otherwise the else branch below shares the link as given.
            if (shareLink != null && NetworkUtils.isConnected(context)) {
                // This is null when the security manager is not an IContainerSecurityManager or
                // has no cookie, which leads to a plain share.
                val secureCookie =
                    ReaderManagerInstance.getInstance().securityManager.let{
                        (it as? IContainerSecurityManager)?.getSecureCookie()
                    }

                if (secureCookie != null) {
                    val params = HashMap<String, String>()
                    // The token is formatted like a Cookie header with two name=value pairs; for
                    // example names a and b with values 1 and 2 give "a=1; b=2". optString yields
                    // "" for any missing key.
                    params["token"] =
                        secureCookie.optString("cookieName") +
                                "=" +
                                secureCookie.optString("cookieValue") +
                                "; " +
                                secureCookie.optString("secureCookieName") +
                                "=" +
                                secureCookie.optString("secureCookieValue")

                    // The share link replaces the case-sensitive {ARTICLE_ID} placeholder, so the
                    // link value itself becomes part of the request URL.
                    val url = mReaderManager.applicationContext
                        .getString(R.string.urls_tokenizedShareUri)
                        .replace(
                            "{ARTICLE_ID}", shareLink,
                            ignoreCase = false
                        )

                    // Without a parent view there is no progress UI and no cancel action, but the
                    // request still runs.
                    val progressSnackbar: Snackbar? =
                        if (parentLayout != null) Snackbar.make(
                            parentLayout,
                            mApplication.getString(R.string.toast_sharing_gettingUrl),
                            Snackbar.LENGTH_INDEFINITE
                        ) else null

                    // The POST body is the params map as JSON, holding only the token field; the
                    // result reaches one of the two listeners below.
                    val jsonRequest: JsonObjectRequest=  object : JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        JSONObject(params),
                        Response.Listener { response ->
                            var finalShareLink = "";
                            try {
                                // The tokenized link comes from the response's data field; if that
                                // field is absent, the link passed on stays an empty string.
                                if (response != null && response.has("data")) {
                                    finalShareLink = response.optString("data")
                                }

                                progressSnackbar?.dismiss()
                            } catch (t: Throwable) {
                                ReaderManager.reportError(
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        javaClass.simpleName,
                                        t
                                    )
                                )
                            } finally {
                                // Running in finally means the share sheet opens even if reading
                                // the response or dismissing the snackbar throws.
                                completeShare(
                                    context,
                                    subject,
                                    body,
                                    finalShareLink,
                                    shareTitle,
                                    fileUri,
                                    parentLayout
                                )
                            }
                        },
                        Response.ErrorListener { error -> // hide the progress dialog
                            progressSnackbar?.dismiss()
                            // On a network error the snackbar is closed, the error logged and the
                            // raw link shared.
                            VolleyLog.e(
                                "Error: ",
                                error.message
                            )
                            completeShare(
                                context,
                                subject,
                                body,
                                shareLink,
                                shareTitle,
                                fileUri,
                                parentLayout
                            )
                        }) {
                    }


                    // The cancel action can only be attached when a snackbar exists.
                    if (progressSnackbar != null) {
                        progressSnackbar.setAction(
                            android.R.string.cancel,
                            View.OnClickListener { v ->
                                try {
                                    // Volley does not deliver a response for a cancelled request,
                                    // so neither listener runs and no share sheet opens.
                                    jsonRequest.cancel()
                                    progressSnackbar.dismiss()
                                } catch (t: Throwable) {
                                    ReaderManager.reportError(
                                        ContentException(
                                            ContentException.Reason.EXCEPTION,
                                            javaClass.simpleName,
                                            t
                                        )
                                    )
                                }
                            })
                    }


                    // The snackbar is shown before the request is queued.
                    progressSnackbar?.show()
                    RequestQueueSingleton.getInstance().addToRequestQueue(jsonRequest)
                }

                else{
                    // No secure cookie: the original link is shared without tokenizing.
                    completeShare(context, subject, body, shareLink, shareTitle, fileUri, parentLayout)
                }
            }

            else{
                // No link or no connection: the share goes ahead with the values as given.
                completeShare(context, subject, body, shareLink, shareTitle, fileUri, parentLayout)
            }

        } catch (t: Throwable) {
            // An exception while preparing the request still opens a share with the original link,
            // and then the error is reported.
            completeShare(context, subject, body, shareLink, shareTitle, fileUri, parentLayout)
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }
    }

    /**
     * Every non-cancelled share funnels through here, so an override changes the final share for
     * all of those paths.
     */
    protected open fun completeShare(
        context: Context?,
        subject: String?,
        body: String?,
        shareLink: String?,
        shareTitle: String?,
        fileUri: Uri?,
        parentLayout: View?
    ) {
        try {
            //Fall back to the default sharing description when no body is given
            var sharingBody = body
            // An empty body is replaced by the sharing_description string with {SUBJECT} filled
            // in; a null subject inserts "", and a null context leaves the body null.
            if(TextUtils.isEmpty(sharingBody)){
                sharingBody = context?.getString(uk.co.ni.times.R.string.sharing_description)?.replace("{SUBJECT}", subject ?: "", false)
            }

            super.share(context, subject, sharingBody, shareLink, shareTitle, fileUri, parentLayout)
        } catch (t: Throwable) {
            // If building the default body throws, the share still proceeds with the caller's
            // original body before the error is reported.
            super.share(context, subject, body, shareLink, shareTitle, fileUri, parentLayout)
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }
    }
}
