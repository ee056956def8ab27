/*
 * Callback interface extending BaseListener whose one method receives a non-null list of editions.
 */
package com.sollario.timessdk.util

import com.sollario.reader_sdk.component.listener.BaseListener
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition

public interface ListEditionsListener: BaseListener {
	fun editionsObtained(editions: List<TemplateEdition>)
}
