/*
 * Carries out the ReaderEdition DAO against a Room database. Writes turn a ReaderEdition into the
 * 23 bound parameters of prepared SQL, and reads turn cursor rows back into ReaderEdition objects.
 * Four adapters built in the constructor hold the insert, delete, update and upsert statements.
 * All of them except delete fill their columns through the shared __bind, so each statement that
 * writes columns must list them in the same order. Each write method wraps its work in a
 * transaction that commits only when no exception is thrown. Reads take a caller-built
 * SupportSQLiteQuery and map whichever ReaderEdition columns it selects through one cursor
 * converter.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReaderEditionDao_Impl extends ReaderEditionDao {
  // Database that every method here uses for transactions and query cursors; each adapter is bound
  // to it as well.
  private final RoomDatabase __db;

  // Inserts with OR IGNORE, so a row that conflicts with an existing one is skipped without an
  // exception, and the insert methods report -1 for it instead of a row id.
  private final EntityInsertionAdapter<ReaderEdition> __insertionAdapterOfReaderEdition;

  // Deletes by id alone. The other fields of the passed object play no part, and an object whose
  // id matches no row deletes nothing.
  private final EntityDeletionOrUpdateAdapter<ReaderEdition> __deletionAdapterOfReaderEdition;

  // Rewrites every column of the row whose id matches the object, id included. OR REPLACE means
  // that if the new values clash with a unique constraint held by a different row, SQLite removes
  // that other row rather than failing.
  private final EntityDeletionOrUpdateAdapter<ReaderEdition> __updateAdapterOfReaderEdition;

  // Used by the list upsert. It first tries a plain INSERT and, when that fails on a
  // unique-constraint conflict, falls back to a plain UPDATE keyed by id, so an existing row is
  // changed in place.
  private final EntityUpsertionAdapter<ReaderEdition> __upsertionAdapterOfReaderEdition;

  public ReaderEditionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReaderEdition = new EntityInsertionAdapter<ReaderEdition>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, ReaderEdition value) {
        // Binds parameters 1 to 23 in exactly the column order of the INSERT below. Changing
        // either list without the other would store values in the wrong columns.
        __bind(statement, value);
      }

      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `ReaderEdition` (`lastModifiedString`,`popupListFileName`,`popupListUrl`,`publicationName`,`date`,`name`,`pageCount`,`sections`,`publicationId`,`zipUrl`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfReaderEdition = new EntityDeletionOrUpdateAdapter<ReaderEdition>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, ReaderEdition value) {
        // The id is the only parameter. A null id binds NULL, and because `id` = NULL is never
        // true in SQL, nothing is deleted.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `ReaderEdition` WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfReaderEdition = new EntityDeletionOrUpdateAdapter<ReaderEdition>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, ReaderEdition value) {
        // __bind fills SET parameters 1 to 23, and the WHERE id is parameter 24. Both id slots (11
        // and 24) come from the same getId value, so this statement cannot move a row to a new id.
        // A null id matches no row and updates nothing.
        __bind(statement, value);
        if (value.getId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, value.getId());
        }
      }

      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `ReaderEdition` SET `lastModifiedString` = ?,`popupListFileName` = ?,`popupListUrl` = ?,`publicationName` = ?,`date` = ?,`name` = ?,`pageCount` = ?,`sections` = ?,`publicationId` = ?,`zipUrl` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }
    };
    // The insert half uses plain INSERT rather than OR IGNORE, because the upsertion adapter needs
    // the conflict to raise an exception before it switches to the update half.
    this.__upsertionAdapterOfReaderEdition = new EntityUpsertionAdapter<ReaderEdition>(new EntityInsertionAdapter<ReaderEdition>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, ReaderEdition value) {
        __bind(statement, value);
      }

      @Override
      public String createQuery() {
        return "INSERT INTO `ReaderEdition` (`lastModifiedString`,`popupListFileName`,`popupListUrl`,`publicationName`,`date`,`name`,`pageCount`,`sections`,`publicationId`,`zipUrl`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    }, new EntityDeletionOrUpdateAdapter<ReaderEdition>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, ReaderEdition value) {
        // Same binding as the update adapter, with 1 to 23 for SET and 24 for WHERE id. The UPDATE
        // below has no OR REPLACE, so a clash with another row's unique constraint makes it fail
        // instead of deleting that row.
        __bind(statement, value);
        if (value.getId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, value.getId());
        }
      }

      @Override
      public String createQuery() {
        return "UPDATE `ReaderEdition` SET `lastModifiedString` = ?,`popupListFileName` = ?,`popupListUrl` = ?,`publicationName` = ?,`date` = ?,`name` = ?,`pageCount` = ?,`sections` = ?,`publicationId` = ?,`zipUrl` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }
    });
  }

  // Returns the new row id, or -1 when OR IGNORE skipped the item because it conflicted with an
  // existing row.
  @Override
  public long insert(final ReaderEdition item) {
    // Room's guard that throws if this blocking call is made from a coroutine context tied to a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfReaderEdition.insertAndReturnId(item);
      // Marking success before the return lets endTransaction commit. If the adapter throws, this
      // line is skipped and endTransaction rolls the work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<ReaderEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfReaderEdition.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ReaderEdition item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfReaderEdition.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<ReaderEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfReaderEdition.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replace(final ReaderEdition item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfReaderEdition.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replace(final List<ReaderEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfReaderEdition.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final ReaderEdition item) {
    __db.beginTransaction();
    try {
      super.upsert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final List<ReaderEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __upsertionAdapterOfReaderEdition.upsert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  ReaderEdition get(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The false argument asks for the cursor as it is rather than a copied one, and null passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter_comSollarioReaderSdkComponentObjectContentReaderEdition(_cursor) : null;
    } finally {
      // Closing in finally releases the cursor even when mapping a row throws.
      _cursor.close();
    }
  }

  @Override
  List<ReaderEdition> getList(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Sizing the list from getCount lets it hold every row without growing.
      final List<ReaderEdition> _result = new ArrayList<ReaderEdition>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comSollarioReaderSdkComponentObjectContentReaderEdition(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Lists no converter instances; Converters is reached here only through static calls.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Binds the 23 column values to parameters 1 to 23 in the column order of the INSERT and UPDATE
  // statements. Absent strings bind NULL, booleans bind 1 or 0, and the section list is stored as
  // text.
  private static void __bind(final SupportSQLiteStatement statement, final ReaderEdition value) {
    if (value.getLastModifiedString() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, value.getLastModifiedString());
    }
    if (value.getPopupListFileName() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, value.getPopupListFileName());
    }
    if (value.getPopupListUrl() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, value.getPopupListUrl());
    }
    if (value.getPublicationName() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, value.getPublicationName());
    }
    if (value.getDate() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, value.getDate());
    }
    if (value.getName() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, value.getName());
    }
    statement.bindLong(7, value.getPageCount());
    // Converters turns the section list into one string, and a null result is stored as NULL. The
    // cursor converter reverses this with fromStringToReaderSectionList.
    final String _tmp = Converters.fromReaderSectionListToString(value.getSections());
    if (_tmp == null) {
      statement.bindNull(8);
    } else {
      statement.bindString(8, _tmp);
    }
    if (value.getPublicationId() == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, value.getPublicationId());
    }
    if (value.getZipUrl() == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, value.getZipUrl());
    }
    // id is written as an ordinary column here; the UPDATE statements bind it a second time as
    // parameter 24.
    if (value.getId() == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, value.getId());
    }
    if (value.getDisplayName() == null) {
      statement.bindNull(12);
    } else {
      statement.bindString(12, value.getDisplayName());
    }
    if (value.getContentDir() == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, value.getContentDir());
    }
    if (value.getContentType() == null) {
      statement.bindNull(14);
    } else {
      statement.bindString(14, value.getContentType());
    }
    if (value.getFileName() == null) {
      statement.bindNull(15);
    } else {
      statement.bindString(15, value.getFileName());
    }
    // Booleans become 1 or 0; the cursor converter reads any non-zero value back as true.
    statement.bindLong(16, value.isBookmarked() ? 1 : 0);
    statement.bindLong(17, value.isDownloaded() ? 1 : 0);
    if (value.getPageType() == null) {
      statement.bindNull(18);
    } else {
      statement.bindString(18, value.getPageType());
    }
    if (value.getUrl() == null) {
      statement.bindNull(19);
    } else {
      statement.bindString(19, value.getUrl());
    }
    if (value.getKey() == null) {
      statement.bindNull(20);
    } else {
      statement.bindString(20, value.getKey());
    }
    statement.bindLong(21, value.isFromZip() ? 1 : 0);
    statement.bindLong(22, value.isEncrypted() ? 1 : 0);
    statement.bindLong(23, value.getLastModified());
  }

  // Finds columns by name rather than by position, so it works with any projection. A column the
  // query did not select gives index -1, and its field keeps whatever new ReaderEdition() set.
  private ReaderEdition __entityCursorConverter_comSollarioReaderSdkComponentObjectContentReaderEdition(final Cursor cursor) {
    final ReaderEdition _entity;
    final int _cursorIndexOfLastModifiedString = CursorUtil.getColumnIndex(cursor, "lastModifiedString");
    final int _cursorIndexOfPopupListFileName = CursorUtil.getColumnIndex(cursor, "popupListFileName");
    final int _cursorIndexOfPopupListUrl = CursorUtil.getColumnIndex(cursor, "popupListUrl");
    final int _cursorIndexOfPublicationName = CursorUtil.getColumnIndex(cursor, "publicationName");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndex(cursor, "date");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfPageCount = CursorUtil.getColumnIndex(cursor, "pageCount");
    final int _cursorIndexOfSections = CursorUtil.getColumnIndex(cursor, "sections");
    final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndex(cursor, "publicationId");
    final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndex(cursor, "zipUrl");
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndex(cursor, "displayName");
    final int _cursorIndexOfContentDir = CursorUtil.getColumnIndex(cursor, "contentDir");
    final int _cursorIndexOfContentType = CursorUtil.getColumnIndex(cursor, "contentType");
    final int _cursorIndexOfFileName = CursorUtil.getColumnIndex(cursor, "fileName");
    final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndex(cursor, "isBookmarked");
    final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndex(cursor, "isDownloaded");
    final int _cursorIndexOfPageType = CursorUtil.getColumnIndex(cursor, "pageType");
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(cursor, "url");
    final int _cursorIndexOfKey = CursorUtil.getColumnIndex(cursor, "key");
    final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndex(cursor, "isFromZip");
    final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndex(cursor, "isEncrypted");
    final int _cursorIndexOfLastModified = CursorUtil.getColumnIndex(cursor, "lastModified");
    _entity = new ReaderEdition();
    // Index -1 means the query did not select this column, so the setter is skipped and the
    // default stays.
    if (_cursorIndexOfLastModifiedString != -1) {
      _entity.setLastModifiedString(cursor.isNull(_cursorIndexOfLastModifiedString) ? null : cursor.getString(_cursorIndexOfLastModifiedString));
    }
    if (_cursorIndexOfPopupListFileName != -1) {
      _entity.setPopupListFileName(cursor.isNull(_cursorIndexOfPopupListFileName) ? null : cursor.getString(_cursorIndexOfPopupListFileName));
    }
    if (_cursorIndexOfPopupListUrl != -1) {
      _entity.setPopupListUrl(cursor.isNull(_cursorIndexOfPopupListUrl) ? null : cursor.getString(_cursorIndexOfPopupListUrl));
    }
    if (_cursorIndexOfPublicationName != -1) {
      _entity.setPublicationName(cursor.isNull(_cursorIndexOfPublicationName) ? null : cursor.getString(_cursorIndexOfPublicationName));
    }
    if (_cursorIndexOfDate != -1) {
      _entity.setDate(cursor.isNull(_cursorIndexOfDate) ? null : cursor.getString(_cursorIndexOfDate));
    }
    if (_cursorIndexOfName != -1) {
      _entity.setName(cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName));
    }
    if (_cursorIndexOfPageCount != -1) {
      _entity.setPageCount(cursor.getInt(_cursorIndexOfPageCount));
    }
    if (_cursorIndexOfSections != -1) {
      // The stored text, or null for a NULL column, goes through Converters to rebuild the section
      // list.
      _entity.setSections(Converters.fromStringToReaderSectionList(cursor.isNull(_cursorIndexOfSections) ? null : cursor.getString(_cursorIndexOfSections)));
    }
    if (_cursorIndexOfPublicationId != -1) {
      _entity.setPublicationId(cursor.isNull(_cursorIndexOfPublicationId) ? null : cursor.getString(_cursorIndexOfPublicationId));
    }
    if (_cursorIndexOfZipUrl != -1) {
      _entity.setZipUrl(cursor.isNull(_cursorIndexOfZipUrl) ? null : cursor.getString(_cursorIndexOfZipUrl));
    }
    if (_cursorIndexOfId != -1) {
      _entity.setId(cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId));
    }
    if (_cursorIndexOfDisplayName != -1) {
      _entity.setDisplayName(cursor.isNull(_cursorIndexOfDisplayName) ? null : cursor.getString(_cursorIndexOfDisplayName));
    }
    if (_cursorIndexOfContentDir != -1) {
      _entity.setContentDir(cursor.isNull(_cursorIndexOfContentDir) ? null : cursor.getString(_cursorIndexOfContentDir));
    }
    if (_cursorIndexOfContentType != -1) {
      _entity.setContentType(cursor.isNull(_cursorIndexOfContentType) ? null : cursor.getString(_cursorIndexOfContentType));
    }
    if (_cursorIndexOfFileName != -1) {
      _entity.setFileName(cursor.isNull(_cursorIndexOfFileName) ? null : cursor.getString(_cursorIndexOfFileName));
    }
    if (_cursorIndexOfIsBookmarked != -1) {
      // Any non-zero integer reads as true, matching the 1 or 0 that __bind writes.
      _entity.setIsBookmarked(cursor.getInt(_cursorIndexOfIsBookmarked) != 0);
    }
    if (_cursorIndexOfIsDownloaded != -1) {
      _entity.setIsDownloaded(cursor.getInt(_cursorIndexOfIsDownloaded) != 0);
    }
    if (_cursorIndexOfPageType != -1) {
      _entity.setPageType(cursor.isNull(_cursorIndexOfPageType) ? null : cursor.getString(_cursorIndexOfPageType));
    }
    if (_cursorIndexOfUrl != -1) {
      _entity.setUrl(cursor.isNull(_cursorIndexOfUrl) ? null : cursor.getString(_cursorIndexOfUrl));
    }
    if (_cursorIndexOfKey != -1) {
      _entity.setKey(cursor.isNull(_cursorIndexOfKey) ? null : cursor.getString(_cursorIndexOfKey));
    }
    if (_cursorIndexOfIsFromZip != -1) {
      _entity.setIsFromZip(cursor.getInt(_cursorIndexOfIsFromZip) != 0);
    }
    if (_cursorIndexOfIsEncrypted != -1) {
      _entity.setIsEncrypted(cursor.getInt(_cursorIndexOfIsEncrypted) != 0);
    }
    if (_cursorIndexOfLastModified != -1) {
      _entity.setLastModified(cursor.getLong(_cursorIndexOfLastModified));
    }
    return _entity;
  }
}
