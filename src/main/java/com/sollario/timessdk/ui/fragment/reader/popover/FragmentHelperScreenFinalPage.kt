/*
 * Adds an exit button to the helper screen layout, and a tap on it calls the activity's
 * onBackPressed. setupViews runs the parent's setup first, which fills mHelperScreenStyle. It then
 * styles the button from that style's exitButton entry: background, text colour, label and
 * typeface.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.ColourUtils

open class FragmentHelperScreenFinalPage : FragmentHelperScreen() {
    //region Member Variables
    private var mExitButton: AppCompatButton? = null
    //endregion

    //region FragmentHelperScreen Overrides
    override fun getLayout(): Int {
        return R.layout.fragment_reader_helperscreen_finalpage
    }

    override fun setupViews(root: View) {
        // Must run first, because the parent loads mHelperScreenStyle, which the button styling
        // below reads.
        super.setupViews(root)
        try {
            setMExitButton(root.findViewById(R.id.helperScreen_exitButton))
            getMExitButton()?.setOnClickListener { v: View? ->
                try {
                    // When the fragment is detached, activity is null and the tap does nothing; an
                    // error from the back handling is reported, not thrown.
                    activity?.onBackPressed()
                } catch (throwable: Throwable) {
                    ReaderManager.reportError(
                        ContentException(
                            ContentException.Reason.EXCEPTION,
                            FragmentHelperScreen::class.java.getSimpleName(),
                            throwable
                        )
                    )
                }
            }
            if (getMExitButton() != null && mHelperScreenStyle != null) {
                val button = mHelperScreenStyle?.exitButton
                if (button != null) {
                    // The background is set even when the conversion gives 0, unlike the text
                    // colour below.
                    getMExitButton()?.setBackgroundColor(
                        ColourUtils.convertRgbToColour(button.backgroundColor)
                    )
                    // A non-empty font colour takes priority; e.g. with an empty font colour and a
                    // set textColor, textColor is used.
                    val fontColor = if (!TextUtils.isEmpty(button.font?.color)) {
                        button.font?.color
                    } else {
                        button.textColor
                    }
                    val color: Int = ColourUtils.convertRgbToColour(fontColor)
                    if (color != 0) {
                        getMExitButton()?.setTextColor(color)
                    }
                    // An empty value keeps the label defined by the layout.
                    if (!TextUtils.isEmpty(button.value)) {
                        getMExitButton()?.text = button.value
                    }
                    // The typeface changes only when a font name is given; a missing styling
                    // manager sets it to null.
                    if (button.font != null && !TextUtils.isEmpty(button.font?.name)) {
                        getMExitButton()?.setTypeface(
                            SdkManagerInstance.getInstance()?.getReaderManager()?.stylingManager?.getFont(
                                button.font?.name
                            )
                        )
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    FragmentHelperScreen::class.java.getSimpleName(),
                    t
                )
            )
        }
    }
    //endregion

    //region Getters/Setters
    protected fun getMExitButton(): AppCompatButton? {
        return mExitButton
    }

    protected fun setMExitButton(mExitButton: AppCompatButton?) {
        this.mExitButton = mExitButton
    }
    //endregion
}
