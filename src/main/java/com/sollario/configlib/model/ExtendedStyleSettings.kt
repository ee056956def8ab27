/*
 * Extends StyleSettings with a mutable exit button style and passes the other four constructor
 * arguments straight to the parent constructor.
 */
package com.sollario.configlib.model

import com.sollario.configlib.util.TemplateConsts

import java.util.HashMap

open class ExtendedStyleSettings(
    var exitButton: ButtonStyle? = null,
    backgroundColor: String? = null,
    highlightColor: String? = null,
    toolbarConfig: Toolbar? = null,
    fontMap: HashMap<TemplateConsts.TemplateFonts, Font>? = null
) : StyleSettings(backgroundColor, highlightColor, toolbarConfig, fontMap)
