/*
 * Fills the edition loading screen from the SDK config and the edition being opened, then follows
 * that edition's download. setupViews looks up the views, and setupComponents, which depends on
 * them, sets texts and fonts and loads the header, cover and watermark images. It also registers a
 * download listener under the edition GUID. Progress callbacks move the progress bar and the
 * first-stage callback changes the label. onDestroy removes that same listener under the GUID.
 */
package com.sollario.timessdk.ui.fragment.published

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.utilities.ColourUtils

/**
 * Loading screen shown while a published edition downloads; displays the edition details,
 * cover, header and watermark images and the download progress
 */
open class PublishedEditionLoadingScreen: BaseFragment() {

    /**
     * Read by setupComponents for the name, the date, the cover fallback and the listener GUID,
     * and read again by removeListener. If it is null when setupComponents runs, those values stay
     * empty and no listener is registered.
     */
    var mPublishedEdition: PublishedEdition? = null
    /**
     * Only its thumbnail is used, as the preferred cover image.
     */
    var mPullout: TemplatePullout? = null

    protected var mEditionName: AppCompatTextView? = null
    protected var mEditionDate: AppCompatTextView? = null
    protected var mWatermarkImage: AppCompatImageView? = null
    protected var mCoverImage: AppCompatImageView? = null
    protected var mHeaderImage: AppCompatImageView? = null
    protected var mDownloadLabel: AppCompatTextView? = null
    protected var mProgressBar: ProgressBar? = null
    protected var mCopyrightText: AppCompatTextView? = null
    /**
     * Kept so removeListener can pass the exact instance that was registered.
     */
    protected var mListener: IPublishedEditionListener? = null

    override fun getLayout(): Int {
        return R.layout.fragment_published_loadingscreen
    }

    /**
     * With a null root every view field stays null. Later code reaches the views only through safe
     * calls, so those views are simply skipped.
     */
    override fun setupViews(root: View?) {
        super.setupViews(root)
        try {
            root?.let {
                mWatermarkImage = it.findViewById(R.id.published_loading_watermark)
                mCoverImage = it.findViewById(R.id.published_loading_coverImage)
                mHeaderImage = it.findViewById(R.id.published_loading_headerImage)
                mEditionName = it.findViewById(R.id.published_loading_editionName)
                mEditionDate = it.findViewById(R.id.published_loading_editionDate)
                mDownloadLabel = it.findViewById(R.id.published_loading_downloadLabel)
                mProgressBar = it.findViewById(R.id.published_loading_progressBar)
                mCopyrightText = it.findViewById(R.id.published_loading_copyright)
            }
        } catch(ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    override fun setupComponents() {
        super.setupComponents()
        try {
            var watermark: String? = null
            var header: String? = null
            var copyright: String? = null
            SdkManagerInstance.getInstance()?.getConfigModel()?.let { config ->
                config.styling?.reader?.let {
                    if(it.getUseEditionNameLoadingScreen()) {
                        mEditionName?.text = mPublishedEdition?.getName()
                    } else {
                        mEditionName?.text = getString(R.string.loading_screen_default_edition_name)
                    }

                    it.getLoadingScreen()?.let {
                        it.fontMap?.let {
                            if (it.containsKey(TemplateConsts.TemplateFonts.FONT_DESCRIPTION)) {
                                it.get(TemplateConsts.TemplateFonts.FONT_DESCRIPTION)?.let {
                                    mCopyrightText?.let { copyrightText ->
                                        val color = ColourUtils.convertRgbToColour(it.color)
                                        if (color != Color.TRANSPARENT) {
                                            copyrightText.setTextColor(color)
                                        }
                                        if (!TextUtils.isEmpty(it.name)) {
                                            copyrightText.typeface = SdkManagerInstance.getInstance()?.getReaderManager()
                                                ?.getStylingManager()
                                                ?.getFont(it.name)
                                        }
                                        if (it.size > 0) {
                                            // The Kotlin textSize setter goes through
                                            // TextView.setTextSize(float), so the size is read in
                                            // sp units.
                                            copyrightText.textSize = it.size.toFloat()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                config.header?.let {
                    header = it.headerLogo

                }
                config.app?.let {
                    watermark = it.watermarkURL
                    if (it.copyright != null && !TextUtils.isEmpty(it.copyright)) {
                        copyright = it.copyright
                        mCopyrightText?.setText(copyright)
                    }
                }
            }

            mEditionDate?.apply {
                text = SdkManagerInstance.getInstance()?.formatTimeStampToDate(mPublishedEdition?.datePublished)
            }

            mHeaderImage?.apply {
                if(header!= null && !TextUtils.isEmpty(header)) {
                    setTag(com.sollario.reader_sdk.R.id.tag_imageUrl, header)
                    // header is a local var that is captured and assigned inside a lambda, so
                    // Kotlin cannot smart-cast it and the non-null assertion is needed after the
                    // check.
                    ReaderManagerInstance.getInstance()?.getImageManager()?.loadImage(this, header!!)
                }
            }

            mCoverImage?.apply {
                // The pullout thumbnail wins, and the edition image is used only when the
                // thumbnail is null. For example, a thumbnail of "" gives a cover of "", and the
                // emptiness check then skips loading, so no cover appears.
                var cover = mPullout?.getThumbnail()
                if (cover == null) {
                    cover = mPublishedEdition?.getImage()
                }
                if (cover != null && !TextUtils.isEmpty(cover)) {
                    setTag(com.sollario.reader_sdk.R.id.tag_imageUrl, cover)
                    ReaderManagerInstance.getInstance()?.getImageManager()?.loadImage(this, cover)
                }
            }

            mWatermarkImage?.apply {
                if(watermark!= null && !TextUtils.isEmpty(watermark)) {
                    setTag(com.sollario.reader_sdk.R.id.tag_imageUrl, watermark)
                    ReaderManagerInstance.getInstance()?.getImageManager()?.loadImage(this, watermark!!)
                }
            }

            // Only progressUpdate and firstStageComplete change the screen; the later stages and
            // failure are ignored here.
            mListener = object: IPublishedEditionListener {
                override fun progressUpdate(editionGuid: String, current: Int, total: Int) {
                    updateProgress(current, total)
                }

                override fun firstStageComplete(fileList: PublishedEditionContentModel?) {
                    updateDownloadLabel()
                }

                override fun secondStageComplete() {

                }

                override fun downloadedFileList(fileList: PublishedEditionContentModel) {

                }

                override fun failed(ex: ContentException?) {

                }
            }
            // With no edition GUID the listener is never registered, and removeListener then skips
            // removal as well.
            mListener?.let {
                mPublishedEdition?.editionGUID?.let { guid ->
                    SdkManagerInstance.getInstance()?.getPublishedEditionsManager()
                        ?.getDownloadsManager()
                        ?.addListener(guid, it)
                }
            }
        }  catch(ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    protected open fun updateDownloadLabel() {
        try {
            mDownloadLabel?.apply {
                // post runs the text change on the view's UI thread, so this method can be called
                // from any thread. The catch covers only the posting, not the later run of the
                // block.
                post {
                    mDownloadLabel?.setText(getString(R.string.published_loading_opening))
                }
            }
        } catch(ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    protected open fun updateProgress(current: Int, total: Int) {
        try {
            mProgressBar?.apply {
                // Progress and max come straight from the callback; for example, current 3 and
                // total 12 fill a quarter of the bar.
                post {
                    mProgressBar?.progress = current
                    mProgressBar?.max = total
                }
            }
        } catch(ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    /**
     * The listener object refers to this fragment, so it is removed here to stop download
     * callbacks reaching a destroyed screen.
     */
    override fun onDestroy() {
        try {
            removeListener()
        } catch(ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
        super.onDestroy()
    }

    /**
     * Uses the current mPublishedEdition GUID, so that edition must be the one the listener was
     * added under.
     */
    protected open fun removeListener() {
        try {
            mListener?.let {
                mPublishedEdition?.editionGUID?.let { guid->
                    SdkManagerInstance.getInstance()?.getPublishedEditionsManager()
                        ?.getDownloadsManager()
                        ?.removeListener(guid, it)
                }
            }
        } catch(ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }
}
