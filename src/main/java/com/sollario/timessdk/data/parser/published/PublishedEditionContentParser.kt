/*
 * Decodes a JSON string into an edition content model with Gson, and the child position is
 * ignored.
 */
package com.sollario.timessdk.data.parser.published

import com.google.gson.Gson
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.timessdk.data.model.PublishedEditionContentModel

class PublishedEditionContentParser: BasicParser<PublishedEditionContentModel>() {
    override fun parse(contentObj: Any?, childPosition: Int): PublishedEditionContentModel? {
        try{

            // Input that is not a string falls through to null without being reported. Only errors
            // thrown while decoding are reported through the reader manager.
            if(contentObj is String) {
                return Gson().fromJson(contentObj, PublishedEditionContentModel::class.java)
            }

        }catch (e: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return null
    }
}
