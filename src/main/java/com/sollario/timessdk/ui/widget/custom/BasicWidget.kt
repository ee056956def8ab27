/*
 * Base FrameLayout for custom widgets that inflate the layout from getLayout into themselves while
 * being constructed. Each constructor calls initView, which skips inflation in the layout editor.
 * A failed inflation is reported and leaves mRootView null.
 */
package com.sollario.timessdk.ui.widget.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException

abstract class BasicWidget : FrameLayout {
    protected var mRootView //Inflated layout
            : View? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * This runs from the constructors, so a subclass override executes before that subclass's own
     * fields are initialized.
     */
    protected open fun initView(context: Context) {
        try {
            if (!isInEditMode) {
                mRootView = inflateRootView(context)
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))

        }
    }

    protected open fun inflateRootView(context: Context): View? {
        try {
            // With this view as the parent, inflate attaches the layout and returns the parent, so
            // mRootView is this widget itself.
            return inflate(context, getLayout(), this)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))

        }
        return null
    }

    abstract fun getLayout() : Int
}
