/*
 * Extends the template page fragment for published editions, reading images and section logos from
 * that edition's cache. It uses PublishedTemplateWebViewFragment to display pages.
 * getShareableImage copies a cached image into the app cache as a PNG named after the headline and
 * returns a content URI for it. getSectionLogo maps a logo hash to a URL using the edition's
 * content model. downloadArticleImage records image metadata in mImageArray, then adds size and a
 * processed URL asynchronously, and it counts down mImagesLoading so the article finishes after
 * the last callback. getShareableImage and downloadArticleImage fall back to the superclass when
 * their own path fails.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager
import com.sollario.reader_sdk.component.listener.TemplateGenerationListener
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment
import com.sollario.reader_sdk.fragment.page.popup.PopupWebViewFragment
import com.sollario.timessdk.SdkManagerInstance
import java.io.File
import java.io.FileOutputStream
import org.json.JSONObject

open class SdkPublishedTemplatePageFragment : SdkTemplatePageFragment() {

    /**
     * Returns the web view fragment that serves edition resources from the persistent cache when
     * its base class has no response.
     */
    override fun getWebViewFragment(): PopupWebViewFragment {
        return PublishedTemplateWebViewFragment();
    }

    override fun getShareableImage(
        article: TemplateArticle,
        image: String?
    ): Uri? {
        try {
            if(image != null && !TextUtils.isEmpty(image)) {
                // The edition is found by the article's editionGuid. When nothing matches, control
                // skips to the superclass call at the end.
                val edition = SdkManagerInstance.getInstance()?.getPublishedEditionsManager()?.getPublishedEditions()?.getFlattenedList()?.firstOrNull {
                    it.editionGUID == article.editionGuid;
                }
                if (edition != null) {
                    val hashName: String? = mReaderManager?.cacheManager?.getHashedName(image)
                    val dirName = mReaderManager?.pathManager?.getPersistentDirFor(
                        edition.publicationGUID,
                        edition.editionGUID,
                        edition.publishedGUID
                    )
                    // The on-disk path is the persistent directory string followed directly by the
                    // image URL's hashed name.
                    val imageBytes = mReaderManager?.cacheManager?.getCachedBytesFromDisk(dirName + hashName, true)

                    val baseDir: File = File(context?.cacheDir.toString())
                    // The file name comes from the article headline, so separators or ".." in a
                    // headline can move the target. isInsideDir checks for that before anything is
                    // written.
                    val file: File = File(context?.cacheDir.toString() + File.separator + article.headline + ".png")
                    // For example, a headline of "../x" resolves to the cache directory's parent,
                    // so the check fails. Nothing is written, and the superclass result is
                    // returned.
                    if (isInsideDir(baseDir, file)) {
                        val out: FileOutputStream = FileOutputStream(file)
                        // If no cached bytes were found, the !! throws. The catch reports this,
                        // and the method falls back to the superclass.
                        out.write(imageBytes!!)
                        out.flush()
                        out.close()

                        // The URI uses the package name as its authority and the same
                        // headline-based file name that was just written.
                        return Uri.parse("content://${context?.packageName}/${article.headline}.png")
                    }
                }
            }
        }
        catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, PopupPageFragment.TAG, t))
        }
        return super.getShareableImage(article, image)
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison is made. Appending the
     * separator means a sibling such as "cache2" does not count as inside "cache", and neither
     * does the base directory itself.
     */
    private fun isInsideDir(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalPath
        val filePath = file.canonicalPath
        return filePath.startsWith(basePath + File.separator)
    }

    /**
     * logoUrl is compared case-insensitively with each content entry's hash, and the first match's
     * url is returned. A null mEditionGuid throws at the !!, which is reported before falling back
     * to the superclass.
     */
    override fun getSectionLogo(logoUrl: String?): String? {
        try {
            val publishedContentList =
                SdkManagerInstance.getInstance()?.getPublishedEditionsManager()?.getPublishedEditionsContentModel(
                    mEditionGuid!!
                )

            // If the content model is null, or no entry matches, the result is null and the
            // superclass is not consulted.
            publishedContentList?.let {
                return publishedContentList.firstOrNull {
                    it.hash != null && logoUrl != null && logoUrl.equals(it.hash, true)
                }?.url
            }
            return null
        }
        catch (t: Throwable) {
            t.printStackTrace();
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, t))
        }
        return super.getSectionLogo(logoUrl)
    }

    override fun downloadArticleImage(
        imageUrl: String?,
        imageCaption: String?,
        imageCredit: String?,
        link: String?,
        isAdvert: Boolean,
        isVideoThumbnail: Boolean,
        contents: JSONObject,
        listener: TemplateGenerationListener?
    ) {
        try {
            // The entry is added to mImageArray before the download starts. Array order therefore
            // follows call order, and the callback fills in width, height and url on this same
            // object later.
            val imageObj = JSONObject()
            imageObj.put("caption", imageCaption)
            imageObj.put("credit", imageCredit)
            imageObj.put("isAdvert", isAdvert)
            imageObj.put("link", if (link != null) link else "")
            imageObj.put("hasVideoIcon", isVideoThumbnail)
            mImageArray.put(imageObj)

            // With no image URL, the superclass handles the image, even though the entry above has
            // already been added.
            if (imageUrl != null) {
                mReaderManager?.cacheManager?.getCachedObjectByUrl(
                    imageUrl,
                    object : ICacheManager.CacheDaoListener {
                        override fun success(cachedObject: CachedObject?) {
                            try {
                                // The counter is decremented first, so the completion check below
                                // still runs when the cached object is null or decoding throws.
                                mImagesLoading.decrementAndGet()
                                if (cachedObject != null) {
                                    try {
                                        val imageBytes: ByteArray? =
                                            mReaderManager?.cacheManager?.getCachedBytesFromDisk(
                                                cachedObject
                                            )
                                        if (imageBytes != null) {
                                            // Read only the image dimensions without decoding the bitmap
                                            val options = BitmapFactory.Options()
                                            // With inJustDecodeBounds set, decodeByteArray
                                            // allocates no bitmap and only fills outWidth and
                                            // outHeight. If the bytes cannot be decoded, both stay
                                            // at -1.
                                            options.inJustDecodeBounds = true
                                            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)

                                            imageObj.put("width", options.outWidth)
                                            imageObj.put("height", options.outHeight)

                                            // The url key is set only when processImage returns a
                                            // value, so a failed processing leaves the entry
                                            // without a url.
                                            val processedUrl: String? = processImage(imageBytes)
                                            if (processedUrl != null) {
                                                imageObj.put("url", processedUrl)
                                            }
                                        }
                                    } catch (t: Throwable) {
                                        ReaderManager.reportError(
                                            ContentException(
                                                ContentException.Reason.EXCEPTION,
                                                PopupPageFragment.TAG,
                                                t
                                            )
                                        )
                                    }
                                }
                                // For example, with three images pending, the callbacks take the
                                // counter from 3 to 2, then 1, then 0. Only the callback that sees
                                // 0 calls finishArticleLoading.
                                if (mImagesLoading.get() == 0) {
                                    finishArticleLoading(listener, contents)
                                }
                            } catch (t: Throwable) {
                                t.printStackTrace()
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, t))
                            }
                        }

                        override fun failure(
                            key: String?,
                            contentException: ContentException?
                        ) {
                            // A failed lookup still counts as a finished image. Its entry keeps
                            // only the caption, credit, link and flag fields.
                            Log.e("Quentin", "Failed: " + key);
                            mImagesLoading.decrementAndGet()
                            if (mImagesLoading.get() == 0) {
                                finishArticleLoading(listener, contents)
                            }
                        }

                    })
            } else {
                super.downloadArticleImage(
                    imageUrl, imageCaption, imageCredit, link,
                    isAdvert, isVideoThumbnail, contents, listener
                )
            }
        }
        catch (t: Throwable) {
            // On an unexpected error, the image is handed to the superclass, even though the entry
            // may already be in mImageArray.
            t.printStackTrace()
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, t))
            super.downloadArticleImage(
                imageUrl, imageCaption, imageCredit, link,
                isAdvert, isVideoThumbnail, contents, listener
            )
        }
    }


}
