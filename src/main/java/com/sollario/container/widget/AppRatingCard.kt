/*
 * Shows one question card from the card_app_rating layout, with a question text and two answer
 * buttons. It keeps references to those three text views so a caller can fill them in after
 * construction. The references stay null in the layout editor, when there is no root view, or when
 * the lookup fails, so callers must use safe calls on them.
 */
package com.sollario.container.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.sollario.container.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.ui.widget.custom.BasicWidget

/***
 *  Sub card to our AppRating dialog
 */
open class AppRatingCard : BasicWidget {

    //  View references
    open var mNegative: AppCompatTextView? = null
    open var mPositive: AppCompatTextView? = null
    open var mQuestion: AppCompatTextView? = null

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     *  Get Layout Resource Id
     */
    override fun getLayout(): Int
            = R.layout.card_app_rating

    /**
     *  Load start up views.
     */
    override fun initView(context: Context)
    {
        // The parent's setup runs before the lookups below, which read mRootView.
        super.initView(context)

        try
        {
            // In the layout editor the lookups are skipped, leaving all three references null.
            if(isInEditMode()){ return }

            //  Set local Layout references
            mRootView?.let{
                // If the layout lacks this id, findViewById returns null and the field stays null
                // rather than throwing.
                mQuestion = it.findViewById(R.id.appRating_question)
                mPositive = it.findViewById(R.id.appRating_positive)
                mNegative = it.findViewById(R.id.appRating_negative)
            }
        }
        catch(e: Throwable)
        {
            // The failure is reported and swallowed, so the card still exists, possibly without
            // some references.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }
}
