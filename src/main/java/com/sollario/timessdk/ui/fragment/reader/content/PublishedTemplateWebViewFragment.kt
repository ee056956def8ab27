/*
 * Serves a published edition's web resources from its persistent cache directory when the base
 * fragment gives no response. setupArguments must run first, because it sets the cache manager and
 * that directory. It finds the edition by matching the id in the arguments against the flattened
 * list of published editions. getResponse then uses those fields to build a response from the
 * cached file. Errors in either method go to ReaderManager.reportError and are never rethrown.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.WebResourceResponse
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import java.io.ByteArrayInputStream
import java.io.File

open class PublishedTemplateWebViewFragment : TemplateWebViewFragment() {

    protected var mCacheManager: ICacheManager? = null
    /**
     * Null means no directory was looked up, so getResponse skips the cache quietly. An empty
     * string means the edition id matched no published edition, and getResponse only logs. Any
     * other value is joined directly to a hashed name.
     */
    protected var mUpdatedCacheDir: String? = null
    protected var mEditionGuid: String? = null

    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        if(args != null) {
            try {
                mCacheManager = SdkManagerInstance.getInstance()?.getReaderManager()?.cacheManager
                // A missing or non-String argument gives null here, which leaves mUpdatedCacheDir
                // null.
                mEditionGuid = args.get("arg_edition_id") as? String
                if(mEditionGuid != null) {
                    val edition: PublishedEdition? =
                        SdkManagerInstance.getInstance()?.getPublishedEditionsManager()?.getPublishedEditions()?.getFlattenedList()
                            ?.firstOrNull {
                                it.editionGUID == mEditionGuid
                            }
                    // The directory is keyed by the publication, edition and published GUIDs
                    // together, so all three must belong to the same edition entry.
                    mUpdatedCacheDir = if(edition != null) SdkManagerInstance.getInstance()?.getReaderManager()?.pathManager?.getPersistentDirFor(
                        edition.publicationGUID,
                        edition.editionGUID,
                        edition.publishedGUID
                    ) else ""
                }
            }
            catch (t: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, t))
            }
        }
    }

    override fun getResponse(url: String?): WebResourceResponse? {
        // The base class's response wins, and the edition cache is consulted only when it returns
        // null.
        var response: WebResourceResponse? = super.getResponse(url)
        if(url != null && response == null) {
            try {
                if(mUpdatedCacheDir != null) {
                    if (!TextUtils.isEmpty(mUpdatedCacheDir)) {
                        // Serve the resource from the edition's persistent cache directory
                        val hashName: String? = mCacheManager?.getHashedName(url)
                        if (!TextUtils.isEmpty(hashName)) {
                            // The path is plain string concatenation, and no separator is inserted
                            // between the directory and the hashed name.
                            val file = File(mUpdatedCacheDir + hashName)
                            if (file.exists()) {
                                // Only the extension of the path, without any query string or
                                // fragment, picks the MIME type.
                                val path = url.substringBefore('?').substringBefore('#')
                                // For example, "lib/app.js?v=3#top" trims to "lib/app.js" and gets
                                // application/javascript. "logo.png" falls through to
                                // application/octet-stream.
                                val mimeType = if (path.endsWith(".js")) "application/javascript"
                                else if (path.endsWith(".css")) "text/css"
                                else "application/octet-stream"
                                val headers = HashMap<String, String>()
                                // The wildcard origin header lets page scripts read the locally
                                // served bytes as if they came from any origin.
                                headers["Access-Control-Allow-Origin"] = "*"
                                // If getCachedBytesFromDisk returns null, the ByteArrayInputStream
                                // constructor throws before the assignment. The catch then reports
                                // it, and the method returns null.
                                response = WebResourceResponse(
                                    mimeType, "UTF-8", 200, "OK", headers, ByteArrayInputStream(
                                        mCacheManager?.getCachedBytesFromDisk(file.absolutePath, false)
                                    )
                                )
                            } else {
                                Log.e("Quentin", "File not exists: ${url}");
                            }
                        } else {
                            Log.e("Quentin", "HashName empty: ${url}");
                        }
                    } else {
                        Log.e("Quentin", "Cache dir name empty: ${url}");
                    }
                }
            }
            catch (t: Throwable) {
                // Any failure leaves response as it was before the try, which is null on this
                // path.
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, t))
            }
        }
        return response
    }
}
