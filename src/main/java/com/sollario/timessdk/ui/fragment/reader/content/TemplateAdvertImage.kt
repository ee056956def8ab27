/*
 * Shows the first advert of a template page as a tappable image. Setting up the views finds the
 * image view and hides the details view, and setting up the components attaches a click listener
 * to the image. loadTemplate picks the orientation entry that matches the device orientation and
 * builds an https URL from the "s3" remote config. It stores that URL and the advert's target url
 * as tags on the image view, then asks the shared image manager to load the image. A tap reads the
 * target tag back and sends an OPEN_CUSTOM_VIEW webview action to the reader's action manager.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.content.res.Configuration
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.AdvertRemoteConfig
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance

open class TemplateAdvertImage : TemplatePageFragment()
{
    protected open var mImageDetails: View? = null
    protected open var mImageView: ImageView? = null
    protected open var mImageUrl: String? = null

    override fun getLayout(): Int = R.layout.fragment_image

    override fun setupViews(root: View) {
        super.setupViews(root)

        try {
            // Either lookup may return null if the layout lacks the id. Later code reaches these
            // fields only through null checks or safe calls, so a missing image view just disables
            // loading and taps.
            mImageView = root?.findViewById(R.id.layout_imageview)
            mImageDetails = root?.findViewById(R.id.image_details)
            mImageDetails?.visibility = View.GONE
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun setupComponents() {
        super.setupComponents()

        try {
            // The listener passes on the clicked view, so handleClickedImage can read the target
            // url that loadTemplate stored on it.
            mImageView?.setOnClickListener { view -> handleClickedImage(view) }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    protected open fun handleClickedImage(view: View?)
    {
        try {
            // The tag holds the advert url set by loadTemplate. A tag that is not a String counts
            // as absent, and then the tap does nothing.
            val tag = view?.getTag(com.sollario.reader_sdk.R.id.tag_metaItem)
            val metaItem: String? = if (tag is String) tag else null
            if (metaItem != null && !TextUtils.isEmpty(metaItem)) {
                //Open the WebView!
                val action = Action()
                action.name = Action.ActionName.OPEN_CUSTOM_VIEW
                action.addParam(Action.ActionParam.CUSTOM_VIEW, "webview")
                action.addParam(Action.ActionParam.URI, if (!metaItem.startsWith("http")) "https://$metaItem" else metaItem)

                // The action is dropped silently if the SDK manager, its reader manager or its
                // action manager is null.
                SdkManagerInstance.getInstance()?.let { sdkManager ->
                    sdkManager.getReaderManager()?.let { readerManager ->
                        readerManager.actionManager?.let { actionManager ->
                            actionManager.notify(action)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Errors are reported rather than thrown, so a failing tap cannot crash the page.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun loadTemplate() {
        // Without an image view nothing is loaded, so the progress bar is not hidden here either.
        if (mImageView != null) {
            //Use the device orientation
            val orientation = if (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
                "portrait"
            } else {
                "landscape"
            }

            // Any orientation other than portrait, including an undefined one, selects the
            // landscape entry. Only the first advert is used. If the advert, the orientation map
            // or the entry is missing, loading ends without hiding the progress bar.
            mTemplatePage?.adverts?.getOrNull(0)?.orientation?.get(orientation)?.let { adorientation ->
                if (!TextUtils.isEmpty(adorientation.contentUrl)) {
                    val rconfigs: HashMap<String, AdvertRemoteConfig>? = adorientation.remoteConfigs
                    // contentUrl only has to be non-empty here. The image itself is fetched from
                    // the "s3" remote config, not from contentUrl.
                    val remoteAdvert = rconfigs?.get("s3")

                    if (remoteAdvert != null) {
                        val imageUrl = "https://${remoteAdvert.maskedDomain}/${remoteAdvert.key}"

                        val options = ImageOptions()
                        // The image manager's placeholder is shown while the advert image loads.
                        options.placeholder = ReaderManagerInstance.getInstance().imageManager.placeholderDrawable

                        //Store setup
                        mImageView?.setTag(com.sollario.reader_sdk.R.id.tag_imageUrl, imageUrl)
                        mImageView?.setTag(com.sollario.reader_sdk.R.id.tag_metaItem, adorientation.url)   // set url to the meta item tag, so we can tap the advert to open the url

                        // Both callbacks hide the progress bar, so it goes away whether the image
                        // loads or fails.
                        ReaderManagerInstance.getInstance().imageManager.loadImage(mImageView, imageUrl, options, object : IContentManager.IContentListener<ByteContent> {
                            override fun failed(ex: ContentException) {
                                Log.e("TemplateAdvertImage", "failed: ", ex)
                                hideProgressBar()
                            }

                            override fun deliverContent(content: ByteContent?) {
                                Log.d("TemplateAdvertImage", "deliverContent: ")
                                hideProgressBar()
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Always returns false for this page type; the image is loaded directly from the remote URL
     * built above.
     */
    override fun decrypt(): Boolean {
        return false
    }
}
