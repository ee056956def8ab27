/*
 * Implements EditionDao on a RoomDatabase. getEntry reads the row for one editionGuid and rebuilds
 * a DownloadEntry, turning the state, options and zipLocation text columns back into objects
 * through Converters. insert writes all five columns through __bind with INSERT OR REPLACE, and
 * delete binds only the key. Each write runs in its own transaction.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.db.DownloadEntry;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EditionDao_Impl implements EditionDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE: inserting an entry whose editionGuid is already stored replaces that row.
  private final EntityInsertionAdapter<DownloadEntry> __insertionAdapterOfDownloadEntry;

  private final EntityDeletionOrUpdateAdapter<DownloadEntry> __deletionAdapterOfDownloadEntry;

  public EditionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadEntry = new EntityInsertionAdapter<DownloadEntry>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, DownloadEntry value) {
        __bind(statement, value);
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DownloadEntry` (`editionGuid`,`state`,`timestamp`,`options`,`zipLocation`) VALUES (?,?,?,?,?)";
      }
    };
    // Deletes by primary key only, so the other fields of the passed entry are ignored. If no row
    // matches, nothing is deleted.
    this.__deletionAdapterOfDownloadEntry = new EntityDeletionOrUpdateAdapter<DownloadEntry>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, DownloadEntry value) {
        if (value.getEditionGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getEditionGuid());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `DownloadEntry` WHERE `editionGuid` = ?";
      }
    };
  }

  @Override
  public DownloadEntry getEntry(final String editionGuid) {
    final String _sql = "SELECT * FROM DownloadEntry WHERE `editionGuid` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null editionGuid binds NULL, which matches no row because = NULL is never true in SQL, so
    // the method returns null.
    if (editionGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, editionGuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
      final int _cursorIndexOfZipLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "zipLocation");
      final DownloadEntry _result;
      // editionGuid is the primary key, so at most one row comes back.
      if (_cursor.moveToFirst()) {
        _result = new DownloadEntry();
        _result.setEditionGuid(_cursor.isNull(_cursorIndexOfEditionGuid) ? null : _cursor.getString(_cursorIndexOfEditionGuid));
        // state, options and zipLocation are stored as text and decoded through Converters, which
        // are handed null for a NULL column.
        _result.setState(Converters.fromStringToPSDownloadState(_cursor.isNull(_cursorIndexOfState) ? null : _cursor.getString(_cursorIndexOfState)));
        // timestamp is NOT NULL in the schema, so getLong always reads a stored value.
        _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _result.setOptions(Converters.fromStringToContentOptions(_cursor.isNull(_cursorIndexOfOptions) ? null : _cursor.getString(_cursorIndexOfOptions)));
        _result.setZipLocation(Converters.fromStringToFile(_cursor.isNull(_cursorIndexOfZipLocation) ? null : _cursor.getString(_cursorIndexOfZipLocation)));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled statement goes back to the pool only after the cursor is closed.
      _statement.release();
    }
  }

  @Override
  public void insert(final DownloadEntry entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadEntry.insert(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DownloadEntry entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entry's key into the DELETE and runs it.
      __deletionAdapterOfDownloadEntry.handle(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Positions 1 to 5 follow the column list of the insert SQL. A null string or a null converter
  // result binds NULL, and a NULL in the NOT NULL key column makes the insert fail.
  private static void __bind(final SupportSQLiteStatement statement, final DownloadEntry value) {
    if (value.getEditionGuid() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, value.getEditionGuid());
    }
    final String _tmp = Converters.fromPSDownloadStateToString(value.getState());
    if (_tmp == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, _tmp);
    }
    statement.bindLong(3, value.getTimestamp());
    final String _tmp_1 = Converters.fromContentOptionsToString(value.getOptions());
    if (_tmp_1 == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, _tmp_1);
    }
    final String _tmp_2 = Converters.fromFileToString(value.getZipLocation());
    if (_tmp_2 == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, _tmp_2);
    }
  }
}
