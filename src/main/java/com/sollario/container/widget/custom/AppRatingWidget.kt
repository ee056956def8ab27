package com.sollario.container.widget.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import com.sollario.configlib.model.AppRatingConfig
import com.sollario.container.R
import com.sollario.container.widget.AppRatingCard
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.widget.custom.BasicWidget
import com.sollario.utilities.ColourUtils
import com.sollario.utilities.IntentUtils

/***
 *  Overlay wrapper for the AppRating Module
 */
open class AppRatingWidget : BasicWidget {

    companion object {
        // The user's answer to the first question, "positive" or "negative": once kept, no prompt.
        const val PREFS_CHOICE = "appRating_choice"
        // The app's opens from its launcher, and the time of the first, for the config's thresholds.
        const val PREFS_OPENED = "appRating_opened"
        const val PREFS_FIRST_OPENED = "appRating_firstOpened"
    }

    //  Internal Widgets
    protected open var mViewFlipper: ViewFlipper? = null

    //  Configuration
    protected open var appRatingConfig: AppRatingConfig? = null

    //  App callbacks
    protected open var mCancelRunner: (() -> Unit)?  = null

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    override fun getLayout(): Int
            = R.layout.widget_apprating

    /**
     *  Load start up views and stored data.
     */
    override fun initView(context: Context)
    {
        super.initView(context)

        try
        {
            // In layout previews no SDK config exists, so the widget stays an empty flipper.
            if(isInEditMode){ return }

            //  Setup initial card once the root view is available
            mRootView?.let {

                //  Grab ViewFlipper widget
                mViewFlipper = it.findViewById(R.id.appRating_viewFlipper)
                // Copied to a local so the null check holds for a mutable open property.
                val flipper = mViewFlipper
                if(flipper != null)
                {
                    //  Load up configuration object
                    appRatingConfig = SdkManagerInstance.getInstance()?.getAppRatingConfig()
                    // With no config from the SDK no card is built and the flipper stays empty.
                    appRatingConfig?.let { config ->

                        // Add main background
                        val viewBackground = ColourUtils.convertRgbToColour(config.boxColor)
                        // A transparent result is treated as "no colour set", so the layout's own
                        // background is kept rather than made see-through.
                        if(viewBackground != Color.TRANSPARENT){
                            it.setBackgroundColor(viewBackground)
                        }

                        //  Setup first card
                        var questionText = config.firstQuestion
                        var questionColor = config.questionTextColor

                        var positiveResponse = config.positiveResponse1
                        var negativeResponse = config.negativeResponse1

                        var negativeTextColor = config.negativeResponseTextColor

                        var positiveBackgroundColor = config.positiveButtonColor

                        // Only the first card is built now; each follow-up card is built lazily on
                        // click and added after it, so the flipper holds at most two cards along
                        // either path.
                        buildCard(
                                questionText,
                                questionColor,
                                positiveResponse,
                                negativeResponse,
                                negativeTextColor,
                                {
                                    ReaderPreferences.getUserPrefs().edit().putString(PREFS_CHOICE, "positive").apply()

                                    //  Basically throw user to next card in sequence, based on positive outlook
                                    questionText = config.positiveQuestion
                                    // The positive and negative follow-up cards share the second
                                    // pair of responses; only the question differs.
                                    questionColor = config.questionTextColor

                                    positiveResponse = config.positiveResponse2
                                    negativeResponse = config.negativeResponse2

                                    negativeTextColor = config.negativeResponseTextColor

                                    positiveBackgroundColor = config.positiveButtonColor

                                    // The inner positive action opens the store link, the inner
                                    // negative one closes the widget through the cancel callback.
                                    buildCard(
                                            questionText,
                                            questionColor,
                                            positiveResponse,
                                            negativeResponse,
                                            negativeTextColor,
                                            {

                                                //  Small action for user, now go rate the app in the store!
                                                IntentUtils.openUrl(context, config.androidUrl)

                                            },
                                            {

                                                //  Close the actual widget through the cancel callback
                                                mCancelRunner?.invoke()

                                            },
                                            positiveBackgroundColor
                                    )

                                    //  Finally change view after layout changes
                                    mViewFlipper?.showNext()
                                },
                                {
                                    ReaderPreferences.getUserPrefs().edit().putString(PREFS_CHOICE, "negative").apply()

                                    //  Basically throw user to next card in sequence, based on negative outlook
                                    questionText = config.negativeQuestion
                                    questionColor = config.questionTextColor

                                    positiveResponse = config.positiveResponse2
                                    negativeResponse = config.negativeResponse2

                                    negativeTextColor = config.negativeResponseTextColor

                                    positiveBackgroundColor = config.positiveButtonColor

                                    // On this path the positive button emails support with the
                                    // package name as subject and an empty body, instead of
                                    // opening the store.
                                    buildCard(
                                            questionText,
                                            questionColor,
                                            positiveResponse,
                                            negativeResponse,
                                            negativeTextColor,
                                            {

                                                //  Small action for user, now email support!
                                                IntentUtils.sendEmail(context, config.supportMail, context.packageName.toString(), "")

                                            },
                                            {

                                                //  Close the actual widget through the cancel callback
                                                mCancelRunner?.invoke()

                                            },
                                            positiveBackgroundColor)

                                    //  Finally change view after layout changes
                                    mViewFlipper?.showNext()
                                },
                                positiveBackgroundColor
                        )
                    }
                }
            }
        }
        catch(e: Throwable)
        {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    /**
     *  Build card for next step in dialog user journey
     *
     *  @param  questionText
     *  @param  questionTextColor
     *  @param  positiveResponse
     *  @param  negativeResponse
     *  @param  negativeResponseTextColor
     *  @param  positiveClick
     *  @param  negativeClick
     *  @param  positiveButtonColor
     */
    protected open fun buildCard(questionText: String? = null,
                            questionTextColor: String? = null,
                            positiveResponse: String? = null,
                            negativeResponse: String? = null,
                            negativeResponseTextColor: String? = null,
                            positiveClick: View.OnClickListener? = null,
                            negativeClick: View.OnClickListener? = null,
                            positiveButtonColor: String?)
    {
        // Any failure while building is reported and the card is not added, so a later showNext
        // would not reach the intended step.
        try {

            //  Create card before assigning final details for view
            val card = AppRatingCard(this.context)
            // Properties are set right after construction; this relies on the card's views being
            // looked up during its constructor via initView.
            with(card){
                mQuestion?.text = questionText

                // Adjust textview color
                val textColor = ColourUtils.convertRgbToColour(questionTextColor)
                // Transparent means unset here too, so the layout's default text colour is left in
                // place.
                if(textColor != Color.TRANSPARENT){
                    mQuestion?.setTextColor(textColor)
                }

                //  Set positive button values
                mPositive?.text = positiveResponse

                //  Apply background colour
                val positiveBackgroundColour = ColourUtils.convertRgbToColour(positiveButtonColor)
                // Text on the positive button is the inverse of its background, keeping it
                // readable on any configured colour.
                val positiveTextColour = ColourUtils.getInvertedColour(positiveBackgroundColour)
                val negativeTextColor = ColourUtils.convertRgbToColour(negativeResponseTextColor)

                //  Change drawable for custom colour
                if(positiveBackgroundColour != Color.TRANSPARENT){

                    //  Create new drawable form cached resource
                    val drawableBackground = ContextCompat.getDrawable(getContext(), R.drawable.button_apprating_positive)
                            ?.mutate()

                    //  Adjust view with correct colouring
                    drawableBackground?.let{
                        // SRC_ATOP tints only the drawable's opaque pixels, so its shape and
                        // corners survive the recolour.
                        it.colorFilter = PorterDuffColorFilter(positiveBackgroundColour, PorterDuff.Mode.SRC_ATOP)
                        mPositive?.background = it
                    }

                    // The negative text colour is used for the pressed state of the positive
                    // button, giving a visible change on press.
                    mPositive?.setTextColor(buildColourStateList(positiveTextColour, positiveTextColour, negativeTextColor, positiveTextColour))
                }

                //  Assign listener for action
                mPositive?.setOnClickListener(positiveClick)

                //  Set negative button values
                mNegative?.text = negativeResponse
                // The negative button uses the positive text colour for its selected, checked and
                // pressed states, and the configured colour only when idle.
                if(negativeTextColor != Color.TRANSPARENT){
                    mNegative?.setTextColor(buildColourStateList(positiveTextColour, positiveTextColour, positiveTextColour, negativeTextColor))
                }

                //  Create new drawable form cached resource
                val drawableBackground = ContextCompat.getDrawable(getContext(), R.drawable.button_apprating)
                        ?.mutate()

                //  Adjust view with correct colouring, tinted with the question text colour
                drawableBackground?.let{
                    // This runs even when the question colour is unset; a transparent filter
                    // colour with SRC_ATOP makes the negative button background fully clear.
                    it.colorFilter = PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
                    mNegative?.background = it
                }

                //  Assign listener for action
                mNegative?.setOnClickListener(negativeClick)
            }

            //  Add card to next spot in flipper
            mViewFlipper?.addView(card)
        }
        catch(e: Throwable)
        {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    /**
     *  Build Colour State list for the standard buttons
     */
    protected open fun buildColourStateList(selected: Int,
                                       checked: Int,
                                       pressed: Int,
                                       normal: Int) : ColorStateList {
        // Order matters: ColorStateList takes the first matching state set, so the empty set must
        // stay last as the fallback. For example a pressed and selected view gets the selected
        // colour.
        return ColorStateList(
                arrayOf(
                        intArrayOf(android.R.attr.state_selected),
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf()),
                intArrayOf(
                        selected,
                        checked,
                        pressed,
                        normal
                )
        )
    }

    /***
     *  Set Cancel Runner callback
     */
    fun setCancelRunner(runner: () -> Unit){
        // Without a runner the decline and close actions do nothing and the widget stays visible.
        mCancelRunner = runner
    }
}
