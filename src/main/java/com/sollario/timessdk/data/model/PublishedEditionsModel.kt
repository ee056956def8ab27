/*
 * Holds the decoded list of dated edition groups. It flattens them into one list of editions for
 * callers that do not need the date grouping.
 */
package com.sollario.timessdk.data.model

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException

import java.util.ArrayList

class PublishedEditionsModel : ArrayList<PublishedEditionsModelItem>() {
    /**
     * Builds a new list of each group's non-null editions, in group order, and groups with null or
     * empty editions add nothing. Any thrown error is reported and yields null instead of a
     * partial list.
     */
    fun getFlattenedList():List<PublishedEdition>? {
        try{
            val flattenedList = ArrayList<PublishedEdition>()

            for(item in this){
                item.editions?.let{
                    if(it.isNotEmpty()){
                        it.filterNotNull().forEach { edition ->
                            flattenedList.add(edition)
                        }
                    }
                }
            }

            return flattenedList
        }catch (e: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return null
    }
}
