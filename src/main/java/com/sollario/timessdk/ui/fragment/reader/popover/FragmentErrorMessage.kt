/*
 * Shows an error message taken from the "arg_error" argument, with an OK button coloured in the
 * brand colour. setupArguments keeps the text, setupViews finds the OK button and description, and
 * setupComponents fills the description and hooks the button to the dismiss listener, so it
 * depends on the other two steps having run. Failures are both printed and reported to
 * ReaderManager.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.ColourUtils

open class FragmentErrorMessage : FragmentWorking() {

    protected var mOkButton: AppCompatButton? = null
    protected var mDescription: AppCompatTextView? = null

    protected var mError: String? = null

    /**
     * The OK button only calls dismiss on this listener; with none set, pressing it has no effect.
     */
    var mListener: IDismissListener? = null

    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        if(args != null) {
            try {
                if(args.containsKey("arg_error")) {
                    // A non-String value becomes null, which leaves the description untouched.
                    mError = args.get("arg_error") as? String
                }
            } catch (exception: Throwable){
                exception.printStackTrace()
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception
                    )
                )
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_error_message
    }

    override fun setupViews(root: View?) {
        super.setupViews(root)
        if(root != null) {
            try {
                mOkButton = root.findViewById(R.id.error_okButton)
                mDescription = root.findViewById(R.id.error_description)
            } catch (exception: Throwable) {
                exception.printStackTrace()
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception
                    )
                )
            }
        }
    }

    override fun setupComponents() {
        super.setupComponents()
        try {
            mOkButton?.apply {
                // The listener is looked up at click time, so it may be assigned after setup.
                setOnClickListener {
                    mListener?.dismiss()
                }

                // With no brand colour configured, the button keeps its layout background.
                SdkManagerInstance.getInstance()?.getConfigModel()?.app?.theme?.brandColor?.apply {
                    setBackgroundColor(ColourUtils.convertRgbToColour(this))
                }
            }

            // A null error leaves whatever text the layout gives the description.
            mError?.apply {
                mDescription?.text = this
            }
        } catch (exception: Throwable) {
            exception.printStackTrace()
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    exception
                )
            )
        }
    }
}
