/*
 * Navigation bar image item whose only change from its base is inflating the logo layout.
 */
package com.sollario.timessdk.ui.widget

import android.content.Context
import android.util.AttributeSet

import com.sollario.reader_sdk.component.navigation.PSNavigationBarItemImageView
import com.sollario.timessdk.R

open class PSNavigationBarLogoView : PSNavigationBarItemImageView {

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun getLayout(): Int {
        return R.layout.navigation_bar_logo
    }

}
