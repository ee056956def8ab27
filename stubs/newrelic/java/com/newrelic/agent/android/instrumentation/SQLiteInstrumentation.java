// Stands in for New Relic's SQLiteDatabase wrapper (not served here): each call runs on the database it is given.
package com.newrelic.agent.android.instrumentation;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Each call goes straight to the database, untraced, unlike New Relic's agent, which records it.
 */
public final class SQLiteInstrumentation {
    private SQLiteInstrumentation() {
    }

    public static void execSQL(SQLiteDatabase database, String sql) {
        database.execSQL(sql);
    }

    public static void execSQL(SQLiteDatabase database, String sql, Object[] bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    public static long insertWithOnConflict(SQLiteDatabase database, String table, String nullColumnHack,
                                            ContentValues values, int conflictAlgorithm) {
        return database.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public static int delete(SQLiteDatabase database, String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }
}
