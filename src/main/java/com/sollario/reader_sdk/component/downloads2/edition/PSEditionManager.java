package com.sollario.reader_sdk.component.downloads2.edition;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.db.DownloadEntry;
import com.sollario.reader_sdk.component.object.db.EditionDatabase;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.utilities.Listeners;

import java.io.File;

/**
 * Keeps the download state of zip downloads as DownloadEntry records of the edition database, under
 * the id of what is downloaded, with the options it was asked for and where its zip is. Download
 * states are stored by name (COMPLETED was once called SUCCESS). The listener hears whether the
 * database opened.
 */
public class PSEditionManager extends BaseManager implements IEditionManager {
    private static final String TAG = "PSEditionManager";

    /**
     * States are stored by name, so renaming a constant leaves rows that hold the old name
     * unreadable.
     */
    public enum PSDownloadState {DOWNLOADING, COMPLETED, FAILED}

    public PSEditionManager(IReaderManager readerManager, Listeners.CompleteFailedListener listener) {
        super(readerManager);
        // Opening a writable database up front runs Room's creation and migrations on the worker
        // thread, so a failure there reaches listener.failed.
        PSThreadManager.getInstance().submit(() -> {
            try {
                EditionDatabase.initDb(mApplication).getOpenHelper().getWritableDatabase();
                if (listener != null) {
                    listener.complete();
                }
            } catch (Throwable t) {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                if (listener != null) {
                    listener.failed();
                }
            }
        });
    }

    /**
     * Each call inserts a new entry stamped with the current time. The write is asynchronous, and
     * a failure is only reported, never passed back to the caller.
     */
    public void setDownloadState(String id, PSDownloadState state, ContentOptions options, File zipLocation) {
        PSThreadManager.getInstance().submit(() -> {
            try {
                DownloadEntry entry = new DownloadEntry();
                // The id goes in the edition guid field, whatever kind of thing is being
                // downloaded.
                entry.setEditionGuid(id);
                entry.setState(state);
                entry.setTimestamp(System.currentTimeMillis());
                entry.setOptions(options);
                entry.setZipLocation(zipLocation);
                EditionDatabase.initDb(mApplication).editionDao().insert(entry);
            } catch (Throwable t) {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        });
    }
}
