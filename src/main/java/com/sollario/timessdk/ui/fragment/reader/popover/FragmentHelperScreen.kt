/*
 * Shows one helper screen in the reader: a styled title, a description with tappable links, a
 * background colour and an image chosen for the device and its orientation. setupViews applies the
 * configured helperScreens fonts to the inherited title and description views. loadContent fills
 * those views from the inherited mContent HelperScreen and starts the image load.
 * onConfigurationChanged runs loadContent again, so a rotation swaps the image. Both setup steps
 * catch every Throwable and hand it to ReaderManager.reportError, so a bad style or content entry
 * is reported rather than thrown.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.content.res.Configuration
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import com.sollario.configlib.model.ExtendedStyleSettings
import com.sollario.configlib.model.HelperScreen
import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.ColourUtils
import com.sollario.utilities.DeviceUtils

open class FragmentHelperScreen : FragmentImageAbstract<HelperScreen>() {
    //region Member Variables
    protected var mHelperScreenStyle: ExtendedStyleSettings? = null
    //endregion

    //region FragmentBase Overrides
    override fun getLayout(): Int {
        return R.layout.fragment_reader_helperscreen
    }

    override fun setupViews(root: View) {
        super.setupViews(root)
        try {
            //Apply styling
            val styleManager = SdkManagerInstance.getInstance()?.getReaderManager()?.stylingManager
            mHelperScreenStyle = SdkManagerInstance.getInstance()?.getConfigModel()?.styling?.reader?.helperScreens
            // Nothing is styled without a font map; each font key is then handled on its own, so a
            // style may define only the title font or only the description font.
            if (mHelperScreenStyle != null && mHelperScreenStyle?.fontMap != null) {
                if ((mHelperScreenStyle?.fontMap?.containsKey(TemplateConsts.TemplateFonts.FONT_TITLE) == true)) {
                    val titleFont = mHelperScreenStyle?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_TITLE)
                    if (titleFont != null && mImageTitle != null) {
                        val fontColour: Int = ColourUtils.convertRgbToColour(titleFont.color)
                        // A converted colour of 0 counts as no colour and leaves the current text
                        // colour; every colour in this class follows the same rule.
                        if (fontColour != 0) {
                            mImageTitle?.setTextColor(fontColour)
                        }
                        if (!TextUtils.isEmpty(titleFont.name)) {
                            mImageTitle?.typeface = styleManager?.getFont(titleFont.name)
                        }
                        // Sizes of 0 or below are ignored; a positive size goes through the
                        // TextView textSize setter, which reads it as scaled pixels.
                        if (titleFont.size > 0) {
                            mImageTitle?.textSize = titleFont.size.toFloat()
                        }
                    }
                }
                if ((mHelperScreenStyle?.fontMap?.containsKey(TemplateConsts.TemplateFonts.FONT_DESCRIPTION) == true)) {
                    val helperFont = mHelperScreenStyle?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_DESCRIPTION)
                    if (helperFont != null && mImageDescription != null) {
                        val fontColour: Int = ColourUtils.convertRgbToColour(helperFont.color)
                        if (fontColour != 0) {
                            mImageDescription?.setTextColor(fontColour)
                        }
                        if (!TextUtils.isEmpty(helperFont.name)) {
                            mImageDescription?.setTypeface(
                                if (styleManager != null) styleManager.getFont(helperFont.name) else null
                            )
                        }
                        if (helperFont.size > 0) {
                            mImageDescription?.textSize = helperFont.size.toFloat()
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            // A failure skips the style steps after it; it is wrapped as an EXCEPTION
            // ContentException named after this class and reported, not rethrown.
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    FragmentHelperScreen::class.java.simpleName,
                    t
                )
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reloads so the image fits the new orientation, e.g. a tablet turned from portrait to
        // landscape switches from largePortrait to largeLandscape.
        loadContent()
    }

    override fun loadContent() {
        try {
            val helperScreen = mContent
            if (helperScreen != null) {
                val backgroundColour: Int = ColourUtils.convertRgbToColour(helperScreen.color)
                if (backgroundColour != 0) {
                    mRootView?.setBackgroundColor(backgroundColour)
                }
                if (mImageTitle != null) {
                    var title = helperScreen.title
                    var visibility = View.VISIBLE
                    // TextUtils.isEmpty is true for null as well as "", so a missing title is
                    // cleared and the view is set GONE, leaving no gap; a later non-empty title
                    // makes it VISIBLE again.
                    if (TextUtils.isEmpty(title)) {
                        title = ""
                        visibility = View.GONE
                    }
                    mImageTitle?.text = title
                    mImageTitle?.visibility = visibility
                }
                if (mImageDescription != null) {
                    mImageDescription?.text = helperScreen.description
                    // When non-zero, the content's textColor replaces any colour applied from the
                    // style in setupViews, if that ran earlier.
                    val fontColour: Int = ColourUtils.convertRgbToColour(helperScreen.textColor)
                    if (fontColour != 0) {
                        mImageDescription?.setTextColor(fontColour)
                    }
                    // Lets link spans in the description respond to taps.
                    mImageDescription?.movementMethod = LinkMovementMethod.getInstance()
                }
                if (mImageView != null) {
                    // Chooses by device class first, then orientation: a phone uses phone, a
                    // non-phone in portrait uses largePortrait, and a non-phone in any other
                    // orientation uses largeLandscape.
                    val imageUrl: String? = if (DeviceUtils.isPhone(context)) {
                        helperScreen.phone
                    } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        helperScreen.largePortrait
                    } else {
                        helperScreen.largeLandscape
                    }
                    // A null or empty URL for the chosen variant skips the load, so the image view
                    // keeps what it already shows.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        val options = ImageOptions()
                        options.placeholder =
                            ReaderManagerInstance.getInstance().getImageManager().getPlaceholderDrawable()
                        // Stores the requested URL on the view under the reader SDK's tag id
                        // before the load starts.
                        mImageView?.setTag(
                            com.sollario.reader_sdk.R.id.tag_imageUrl,
                            imageUrl
                        )
                        ReaderManagerInstance.getInstance().getImageManager().loadImage(
                            mImageView,
                            imageUrl,
                            options,
                            object : IContentManager.IContentListener<ByteContent?> {
                                // Load failures are only logged here and are not sent to
                                // ReaderManager.reportError.
                                override fun failed(ex: ContentException) {
                                    Log.e("FragmentHelperScreen", "failed: ", ex)
                                }

                                override fun deliverContent(content: ByteContent?) {
                                    Log.d("FragmentHelperScreen", "deliverContent: ")
                                }
                            }
                        )
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    FragmentHelperScreen::class.java.simpleName,
                    t
                )
            )
        }
    }
    //endregion
}
