/*
 * Binds a settings-menu row whose title view may be an editable field, and sends the typed text as
 * an action when the keyboard's Go key is pressed. bindDataToViewHolder stores the ToolbarItem and
 * copies its text into the field. init wires the Go key handler and a clear button.
 * triggerGoAction reads the stored item's current state action, so it sends nothing until a
 * ToolbarItem has been bound. Errors at each step are reported to ReaderManager.
 */
package com.sollario.timessdk.ui.viewholder

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance

open class SettingsMenuEditTextViewHolder(itemView: View, onClickListener: View.OnClickListener?) : SettingsMenuButtonViewHolder(itemView, onClickListener) {

    protected var mToolbarItem: ToolbarItem? = null
    protected var mClearButton: View? = null

    override fun init(itemView: View?) {
        super.init(itemView)
        try {
            (mTitle as? EditText)?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                    // Only IME_ACTION_GO is handled; any other action or a null view returns
                    // false, which leaves the event to the field's default handling.
                    if (textView != null && actionId == EditorInfo.IME_ACTION_GO) {
                        try {
                            var imm: InputMethodManager? = null
                            // The keyboard is hidden using the field's window token before the
                            // action is sent.
                            imm = textView.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                            imm?.hideSoftInputFromWindow(textView.windowToken, 0)
                            triggerGoAction()
                            // Returning true marks the Go key event as consumed.
                            return true
                        }
                        catch (e: Throwable) {
                            // Inside this object expression, this is the listener object, so the
                            // reported name is that of the anonymous class rather than the view
                            // holder.
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
                            return false
                        }
                    }
                    return false
                }
            })

            mClearButton = itemView?.findViewById(R.id.menu_clear_iv)
            // Clearing only empties the field; no action is sent until Go is pressed again.
            mClearButton?.setOnClickListener { view ->
                try {
                    (mTitle as? EditText)?.setText("")
                }
                catch (e: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
                }
            }

        }
        catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    protected open fun triggerGoAction() {
        try {
            // A holder with no bound item, or a state without an action, sends nothing.
            val action: PSConfigAction? = mToolbarItem?.currentItemState?.action
            action?.let {
                val sdkAction: Action = Action(it)
                sdkAction.setOrigin(this::class.java.simpleName)
                val inputText: EditText? = mTitle as? EditText
                // The value is the field's current text; if mTitle is not an EditText the text is
                // null, and toString turns it into the string "null".
                sdkAction.addParam(Action.ActionParam.VALUE, inputText?.text.toString())
                // Any missing link in the SDK, reader or action manager chain skips the
                // notification without an error.
                SdkManagerInstance.getInstance()?.getReaderManager()?.getActionManager()?.notify(sdkAction)
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    override fun bindDataToViewHolder(obj: Any?, position: Int) {
        super.bindDataToViewHolder(obj, position)
        try {
            if (obj is ToolbarItem) {
                // Stored so that triggerGoAction acts on the item last bound to this holder, even
                // after the view has been recycled.
                mToolbarItem = obj
                if (mTitle is EditText) {
                    // Each bind overwrites whatever the user had typed with the item's configured
                    // text.
                    mTitle?.setText(obj.text)
                }
            }
            itemView.setTag(com.sollario.reader_sdk.R.id.tag_metaPosition, position)
        }
        catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }
}
