/*
 * Callback interface receiving a nullable content model, a signal without data, a non-null file
 * list model and per-edition progress as current of total.
 */
package com.sollario.timessdk.util

import com.sollario.reader_sdk.component.listener.BaseListener
import com.sollario.timessdk.data.model.PublishedEditionContentModel

public interface IPublishedEditionListener: BaseListener {
	public fun firstStageComplete(content: PublishedEditionContentModel?)
	public fun secondStageComplete()
	public fun downloadedFileList(fileList: PublishedEditionContentModel)
	public fun progressUpdate(editionGuid: String, current: Int, total: Int)
}
