/*
 * Lets a font map be filled from a list of role–font pairs in one expression.
 */
package com.sollario.timessdk.util

import com.sollario.configlib.model.Font
import com.sollario.configlib.util.TemplateConsts

//region Generic
fun HashMap<TemplateConsts.TemplateFonts, Font>.insertValues(arrayList: List<Pair<TemplateConsts.TemplateFonts, Font>>?): java.util.HashMap<TemplateConsts.TemplateFonts, Font> {
    // A null list adds nothing, and a repeated key keeps the font of the later pair.
    arrayList?.forEach { p ->
        put(p.first, p.second)
    }
    return this
}
//endregion
