/*
 * Menu view whose only change from PSMenuView is inflating the templates menu layout.
 */
package com.sollario.timessdk.ui.widget

import android.content.Context
import android.util.AttributeSet

import com.sollario.reader_sdk.component.menu.PSMenuView
import com.sollario.timessdk.R

class TemplateMenuView : PSMenuView {

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun getLayout(): Int {
        return R.layout.menu_templates_layout
    }

}
