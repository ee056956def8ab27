/*
 * Stores the last viewed edition guid under one key in a private SharedPreferences file, which is
 * fetched from the reader singleton's application context on each call.
 */
package com.sollario.reader_sdk.component.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.BaseManager;

/**
 * The reader's user preferences, kept in the "userPrefs" file of the running reader's application.
 */
public class ReaderPreferences extends BaseManager implements IPreferenceManager {
    private static final String PREFS_NAME = "userPrefs";
    private static final String KEY_LAST_VIEWED_EDITION = "lastViewedEdition";

    public ReaderPreferences(IReaderManager readerManager) {
        super(readerManager);
    }

    /**
     * Static, so other code can read the file without a manager; ReaderManagerInstance must
     * already hold an application context.
     */
    public static SharedPreferences getUserPrefs() {
        return ReaderManagerInstance.getInstance().getApplicationContext()
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getLastViewedEdition() {
        return getUserPrefs().getString(KEY_LAST_VIEWED_EDITION, null);
    }

    /** A null guid forgets the last viewed edition. */
    @Override
    public void setLastViewedEdition(String editionGuid) {
        SharedPreferences.Editor editor = getUserPrefs().edit();
        if (editionGuid == null) {
            editor.remove(KEY_LAST_VIEWED_EDITION);
        } else {
            editor.putString(KEY_LAST_VIEWED_EDITION, editionGuid);
        }
        // apply writes to disk in the background, but the new value can be read back at once.
        editor.apply();
    }
}
