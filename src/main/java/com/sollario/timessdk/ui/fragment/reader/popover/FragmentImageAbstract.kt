/*
 * Base for fragments that show one parcelable content item as a zoomable image with an optional
 * title and description. setupArguments stores the "arg_content" parcelable in mContent, and
 * setupViews builds the shared ImageOptions and finds the views. The subclass's loadContent,
 * called from onViewCreated, reads both, so it depends on those two having run first. Every
 * post-resume sends a PAGE_VIEWED action carrying mContent and writes a Crashlytics log line.
 * Failures in these steps go to ReaderManager.reportError instead of crashing the fragment.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.reader_sdk.widget.TouchImageView
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance

abstract class FragmentImageAbstract<T> : BaseFragment(), ITrackableFragment {
    protected var mContent: T? = null
    protected open var mImageDescription: AppCompatTextView? = null
    protected open var mImageDetails: View? = null
    protected open var mImageOptions: ImageOptions? = null
    protected open var mImageTitle: AppCompatTextView? = null
    protected open var mImageView: TouchImageView? = null
    protected open var mProgressBar: ProgressBar? = null

    override fun getLayout(): Int = R.layout.fragment_image

    override fun setupViews(view: View) {
        super.setupViews(view)
        try {
            // Fresh options are built on every view setup. Resource ids act as local fallbacks,
            // and the drawables and placeholder URL below come from the reader manager.
            mImageOptions = ImageOptions()
            mImageOptions?.placeholderResource = com.sollario.reader_sdk.R.drawable.pagebrowser_placeholder
            mImageOptions?.fallbackResource = com.sollario.reader_sdk.R.drawable.pagebrowser_fallback
            mImageOptions?.errorResource = com.sollario.reader_sdk.R.drawable.pagebrowser_fallback
            // Each value is fetched through a chain of safe calls, so it stays null if the SDK
            // instance, reader manager or image manager is missing.
            if (mImageOptions != null) {
                mImageOptions!!.placeholder =
                    SdkManagerInstance.getInstance()?.getReaderManager()?.imageManager?.getPlaceholderDrawable()
            }
            if (mImageOptions != null) {
                mImageOptions!!.fallback =
                    SdkManagerInstance.getInstance()?.getReaderManager()?.imageManager?.getFallbackDrawable()
            }
            if (mImageOptions != null) {
                mImageOptions!!.error =
                    SdkManagerInstance.getInstance()?.getReaderManager()?.imageManager?.getErrorDrawable()
            }
            if (mImageOptions != null) {
                mImageOptions!!.placeholderUrl =
                    SdkManagerInstance.getInstance()?.getReaderManager()?.configManager?.pageBrowserPlaceholderImage
            }
            // All three states use FIT_CENTER, so the placeholder, the error image and the loaded
            // image are laid out the same way.
            mImageOptions?.errorScaleType = ImageView.ScaleType.FIT_CENTER
            mImageOptions?.placeholderScaleType = ImageView.ScaleType.FIT_CENTER
            mImageOptions?.loadedScaleType = ImageView.ScaleType.FIT_CENTER
            mImageOptions?.checkForDownloaded = true
            mImageView = view.findViewById<View>(R.id.layout_imageview) as TouchImageView?
            mImageDetails = view.findViewById(R.id.image_details)
            // Title and description are only searched inside image_details, so a layout without
            // that container leaves both null and subclasses skip them.
            if (mImageDetails != null) {
                mImageTitle = mImageDetails?.findViewById<View>(R.id.image_title) as AppCompatTextView?
                mImageDescription = mImageDetails?.findViewById<View>(R.id.image_description) as AppCompatTextView?
            }
            mProgressBar = view.findViewById<View>(R.id.progress_bar) as ProgressBar?
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        try {
            loadContent()
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
    }

    override fun setupArguments(bundle: Bundle?) {
        // A null bundle or a missing parcelable leaves mContent as it was.
        if (bundle != null) {
            try {
                val content: Parcelable? = bundle.getParcelable("arg_content")
                if (content != null) {
                    // The cast is unchecked because T is erased at runtime, so a parcelable of
                    // another type only fails where mContent is used as T.
                    mContent = content as T
                    return
                }
            } catch (e: Throwable) {
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        e
                    )
                )
            }
        }
    }

    override fun doOnPostResume(isInitialized: Boolean) {
        super.doOnPostResume(isInitialized)
        // Runs on every post-resume, whether or not isInitialized is true.
        onPageViewed()
    }

    abstract fun loadContent()

    override fun onPageViewed() {
        try {
            val action = Action(Action.ActionName.PAGE_VIEWED, javaClass.simpleName)
            action.addParam(Action.ActionParam.CONTENT, mContent)
            // A missing reader manager or action manager throws here and is reported by the catch.
            // The catch takes Exception rather than Throwable, so Errors are not caught.
            ReaderManagerInstance.getInstance()!!.actionManager!!.notify(action)
            Log.d(javaClass.simpleName, "onPageViewed: " + mContent?.toString())
            FirebaseCrashlytics.getInstance().log(javaClass.simpleName + ".onPageViewed: ")
        } catch (e: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
    }

    override fun pageNotVisible() {
        // do nothing
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference means a load callback arriving after the view is gone sees null
        // and skips its work, as FragmentImage's listener checks.
        mImageView = null
    }
}
