/*
 * Extends FragmentBrightcovePlayer with a helper screen's title and description. setupArguments
 * takes the HelperScreen from the "arg_popup" argument. setupViews finds the title view.
 * setupComponents styles the title and the inherited mCaption from the configured helperScreens
 * fonts, then fills in their text. setupComponents reads the fields the other two methods store,
 * and skips a branch when its field is still null. onPageViewed reports the view to the reader's
 * action manager and leaves a Crashlytics breadcrumb.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sollario.configlib.model.ExtendedStyleSettings
import com.sollario.configlib.model.HelperScreen
import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.ColourUtils

open class FragmentHelperScreenBrightcovePlayer : FragmentBrightcovePlayer() {
    //region Member Variables
    protected var mHelperScreenStyle: ExtendedStyleSettings? = null
    /**
     * Comes from the arg_popup argument and may stay null; it is read when filling in text and
     * when reporting a page view.
     */
    private var mHelperScreen: HelperScreen? = null
    /**
     * This class's own title view, found in setupViews by the image_title id; the caption view
     * belongs to the parent class.
     */
    private var mImageTitle: TextView? = null
    //endregion

    //region FragmentBase Overrides
    override fun getLayout(): Int {
        return R.layout.fragment_reader_helpscreen_brightcove
    }

    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        try {
            if (args != null) {
                // Only a parcelable that is a HelperScreen is kept; a missing key or any other
                // type leaves mHelperScreen as it was.
                if (args.containsKey("arg_popup")) {
                    (args.getParcelable<Parcelable?>("arg_popup") as? HelperScreen)?.also {
                        setMHelperScreen(it)
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    FragmentBrightcovePlayer::class.java.simpleName,
                    t
                )
            )
        }
    }

    override fun setupViews(root: View?) {
        super.setupViews(root)
        try {
            // findViewById gives null when the layout has no image_title, and setupComponents then
            // skips every title step.
            setMImageTitle(root?.findViewById(R.id.image_title))
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    FragmentBrightcovePlayer::class.java.simpleName,
                    t
                )
            )
        }
    }

    override fun setupComponents() {
        super.setupComponents()
        try {
            val styleManager = SdkManagerInstance.getInstance()?.getReaderManager()?.stylingManager
            mHelperScreenStyle = SdkManagerInstance.getInstance()?.getConfigModel()?.styling?.reader?.helperScreens
            // A missing fontMap makes both containsKey checks fail to equal true, so no font
            // styling happens.
            if (mHelperScreenStyle != null) {
                if ((mHelperScreenStyle?.fontMap?.containsKey(TemplateConsts.TemplateFonts.FONT_TITLE) == true)) {
                    val titleFont = mHelperScreenStyle?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_TITLE)
                    if (titleFont != null && getMImageTitle() != null) {
                        val fontColour: Int = ColourUtils.convertRgbToColour(titleFont.color)
                        if (fontColour != 0) {
                            getMImageTitle()?.setTextColor(fontColour)
                        }
                        if (!TextUtils.isEmpty(titleFont.name)) {
                            getMImageTitle()?.typeface = styleManager?.getFont(titleFont.name)
                        }
                        if (titleFont.size > 0) {
                            getMImageTitle()?.textSize = titleFont.size.toFloat()
                        }
                    }
                }
                if ((mHelperScreenStyle?.fontMap?.containsKey(TemplateConsts.TemplateFonts.FONT_DESCRIPTION) == true)) {
                    val helperFont = mHelperScreenStyle?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_DESCRIPTION)
                    // The caption takes only typeface and size from the description font; its
                    // colour is not changed here.
                    if (helperFont != null && mCaption != null) {
                        if (!TextUtils.isEmpty(helperFont.name)) {
                            mCaption?.setTypeface(
                                if (styleManager != null) styleManager.getFont(helperFont.name) else null
                            )
                        }
                        if (helperFont.size > 0) {
                            mCaption?.textSize = helperFont.size.toFloat()
                        }
                    }
                }
            }
            // The text is filled in even when no style is configured, so the content still shows
            // with layout defaults.
            if (getMHelperScreen() != null) {
                if (getMImageTitle() != null) {
                    var title = getMHelperScreen()?.title
                    var visibility = View.VISIBLE
                    // A null or empty title hides the title view with GONE; e.g. a helper screen
                    // with only a description shows just the caption.
                    if (TextUtils.isEmpty(title)) {
                        title = ""
                        visibility = View.GONE
                    }
                    getMImageTitle()?.setText(title)
                    getMImageTitle()?.setVisibility(visibility)
                }
                if (mCaption != null) {
                    // The description can contain links, so LinkMovementMethod is set to make them
                    // tappable.
                    mCaption?.text = getMHelperScreen()?.description
                    mCaption?.movementMethod = LinkMovementMethod.getInstance()
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    FragmentBrightcovePlayer::class.java.simpleName,
                    t
                )
            )
        }
    }

    /**
     * This method is triggered when the current page is viewed (fragment/popover are displayed on screen)
     */
    override fun onPageViewed() {
        try {
            val pageViewedAction =
                Action(Action.ActionName.PAGE_VIEWED, this.javaClass.getSimpleName())
            // The current helper screen, possibly null, is passed as the CONTENT parameter.
            pageViewedAction.addParam(Action.ActionParam.CONTENT, getMHelperScreen())
            ReaderManagerInstance.getInstance().getActionManager().notify(pageViewedAction)
            // The breadcrumb joins the runtime class name and the title, e.g.
            // "FragmentHelperScreenBrightcovePlayer.onPageViewed: Tips"; a null title is written
            // as "null".
            FirebaseCrashlytics.getInstance()
                .log(this.javaClass.getSimpleName() + ".onPageViewed: " + getMHelperScreen()?.title)
        } catch (e: Exception) {
            // Only Exception is caught here, so a failure in the action manager or Crashlytics is
            // reported rather than thrown, while Errors still propagate.
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.getSimpleName(),
                    e
                )
            )
        }
    }
    //endregion

    //region Setters
    protected fun getMImageTitle(): TextView? {
        return mImageTitle
    }

    protected fun setMImageTitle(mImageTitle: TextView?) {
        this.mImageTitle = mImageTitle
    }

    protected fun getMHelperScreen(): HelperScreen? {
        return mHelperScreen
    }

    protected fun setMHelperScreen(mHelperScreen: HelperScreen?) {
        this.mHelperScreen = mHelperScreen
    }
    //endregion
}
