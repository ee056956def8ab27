/*
 * Shows an error card for template pages that has an extra debug panel. setupErrorCard runs after
 * the base card is built and finds the panel and its text view inside mRootView. showDebugOptions
 * then fills the main text with the user message and the debug text with details taken from the
 * exception and the card's params. Both methods report their own failures instead of throwing.
 */
package com.sollario.timessdk.ui.viewholder

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.android.volley.VolleyError
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ContentException.Reason
import com.sollario.reader_sdk.component.viewholders.PopupErrorCardVH
import com.sollario.timessdk.R

internal open class TemplatePageErrorViewHolder(parentView: ViewGroup?, onRefreshClicked: View.OnClickListener?, onDismissClicked: View.OnClickListener?) : PopupErrorCardVH(parentView, onRefreshClicked, onDismissClicked) {

    protected open var mDebugOptions: ViewGroup? = null
    protected open var mDebugText: AppCompatTextView? = null

    override fun setupErrorCard() {
        super.setupErrorCard()
        try {
            mRootView?.apply {
                mDebugOptions = findViewById(R.id.templatePage_error_debugOptions)
                mDebugOptions?.apply {
                    mDebugText = findViewById(R.id.templatePage_error_debugText)
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, javaClass.getSimpleName(), e))
        }
    }

    override fun getErrorCardLayout(): Int = R.layout.item_template_errorcard

    fun showDebugOptions(ce: ContentException?) {
        try {
            ce?.apply exception@{
                mTextView?.apply {
                    text = this@exception.error.getUserMsg(context).toString()
                }

                mDebugOptions?.apply {
                    // The change is posted only when the panel is hidden, so repeated calls do not
                    // queue redundant work. It runs on the view's message queue after the current
                    // pass.
                    if (this.visibility != View.VISIBLE) {
                        post {
                            visibility = View.VISIBLE
                        }
                    }
                }

                var volleyError: VolleyError? = null
                // A stored arg_error is used only if it is a VolleyError; anything else leaves
                // volleyError null.
                if (getParams()?.containsKey("arg_error") == true) {
                    volleyError = getParams()?.get("arg_error") as? VolleyError
                }

                mDebugText?.apply {
                    // Absent parts print as "null". For example, with no network response the line
                    // ends in "HTTP null", after "<name> : <url>", a line break and the message.
                    text = this@exception.error?.name() + " : " + getParams()?.get("arg_url") + " \r\n " + volleyError?.message + ", HTTP " + volleyError?.networkResponse?.statusCode
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, javaClass.getSimpleName(), e))
        }
    }
}
