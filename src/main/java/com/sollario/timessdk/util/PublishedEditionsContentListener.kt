/*
 * Callback interface extending BaseListener whose single method receives a published edition
 * content model that may be null.
 */
package com.sollario.timessdk.util

import com.sollario.reader_sdk.component.listener.BaseListener
import com.sollario.timessdk.data.model.PublishedEditionContentModel

interface PublishedEditionsContentListener: BaseListener {
	fun publishedEditionContentObtained(content: PublishedEditionContentModel?)
}
