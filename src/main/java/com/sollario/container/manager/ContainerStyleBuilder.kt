/*
 * Recolors the helper-screen style settings built by DefaultStyleBuilder to the configured brand
 * color. Each font entry loses its name, title and headline fonts take the brand color, and the
 * exit button gets the brand color as background and a nameless font. Any failure leaves the
 * parent's settings as they were built.
 */
package com.sollario.container.manager

import android.content.Context
import com.sollario.configlib.model.ExtendedStyleSettings
import com.sollario.configlib.util.TemplateConsts
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.util.builder.DefaultStyleBuilder

open class ContainerStyleBuilder(mContext: Context) : DefaultStyleBuilder(mContext) {

    override fun buildHelperScreens(): ExtendedStyleSettings {
        // Works on the settings built by the parent class.
        var extendedStyleSettings = super.buildHelperScreens()
        extendedStyleSettings?.apply {
            try {
                //Update color to match brand color.
                val brandColor = SdkManagerInstance.getInstance()?.getConfigModel()?.app?.theme?.brandColor
                // A null or empty font map skips straight to the exit button.
                fontMap?.entries?.let {
                    if (it.isNotEmpty()) {
                        for (fontEntry in it) {
                            fontEntry.value.name = null
                            if (fontEntry.key == TemplateConsts.TemplateFonts.FONT_TITLE || fontEntry.key == TemplateConsts.TemplateFonts.FONT_HEADLINE) {
                                fontEntry.value.color = brandColor
                            }
                        }
                    }
                }
                exitButton?.backgroundColor = brandColor
                exitButton?.font?.name = null
            } catch (t: Throwable) {
                //Keep the settings as built on failure
            }
        }
        return extendedStyleSettings
    }
}
