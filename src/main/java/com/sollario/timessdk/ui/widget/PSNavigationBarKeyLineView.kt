/*
 * Navigation bar item that inflates a keyline layout and returns that whole root view as its
 * content view, since it has no inner container.
 */
package com.sollario.timessdk.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.sollario.reader_sdk.component.navigation.PSNavigationBarItemView
import com.sollario.timessdk.R

open class PSNavigationBarKeyLineView : PSNavigationBarItemView {

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun getContentView(): View {
        return mRootView
    }

    override fun getLayout(): Int {
        return R.layout.navigation_bar_keyline
    }

}
