/*
 * Sets the tab text size from a value in scaled pixels, converted to pixels with the display
 * metrics.
 */
package com.google.android.material.tabs

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue

open class CustomTabLayout : TabLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * For example, with a scaled density of 2.0, passing 14 stores 28 pixels as the tab text size.
     */
    fun updateTextSize(value: Float) {
        tabTextSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            value,
            context.resources.displayMetrics
        )
    }
}
