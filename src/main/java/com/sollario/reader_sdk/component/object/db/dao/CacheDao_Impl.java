/*
 * Implements CacheDao on a RoomDatabase. getByUrl binds the url into a pooled statement, reads at
 * most one row and maps each column onto a new CachedObject, decoding the header columns through
 * Converters. insert binds all sixteen columns through __bind and runs INSERT OR REPLACE inside a
 * transaction. The column order in the insert SQL and the bind positions in __bind must stay in
 * step.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDao_Impl implements CacheDao {
  // Every statement, cursor and transaction of this DAO runs against this database.
  private final RoomDatabase __db;

  // One prepared INSERT OR REPLACE statement, reused for each insert and filled by __bind.
  private final EntityInsertionAdapter<CachedObject> __insertionAdapterOfCachedObject;

  public CacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCachedObject = new EntityInsertionAdapter<CachedObject>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, CachedObject value) {
        __bind(statement, value);
      }

      @Override
      public String createQuery() {
        // This column order fixes bind positions 1 to 16 in __bind. A row that clashes on the
        // primary key or a unique key is deleted and replaced rather than making the insert fail.
        return "INSERT OR REPLACE INTO `CachedObject` (`etag`,`serverDate`,`lastModified`,`ttl`,`softTtl`,`responseHeaders`,`allResponseHeaders`,`dirPath`,`filename`,`androidDownloadId`,`key`,`type`,`url`,`hashedUrl`,`isFromCache`,`isFromZip`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public CachedObject getByUrl(final String url) {
    final String _sql = "SELECT * FROM CachedObject WHERE `url` = ? LIMIT 1";
    // Statement taken from a shared pool with one bind slot. It is released in the finally block,
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null url binds NULL. In SQL, `url` = NULL is never true, so a null lookup returns null.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if the table lacks a column, instead of leaving the field
      // unset.
      final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "etag");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "serverDate");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      final int _cursorIndexOfTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
      final int _cursorIndexOfSoftTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "softTtl");
      final int _cursorIndexOfResponseHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "responseHeaders");
      final int _cursorIndexOfAllResponseHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "allResponseHeaders");
      final int _cursorIndexOfDirPath = CursorUtil.getColumnIndexOrThrow(_cursor, "dirPath");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfAndroidDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "androidDownloadId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfHashedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hashedUrl");
      final int _cursorIndexOfIsFromCache = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromCache");
      final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip");
      final CachedObject _result;
      // LIMIT 1 yields at most one row; when there is none, the result is null.
      if (_cursor.moveToFirst()) {
        _result = new CachedObject();
        // Nullable text columns read back as null when they hold NULL. Numeric columns are read
        // with getLong, which gives 0 for NULL.
        _result.etag = _cursor.isNull(_cursorIndexOfEtag) ? null : _cursor.getString(_cursorIndexOfEtag);
        _result.serverDate = _cursor.getLong(_cursorIndexOfServerDate);
        _result.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
        _result.ttl = _cursor.getLong(_cursorIndexOfTtl);
        _result.softTtl = _cursor.getLong(_cursorIndexOfSoftTtl);
        // Headers are stored as text and decoded by Converters back into a map and a header list.
        _result.responseHeaders = Converters.fromStringToMapStringString(_cursor.isNull(_cursorIndexOfResponseHeaders) ? null : _cursor.getString(_cursorIndexOfResponseHeaders));
        _result.allResponseHeaders = Converters.fromStringToHeaderList(_cursor.isNull(_cursorIndexOfAllResponseHeaders) ? null : _cursor.getString(_cursorIndexOfAllResponseHeaders));
        _result.setDirPath(_cursor.isNull(_cursorIndexOfDirPath) ? null : _cursor.getString(_cursorIndexOfDirPath));
        _result.setFilename(_cursor.isNull(_cursorIndexOfFilename) ? null : _cursor.getString(_cursorIndexOfFilename));
        _result.setAndroidDownloadId(_cursor.getLong(_cursorIndexOfAndroidDownloadId));
        _result.setKey(_cursor.isNull(_cursorIndexOfKey) ? null : _cursor.getString(_cursorIndexOfKey));
        _result.setType(_cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType));
        _result.setUrl(_cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl));
        _result.setHashedUrl(_cursor.isNull(_cursorIndexOfHashedUrl) ? null : _cursor.getString(_cursorIndexOfHashedUrl));
        // Booleans are stored as 0 or 1, and any nonzero value reads as true.
        _result.setIsFromCache(_cursor.getInt(_cursorIndexOfIsFromCache) != 0);
        _result.setIsFromZip(_cursor.getInt(_cursorIndexOfIsFromZip) != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final CachedObject cachedObject) {
    // endTransaction in finally commits only if setTransactionSuccessful was reached; otherwise
    // the insert is rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCachedObject.insert(cachedObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // No converter instances are needed, because Converters is only called through static methods.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Positions follow the column list of the insert SQL. A null string, or a converter that returns
  // null, binds NULL. Booleans bind as 1 or 0.
  private static void __bind(final SupportSQLiteStatement statement, final CachedObject value) {
    if (value.etag == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, value.etag);
    }
    statement.bindLong(2, value.serverDate);
    statement.bindLong(3, value.lastModified);
    statement.bindLong(4, value.ttl);
    statement.bindLong(5, value.softTtl);
    final String _tmp = Converters.fromMapStringStringToString(value.responseHeaders);
    if (_tmp == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, _tmp);
    }
    final String _tmp_1 = Converters.fromHeaderListToString(value.allResponseHeaders);
    if (_tmp_1 == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, _tmp_1);
    }
    if (value.getDirPath() == null) {
      statement.bindNull(8);
    } else {
      statement.bindString(8, value.getDirPath());
    }
    if (value.getFilename() == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, value.getFilename());
    }
    statement.bindLong(10, value.getAndroidDownloadId());
    if (value.getKey() == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, value.getKey());
    }
    if (value.getType() == null) {
      statement.bindNull(12);
    } else {
      statement.bindString(12, value.getType());
    }
    if (value.getUrl() == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, value.getUrl());
    }
    if (value.getHashedUrl() == null) {
      statement.bindNull(14);
    } else {
      statement.bindString(14, value.getHashedUrl());
    }
    statement.bindLong(15, value.isFromCache() ? 1 : 0);
    statement.bindLong(16, value.isFromZip() ? 1 : 0);
  }
}
