/*
 * Handles the result of a page-collection list request by clearing local reading state and then
 * asking the published-editions manager to delete everything. A content failure goes straight to
 * the optional listener's failed callback and clears nothing.
 */
package com.sollario.timessdk.sdk

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.utilities.Listeners

class DeleteEverythingListener(
        private val listener: Listeners.CompleteFailedListener?,
        private val manager: SdkManager,
        private val context: AppCompatActivity
) : IContentManager.IContentListListener<List<PageCollection>> {

    override fun failed(ex: ContentException) {
        listener?.failed()
    }

    /**
     * The delivered list is never read; its arrival only triggers the reset.
     */
    override fun deliverContent(content: List<PageCollection>?) {

        manager.getReaderManager()?.applicationContext?.getSharedPreferences("previouslyOpened", Context.MODE_PRIVATE)?.edit()?.clear()?.commit()
        manager.getReaderManager()?.preferenceManager?.lastViewedEdition = null

        // The listener is handed on, so completion comes from deleteEverything; if the
        // published-editions manager is null, nothing further runs and the listener is never
        // called.
        manager.getPublishedEditionsManager()?.deleteEverything(context, listener)
    }
}
