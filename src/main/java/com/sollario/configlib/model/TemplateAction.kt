/*
 * Holds a tab name with a type and value; each may be null.
 */
package com.sollario.configlib.model

data class TemplateAction(val tabName: String?,
    val type: String?,
    val value: String?) {
}
