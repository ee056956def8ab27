/*
 * Keeps download records in one SQLite table named entry, one row per download keyed by its id,
 * holding file name, description, uri, status and download type. The helper creates the table on
 * first open and drops and recreates it on any version change in either direction, so stored rows
 * are lost then. Saving replaces a row with the same id and deleting removes the row whose id
 * matches; both are synchronized on the helper and print and swallow any exception instead of
 * passing it to the caller.
 */
package com.sollario.downloads.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class DownloadDbHelper extends SQLiteOpenHelper {
    
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "DownloadEntries.db";
    
    private static final String TYPE_TEXT = " TEXT";
    private static final String TYPE_INT = " INTEGER";
    private static final String COMMA_SEP = ","; 
    /**
     * The _id column is the INTEGER PRIMARY KEY, and callers always supply it as the download id
     * when saving.
     */
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + "entry" + " (" +
                                                     "_id" + " INTEGER PRIMARY KEY" +
                                                     COMMA_SEP + "fileName" + TYPE_TEXT +
                                                     COMMA_SEP + "description" + TYPE_TEXT +
                                                     COMMA_SEP + "uri" + TYPE_TEXT +
                                                     COMMA_SEP + "status" + TYPE_INT +
                                                     COMMA_SEP + "downloadtype" + TYPE_TEXT +
                                                     " )";

    
    private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + "entry";
    
    public DownloadDbHelper(Context context) {
        // Passing no cursor factory uses the default; the stored version is compared with
        // DATABASE_VERSION to decide whether onUpgrade or onDowngrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, SQL_CREATE_ENTRIES);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The upgrade policy is simply to discard the data.
        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES);
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, SQL_DELETE_ENTRIES);
        }
        // Recreating right after the drop leaves an empty but usable table rather than none.
        onCreate(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade takes the same discard-and-recreate path as an upgrade.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * With CONFLICT_REPLACE, saving id 5 twice leaves a single row holding the second call's
     * values; "fileName" is the null-column hack, only used when values are empty, which never
     * happens here.
     */
    public synchronized void savedDownloadEntry(long id, String uri, String name, String desc, int status, String downloadtype) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                ContentValues values = new ContentValues();
                values.put("_id", id);
                values.put("uri", uri);
                values.put("fileName", name);
                values.put("description", desc);
                values.put("status", status);
                values.put("downloadtype", downloadtype);

                if (!(db instanceof SQLiteDatabase)) {
                    db.insertWithOnConflict("entry", "fileName", values, SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    SQLiteInstrumentation.insertWithOnConflict(db, "entry", "fileName", values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so the caller cannot tell whether the row was written.
            e.printStackTrace();
        }
    }

    public synchronized void deleteDownloadEntry(long downloadId) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                // LIKE compares the id as text; a digit string such as "15" has no wildcard
                // characters, so it matches only _id 15, not 115 or 5.
                String selection = "_id" + " LIKE ?";
                String[] selectionArgs = { String.valueOf(downloadId) };
                if (!(db instanceof SQLiteDatabase)) {
                    db.delete("entry", selection, selectionArgs);
                } else {
                    SQLiteInstrumentation.delete(db, "entry", selection, selectionArgs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
