/*
 * Shows an access-expired popover whose title and description come from the fragment arguments,
 * styled with the configured headline and description fonts and the app brand colour.
 * setupArguments stores the two strings and setupViews looks up the title, description and OK
 * button. setupComponents then applies text, fonts and colour, so it relies on the other two
 * having run first. Pressing OK goes to dismissAccessExpired, which either hands the click to the
 * listener or broadcasts a close action. Each step catches any Throwable and reports it through
 * ReaderManager instead of letting it escape.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.ColourUtils

open class FragmentAccessExpired : FragmentWorking() {

    /**
     * Texts taken from the arguments; when one is null or empty, setupComponents leaves the
     * layout's own text in that view.
     */
    protected open var mTitleText: String? = null
    protected open var mDescriptionText: String? = null

    protected open var mDescription: AppCompatTextView? = null
    protected open var mOkButton: AppCompatButton? = null

    /**
     * When set, receives the OK press in place of the default close action.
     */
    open var listener: IClickHandler? = null

    interface IClickHandler{
        fun okClicked()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_access_expired
    }

    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        try {
            if(args != null){
                val intentBundle = args
                // The safe casts turn a missing key or a non-String value into null, so the
                // matching view keeps its layout text.
                mTitleText = intentBundle.get("arg_content") as? String
                mDescriptionText = intentBundle.get("arg_popup") as? String
            }
        }catch (ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    override fun setupViews(root: View?) {
        super.setupViews(root)
        try {
            if(root != null){
                // mTitle is assigned here but declared outside this class; each lookup gives null
                // if the id is not in the layout, and setupComponents skips null views.
                mTitle = root.findViewById(R.id.accessExpired_title)
                mDescription = root.findViewById(R.id.accessExpired_description)
                mOkButton = root.findViewById(R.id.accessExpired_okButton)
            }
        }catch (ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    override fun setupComponents() {
        super.setupComponents()
        try {
            //Fonts
            val stylingOptions = SdkManagerInstance.getInstance()?.getConfigModel()?.styling?.reader?.editionBrowser
            // Each chain yields null if any link is missing (SDK instance, config, styling, font
            // map entry), and a null typeface leaves the view's current font unchanged.
            val headlineTypeface: Typeface? = SdkManagerInstance.getInstance()?.getReaderManager()?.stylingManager?.getFont(stylingOptions?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_HEADLINE)?.name)
            val descriptionTypeface: Typeface? = SdkManagerInstance.getInstance()?.getReaderManager()?.stylingManager?.getFont(stylingOptions?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_DESCRIPTION)?.name)
            val brandColour: String? = SdkManagerInstance.getInstance()?.getConfigModel()?.app?.theme?.brandColor
            val color = ColourUtils.convertRgbToColour(brandColour)

            if (mTitle != null) {
                if (mTitleText != null && !TextUtils.isEmpty(mTitleText)) {
                    mTitle!!.text = mTitleText
                }
                if (headlineTypeface != null) {
                    mTitle!!.typeface = headlineTypeface
                }
            }
            if(mDescription != null){
                if (mDescriptionText != null && !TextUtils.isEmpty(mDescriptionText)) {
                    mDescription!!.text = mDescriptionText
                }
                if (descriptionTypeface != null) {
                    mDescription!!.typeface = descriptionTypeface
                }
            }
            if(mOkButton != null){
                mOkButton!!.setBackgroundColor(color)
                mOkButton!!.setOnClickListener { dismissAccessExpired() }
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    protected open fun dismissAccessExpired(){
        try {
            // A listener takes over entirely. Otherwise a CLOSE_VIEW action tagged with the custom
            // view name accessExpired is sent to the reader's action manager, and nothing is sent
            // if the SDK instance or action manager is null.
            if(listener != null){
                listener?.okClicked()
            }else{
                val close: Action = Action()
                close.setName(Action.ActionName.CLOSE_VIEW)
                close.addParam(Action.ActionParam.CUSTOM_VIEW, "accessExpired")
                SdkManagerInstance.getInstance()?.getReaderManager()?.actionManager?.notify(close)
            }

        }catch (ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }
}
