/*
 * Navigation bar item whose content view is an inner container inside a nested layout. init looks
 * up that container after the base init has set mRootView. getContentView returns the container,
 * or falls back to the root view when the layout has no container or the lookup failed.
 */
package com.sollario.timessdk.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.navigation.PSNavigationBarItemView
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ContentException.Reason
import com.sollario.timessdk.R

open class PSNavigationBarNestedItemView : PSNavigationBarItemView {
    companion object {

        private var TAG = PSNavigationBarNestedItemView::class.java.getSimpleName()
    }

    protected var mChildContainer: ViewGroup? = null

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    protected override fun init(context: Context?) {
        super.init(context)
        try {
            mRootView?.apply {
                mChildContainer = findViewById(R.id.container)
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, javaClass.getSimpleName(), e))
        }
    }

    override fun getContentView(): View {
        // Falls back to mRootView, so callers still get a view if the container was not found.
        return mChildContainer ?: mRootView
    }

    override fun getLayout(): Int {
        return R.layout.navigation_bar_nested
    }

}
