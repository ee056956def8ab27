/*
 * Builds a version-3 editionDatabase.db by hand with plain SQLite, then opens it through
 * EditionDatabase.create. It checks that the upgrade maps the old quoted state to COMPLETED, keeps
 * the options, and rewrites the reader class name stored in them.
 */
package com.sollario.reader_sdk.component.object.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditionDatabaseTest {

    private static <T> T off(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void version3EntriesGetTheNewStateAndReaderName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // openOrCreateDatabase does not create missing folders, so the databases directory is made
        // first.
        context.getDatabasePath("editionDatabase.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("editionDatabase.db"), null);
        old.execSQL("CREATE TABLE `DownloadEntry` (`editionGuid` TEXT NOT NULL, `state` TEXT, `timestamp` INTEGER NOT NULL, `options` TEXT, `zipLocation` TEXT, PRIMARY KEY(`editionGuid`))");
        // The state is stored as a JSON string with its quotes included, and must be read back as
        // COMPLETED.
        old.execSQL("INSERT INTO `DownloadEntry` VALUES (?, ?, 1, ?, NULL)", new Object[]{"ed-1", "\"SUCCESS\"",
            "{\"pageType\":\"template\",\"reader\":\"com.sollario.reader_sdk.fragment.reader.PSPopupsReader\"}"});
        // An entry from version 1, which had no options column.
        old.execSQL("INSERT INTO `DownloadEntry` VALUES ('ed-2', '\"SUCCESS\"', 2, NULL, NULL)");
        // Setting user_version to 3 is what makes the open below run the upgrade from version 3.
        old.setVersion(3);
        // Closed so that the database opened below is the only one holding the file.
        old.close();

        EditionDatabase db = EditionDatabase.create(context);
        assertEquals(PSEditionManager.PSDownloadState.COMPLETED, off(() -> db.editionDao().getEntry("ed-1")).getState());
        assertEquals("template", off(() -> db.editionDao().getEntry("ed-1")).getOptions().pageType);
        assertEquals(PSEditionManager.PSDownloadState.COMPLETED, off(() -> db.editionDao().getEntry("ed-2")).getState());
        assertNull(off(() -> db.editionDao().getEntry("ed-2")).getOptions());
        String options = off(() -> {
            // The raw column is read through the open helper, because the DAO's options object
            // would not show the stored text.
            try (Cursor cursor = db.getOpenHelper().getReadableDatabase().query("SELECT options FROM DownloadEntry WHERE editionGuid = 'ed-1'")) {
                cursor.moveToFirst();
                return cursor.getString(0);
            }
        });
        // The stored name lost its s: PSPopupsReader became PSPopupReader, while the page type
        // stayed the same.
        assertEquals("{\"pageType\":\"template\",\"reader\":\"com.sollario.reader_sdk.fragment.reader.PSPopupReader\"}", options);
    }
}
