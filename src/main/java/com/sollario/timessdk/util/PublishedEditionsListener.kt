/*
 * Callback interface extending BaseListener whose single method receives a nullable published
 * editions model.
 */
package com.sollario.timessdk.util

import com.sollario.reader_sdk.component.listener.BaseListener
import com.sollario.timessdk.data.model.PublishedEditionsModel

interface PublishedEditionsListener: BaseListener {
	fun publishedEditionsObtained(editions: PublishedEditionsModel?)
}
