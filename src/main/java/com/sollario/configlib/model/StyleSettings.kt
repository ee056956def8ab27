/*
 * Mutable holder for optional style values: two color strings, a toolbar, and fonts keyed by
 * template font constant.
 */
package com.sollario.configlib.model

import com.sollario.configlib.util.TemplateConsts
import java.util.HashMap

open class StyleSettings(var backgroundColor: String? = null,
    var highlightColor: String? = null,
    var toolbarConfig: Toolbar? = null,
    var fontMap: HashMap<TemplateConsts.TemplateFonts, Font>? = null) {
}
