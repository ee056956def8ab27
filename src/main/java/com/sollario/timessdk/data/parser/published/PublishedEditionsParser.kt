/*
 * Decodes the published editions JSON string with Gson, then stamps each pullout with the GUID of
 * the edition that contains it. This lets pullouts carry their parent's GUID once they are handled
 * apart from their edition.
 */
package com.sollario.timessdk.data.parser.published

import com.google.gson.Gson
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.timessdk.data.model.PublishedEditionsModel

class PublishedEditionsParser: BasicParser<PublishedEditionsModel>() {
    override fun parse(contentObj: Any?, childPosition: Int): PublishedEditionsModel? {
        try{
            if(contentObj is String) {
                val result = Gson().fromJson(contentObj, PublishedEditionsModel::class.java)
                for(item in result){
                    item.editions?.let{
                        it.forEach { edition ->
                            edition?.pullouts?.let{ pullouts ->
                                if(pullouts.isNotEmpty()) {
                                    // Null pullouts are skipped, and a pullout receives a null
                                    // GUID when its edition has none.
                                    pullouts.forEach { pullout ->
                                        pullout?.setEditionGuid(edition?.editionGUID)
                                    }
                                }
                            }
                        }
                    }
                }
                return result
            }

        }catch (e: Throwable){
            // Any decode or stamping error is reported and null is returned, so callers never
            // receive a partly stamped model.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return null
    }
}
