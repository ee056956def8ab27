/*
 * Shows a popover about a published edition that offers to download it or to keep reading the
 * current page instead. setupArguments stores the edition GUID from the "arg_edition_id" argument.
 * setupViews finds the views and applies the headline font and brand colour. setupComponents looks
 * the GUID up in the flattened published-editions list to fill in the name, date and thumbnail and
 * to wire both buttons, so it needs the other two steps to have run first. isUpdate must be set
 * before setupComponents for the update wording to appear, and each step reports any Throwable to
 * ReaderManager instead of letting it escape.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.ColourUtils

open class FragmentEditionUpdated : BaseFragment() {

    protected var mTitle: AppCompatTextView? = null
    protected var mEditionTitle: AppCompatTextView? = null
    protected var mEditionDate: AppCompatTextView? = null
    protected var mDownloadButton: AppCompatButton? = null
    protected var mContinueButton: AppCompatButton? = null
    protected var mThumbnail: AppCompatImageView? = null
    /**
     * Receives the button actions and the close request; while it is null, pressing a button
     * neither closes the popover nor triggers any action.
     */
    var mListener: IEditionUpdatedListener? = null
    /**
     * Matched against editionGUID in setupComponents; stays null when the argument is missing or
     * is not a String.
     */
    protected var mEditionGuid : String? = null
    /**
     * Read once when setupComponents swaps the labels, and read again on each click to pick the
     * listener call, so a change after setup alters the clicks but not the labels.
     */
    var isUpdate = false

    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        if(args != null) {
            try {
                if(args.containsKey("arg_edition_id")) {
                    // as? gives null for a value of another type rather than throwing.
                    mEditionGuid = args.get("arg_edition_id") as? String
                }

            } catch (exception : Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, exception))
            }
        }
    }

    override fun setupViews(root: View?) {
        super.setupViews(root)

        if(root != null) {
            try {
                val styling = SdkManagerInstance.getInstance()?.getConfigModel()?.styling?.reader?.editionBrowser
                // If getFont returns null, for instance when the styling chain yields no font
                // name, the edition title keeps its layout typeface.
                val typeface : Typeface? = SdkManagerInstance.getInstance()?.getReaderManager()?.stylingManager?.getFont(styling?.fontMap?.get(
                    TemplateConsts.TemplateFonts.FONT_HEADLINE)?.name)

                val brandColour = SdkManagerInstance.getInstance()?.getConfigModel()?.app?.theme?.brandColor
                val primaryColour = ColourUtils.convertRgbToColour(brandColour)

                mTitle = root.findViewById(R.id.editionUpdated_title)
                mEditionTitle = root.findViewById(R.id.editionUpdated_editionTitle)
                if(typeface != null) {
                    mEditionTitle?.setTypeface(typeface, Typeface.BOLD)
                }
                mEditionDate = root.findViewById(R.id.editionUpdated_editionDate)
                mDownloadButton = root.findViewById(R.id.editionUpdated_downloadButton)
                // A result of 0 skips the tint, so the download button keeps its layout
                // background.
                if(primaryColour != 0) {
                    // SRC_ATOP paints the brand colour over the background's opaque pixels while
                    // keeping its shape.
                    mDownloadButton?.background?.colorFilter = PorterDuffColorFilter(primaryColour, PorterDuff.Mode.SRC_ATOP)
                }
                mContinueButton = root.findViewById(R.id.editionUpdated_continueButton)
                mThumbnail = root.findViewById(R.id.editionUpdated_thumbnail)
            } catch (exception : Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, exception))
            }
        }
    }

    override fun setupComponents() {
        super.setupComponents()

        try {
            // When published editions are not in use, or no edition matches the GUID, no texts,
            // listeners or thumbnail are set, so both buttons stay inert.
            if(SdkManagerInstance.getInstance()?.isUsingPublishedEditions() == true) {
                val edition =
                    SdkManagerInstance.getInstance()?.getPublishedEditionsManager()?.getPublishedEditions()?.getFlattenedList()?.firstOrNull { publishedEdition -> publishedEdition.editionGUID == mEditionGuid }

                if (edition != null) {
                    val reader = SdkManagerInstance.getInstance()?.getConfigModel()?.styling?.reader
                    // Without reader styling, the edition title keeps the text the layout gives
                    // it.
                    if (reader != null) {
                        if (reader.useEditionNameLoadingScreen) {
                            mEditionTitle?.text = edition.name
                        } else {
                            mEditionTitle?.text = getString(R.string.loading_screen_default_edition_name)
                        }
                    }
                    mEditionDate?.text =
                        SdkManagerInstance.getInstance()?.formatTimeStampToDate(edition.datePublished)

                    if (isUpdate) {
                        mTitle?.text = getString(R.string.editionUpdated_title_update)
                        mDownloadButton?.text = getString(R.string.editionUpdated_downloadButton_update)
                        mContinueButton?.text = getString(R.string.editionUpdated_continueButton_update)
                    }

                    mDownloadButton?.setOnClickListener {
                        try {
                            // The dialog is closed before the listener is told which action to
                            // take.
                            closeFragment()

                            if (isUpdate) {
                                // Passes the stored GUID along with the forced content update.
                                mListener?.forceUpdateContent(mEditionGuid)
                            } else {
                                mListener?.downloadNewEdition()
                            }
                        } catch (exception: Throwable) {
                            ReaderManager.reportError(
                                ContentException(
                                    ContentException.Reason.EXCEPTION,
                                    javaClass.simpleName,
                                    exception
                                )
                            )
                        }
                    }

                    mContinueButton?.setOnClickListener {
                        try {
                            closeFragment()
                            // Forwards the current isUpdate value so the listener receives which
                            // variant was shown.
                            mListener?.openCurrentPageAsStandalone(isUpdate)
                        } catch (exception: Throwable) {
                            ReaderManager.reportError(
                                ContentException(
                                    ContentException.Reason.EXCEPTION,
                                    javaClass.simpleName,
                                    exception
                                )
                            )
                        }
                    }

                    val imageUrl: String? = edition.image

                    // A null or empty URL skips loading and leaves the thumbnail as laid out.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        mThumbnail?.apply {
                            // The URL is stored on the view under tag_imageUrl before the image
                            // manager is asked to load into it.
                            setTag(com.sollario.reader_sdk.R.id.tag_imageUrl, imageUrl)
                            ReaderManagerInstance.getInstance()?.imageManager?.loadImage(this, imageUrl)

                        }
                    }
                }
            }
        } catch (exception : Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, exception))
        }

    }

    protected fun closeFragment() {
        try {
            // Closing is delegated to the listener; an error here is reported rather than thrown,
            // so the button handlers still go on to call the listener's action.
            mListener?.closeDialog()
        } catch (exception: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    exception
                )
            )
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_reader_editionupdated
    }

}
