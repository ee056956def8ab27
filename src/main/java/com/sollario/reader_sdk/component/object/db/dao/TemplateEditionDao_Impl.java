/*
 * Stores and loads TemplateEdition rows for a Room database, backing the abstract
 * TemplateEditionDao with its insert, delete, replace, upsert and query methods. Write methods
 * begin a transaction, run their work, mark it successful and end it in finally, so anything
 * thrown leaves the transaction uncommitted. The write adapters share the static __bind, which
 * maps the entity's 36 properties onto parameters 1 to 36 in the same column order that every
 * INSERT and UPDATE statement lists. The UPDATE statements add the id as parameter 37 for their
 * WHERE clause. Reads go through get and getList, which run a caller-built query and turn each row
 * into an entity with the cursor converter.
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

import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * getEdition and getEditions in TemplateEditionDao build their SQL there and run it through get
 * and getList here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateEditionDao_Impl extends TemplateEditionDao {
  // The database that every adapter and query runs on, and whose beginTransaction and
  // endTransaction calls bracket each write.
  private final RoomDatabase __db;

  // Uses INSERT OR IGNORE, so an item that conflicts with a stored row is skipped rather than
  // making the insert throw.
  private final EntityInsertionAdapter<TemplateEdition> __insertionAdapterOfTemplateEdition;

  // Binds only the id, so rows are deleted by id whatever the entity's other fields hold.
  private final EntityDeletionOrUpdateAdapter<TemplateEdition> __deletionAdapterOfTemplateEdition;

  // Uses UPDATE OR REPLACE matched on the id already stored, while also writing `id` from the
  // entity.
  private final EntityDeletionOrUpdateAdapter<TemplateEdition> __updateAdapterOfTemplateEdition;

  // Runs the plain INSERT first and, when that fails on a unique constraint, the plain UPDATE
  // keyed by id, so an item is added or overwritten.
  private final EntityUpsertionAdapter<TemplateEdition> __upsertionAdapterOfTemplateEdition;

  public TemplateEditionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateEdition = new EntityInsertionAdapter<TemplateEdition>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplateEdition value) {
        // Fills parameters 1 to 36 in the column order of the statement below.
        __bind(statement, value);
      }

      @Override
      public String createQuery() {
        // 36 columns and 36 placeholders. Adding a column means changing this list, both UPDATE
        // lists, the upsert INSERT, __bind and the cursor converter together, or values land in
        // the wrong columns.
        return "INSERT OR IGNORE INTO `TemplateEdition` (`flow`,`image`,`islive`,`datemode`,`articlemode`,`lastprocessed`,`silentpushsent`,`applicationguid`,`finishedprocessing`,`cache`,`epochPubDate`,`editionRules`,`mPageBrowserSections`,`lastModifiedString`,`popupListFileName`,`popupListUrl`,`publicationName`,`date`,`name`,`pageCount`,`sections`,`publicationId`,`zipUrl`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfTemplateEdition = new EntityDeletionOrUpdateAdapter<TemplateEdition>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplateEdition value) {
        // A null id binds NULL, and `id` = NULL matches no row in SQL, so deleting an entity
        // without an id removes nothing.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `TemplateEdition` WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfTemplateEdition = new EntityDeletionOrUpdateAdapter<TemplateEdition>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplateEdition value) {
        // __bind covers the SET list (1 to 36). Parameter 37 then feeds the WHERE clause.
        __bind(statement, value);
        // Example: an entity with id "e1" binds "e1" at 24 and 37, so the row with id "e1" is
        // rewritten with the entity's values.
        if (value.getId() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, value.getId());
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values clash with another row on a uniqueness
        // constraint, that other row is removed instead of the update failing.
        return "UPDATE OR REPLACE `TemplateEdition` SET `flow` = ?,`image` = ?,`islive` = ?,`datemode` = ?,`articlemode` = ?,`lastprocessed` = ?,`silentpushsent` = ?,`applicationguid` = ?,`finishedprocessing` = ?,`cache` = ?,`epochPubDate` = ?,`editionRules` = ?,`mPageBrowserSections` = ?,`lastModifiedString` = ?,`popupListFileName` = ?,`popupListUrl` = ?,`publicationName` = ?,`date` = ?,`name` = ?,`pageCount` = ?,`sections` = ?,`publicationId` = ?,`zipUrl` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }
    };
    this.__upsertionAdapterOfTemplateEdition = new EntityUpsertionAdapter<TemplateEdition>(new EntityInsertionAdapter<TemplateEdition>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplateEdition value) {
        // The insert half of the upsert has no OR IGNORE, so a conflict throws, and that exception
        // is what sends the item to the update half.
        __bind(statement, value);
      }

      @Override
      public String createQuery() {
        return "INSERT INTO `TemplateEdition` (`flow`,`image`,`islive`,`datemode`,`articlemode`,`lastprocessed`,`silentpushsent`,`applicationguid`,`finishedprocessing`,`cache`,`epochPubDate`,`editionRules`,`mPageBrowserSections`,`lastModifiedString`,`popupListFileName`,`popupListUrl`,`publicationName`,`date`,`name`,`pageCount`,`sections`,`publicationId`,`zipUrl`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    }, new EntityDeletionOrUpdateAdapter<TemplateEdition>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplateEdition value) {
        // Same binding as the replace adapter: 1 to 36 for the values, 37 for the id in the WHERE
        // clause.
        __bind(statement, value);
        if (value.getId() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, value.getId());
        }
      }

      @Override
      public String createQuery() {
        // Plain UPDATE with no conflict clause, so a clash with another row makes it throw instead
        // of replacing that row.
        return "UPDATE `TemplateEdition` SET `flow` = ?,`image` = ?,`islive` = ?,`datemode` = ?,`articlemode` = ?,`lastprocessed` = ?,`silentpushsent` = ?,`applicationguid` = ?,`finishedprocessing` = ?,`cache` = ?,`epochPubDate` = ?,`editionRules` = ?,`mPageBrowserSections` = ?,`lastModifiedString` = ?,`popupListFileName` = ?,`popupListUrl` = ?,`publicationName` = ?,`date` = ?,`name` = ?,`pageCount` = ?,`sections` = ?,`publicationId` = ?,`zipUrl` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }
    });
  }

  @Override
  public long insert(final TemplateEdition item) {
    // Room's check that this thread is not already inside a suspending transaction, where a
    // blocking call could deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigns for the inserted row.
      final long _result = __insertionAdapterOfTemplateEdition.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<TemplateEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per item in list order. All items share one transaction, so an exception on
      // any of them commits none.
      final long[] _result = __insertionAdapterOfTemplateEdition.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TemplateEdition item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the id-keyed DELETE for this item.
      __deletionAdapterOfTemplateEdition.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<TemplateEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each item by id inside the one transaction, so the list is removed as a whole or
      // not at all.
      __deletionAdapterOfTemplateEdition.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replace(final TemplateEdition item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Despite the name, this runs the UPDATE only: an item whose id has no stored row is not
      // inserted.
      __updateAdapterOfTemplateEdition.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replace(final List<TemplateEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates every item by its id within one transaction.
      __updateAdapterOfTemplateEdition.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final TemplateEdition item) {
    // The transaction wraps whatever TemplateEditionDao's upsert does, so its steps commit
    // together. Unlike the other writes, this one does not call assertNotSuspendingTransaction
    // first.
    __db.beginTransaction();
    try {
      super.upsert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final List<TemplateEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item goes through insert-then-update, all in one transaction.
      __upsertionAdapterOfTemplateEdition.upsert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  TemplateEdition get(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Runs the query the caller built, such as getEdition's lookup by id.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Only the first row is converted. Further rows are ignored, and an empty result gives null.
      return _cursor.moveToFirst() ? __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateEdition(_cursor) : null;
    } finally {
      // Closed in finally so the cursor is released even when conversion throws.
      _cursor.close();
    }
  }

  @Override
  List<TemplateEdition> getList(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Presized to the row count. An empty result gives an empty list, not null.
      final List<TemplateEdition> _result = new ArrayList<TemplateEdition>(_cursor.getCount());
      // moveToNext starts before the first row, so every row is visited once, in the order the
      // query returns them.
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateEdition(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Converters is only used through static calls here, so no converter instances have to be
  // supplied.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Strings that are null are bound as NULL, booleans as 1 or 0, and longs and ints as they are.
  // For example, isLive true binds 1 at parameter 3.
  private static void __bind(final SupportSQLiteStatement statement, final TemplateEdition value) {
    if (value.getFlow() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, value.getFlow());
    }
    if (value.getImage() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, value.getImage());
    }
    statement.bindLong(3, value.isLive() ? 1 : 0);
    if (value.getDateMode() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, value.getDateMode());
    }
    if (value.getArticleMode() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, value.getArticleMode());
    }
    statement.bindLong(6, value.getLastProcessed());
    statement.bindLong(7, value.isSilentPushSent() ? 1 : 0);
    if (value.getApplicationGuid() == null) {
      statement.bindNull(8);
    } else {
      statement.bindString(8, value.getApplicationGuid());
    }
    statement.bindLong(9, value.isFinishedProcessing() ? 1 : 0);
    if (value.getCache() == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, value.getCache());
    }
    statement.bindLong(11, value.getEpochPubDate());
    // editionRules is stored as the string that Converters makes of it. A null result is stored as
    // NULL.
    final String _tmp = Converters.fromEditionRulesToString(value.getEditionRules());
    if (_tmp == null) {
      statement.bindNull(12);
    } else {
      statement.bindString(12, _tmp);
    }
    // The page browser sections go to the column `mPageBrowserSections` as a converted string.
    final String _tmp_1 = Converters.fromTemplateEditionSparseArray(value.getPageBrowserSections());
    if (_tmp_1 == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, _tmp_1);
    }
    if (value.getLastModifiedString() == null) {
      statement.bindNull(14);
    } else {
      statement.bindString(14, value.getLastModifiedString());
    }
    if (value.getPopupListFileName() == null) {
      statement.bindNull(15);
    } else {
      statement.bindString(15, value.getPopupListFileName());
    }
    if (value.getPopupListUrl() == null) {
      statement.bindNull(16);
    } else {
      statement.bindString(16, value.getPopupListUrl());
    }
    if (value.getPublicationName() == null) {
      statement.bindNull(17);
    } else {
      statement.bindString(17, value.getPublicationName());
    }
    if (value.getDate() == null) {
      statement.bindNull(18);
    } else {
      statement.bindString(18, value.getDate());
    }
    if (value.getName() == null) {
      statement.bindNull(19);
    } else {
      statement.bindString(19, value.getName());
    }
    // pageCount is an int, widened to a long for binding.
    statement.bindLong(20, value.getPageCount());
    // The section list is stored as one string produced by Converters.
    final String _tmp_2 = Converters.fromReaderSectionListToString(value.getSections());
    if (_tmp_2 == null) {
      statement.bindNull(21);
    } else {
      statement.bindString(21, _tmp_2);
    }
    if (value.getPublicationId() == null) {
      statement.bindNull(22);
    } else {
      statement.bindString(22, value.getPublicationId());
    }
    if (value.getZipUrl() == null) {
      statement.bindNull(23);
    } else {
      statement.bindString(23, value.getZipUrl());
    }
    // The id is written at 24 in every statement, so an UPDATE can also change a row's id.
    if (value.getId() == null) {
      statement.bindNull(24);
    } else {
      statement.bindString(24, value.getId());
    }
    if (value.getDisplayName() == null) {
      statement.bindNull(25);
    } else {
      statement.bindString(25, value.getDisplayName());
    }
    if (value.getContentDir() == null) {
      statement.bindNull(26);
    } else {
      statement.bindString(26, value.getContentDir());
    }
    if (value.getContentType() == null) {
      statement.bindNull(27);
    } else {
      statement.bindString(27, value.getContentType());
    }
    if (value.getFileName() == null) {
      statement.bindNull(28);
    } else {
      statement.bindString(28, value.getFileName());
    }
    statement.bindLong(29, value.isBookmarked() ? 1 : 0);
    statement.bindLong(30, value.isDownloaded() ? 1 : 0);
    if (value.getPageType() == null) {
      statement.bindNull(31);
    } else {
      statement.bindString(31, value.getPageType());
    }
    if (value.getUrl() == null) {
      statement.bindNull(32);
    } else {
      statement.bindString(32, value.getUrl());
    }
    if (value.getKey() == null) {
      statement.bindNull(33);
    } else {
      statement.bindString(33, value.getKey());
    }
    statement.bindLong(34, value.isFromZip() ? 1 : 0);
    statement.bindLong(35, value.isEncrypted() ? 1 : 0);
    // lastModified is the last value parameter, 36. The UPDATE statements use 37 for the WHERE id.
    statement.bindLong(36, value.getLastModified());
  }

  // Looks up each column by name, and the lookup gives -1 when the query did not select that
  // column. Such a property is left as TemplateEdition's constructor set it, so a query selecting
  // only some columns still yields an entity.
  private TemplateEdition __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateEdition(final Cursor cursor) {
    final TemplateEdition _entity;
    final int _cursorIndexOfFlow = CursorUtil.getColumnIndex(cursor, "flow");
    final int _cursorIndexOfImage = CursorUtil.getColumnIndex(cursor, "image");
    final int _cursorIndexOfIslive = CursorUtil.getColumnIndex(cursor, "islive");
    final int _cursorIndexOfDatemode = CursorUtil.getColumnIndex(cursor, "datemode");
    final int _cursorIndexOfArticlemode = CursorUtil.getColumnIndex(cursor, "articlemode");
    final int _cursorIndexOfLastprocessed = CursorUtil.getColumnIndex(cursor, "lastprocessed");
    final int _cursorIndexOfSilentpushsent = CursorUtil.getColumnIndex(cursor, "silentpushsent");
    final int _cursorIndexOfApplicationguid = CursorUtil.getColumnIndex(cursor, "applicationguid");
    final int _cursorIndexOfFinishedprocessing = CursorUtil.getColumnIndex(cursor, "finishedprocessing");
    final int _cursorIndexOfCache = CursorUtil.getColumnIndex(cursor, "cache");
    final int _cursorIndexOfEpochPubDate = CursorUtil.getColumnIndex(cursor, "epochPubDate");
    final int _cursorIndexOfEditionRules = CursorUtil.getColumnIndex(cursor, "editionRules");
    final int _cursorIndexOfMPageBrowserSections = CursorUtil.getColumnIndex(cursor, "mPageBrowserSections");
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
    // Created before any setter runs, so each guarded block below only overwrites the properties
    // whose columns are present.
    _entity = new TemplateEdition();
    if (_cursorIndexOfFlow != -1) {
      _entity.setFlow(cursor.isNull(_cursorIndexOfFlow) ? null : cursor.getString(_cursorIndexOfFlow));
    }
    if (_cursorIndexOfImage != -1) {
      _entity.setImage(cursor.isNull(_cursorIndexOfImage) ? null : cursor.getString(_cursorIndexOfImage));
    }
    if (_cursorIndexOfIslive != -1) {
      // Any nonzero stored value reads as true, for example 1 gives true and 0 gives false.
      _entity.setIsLive(cursor.getInt(_cursorIndexOfIslive) != 0);
    }
    if (_cursorIndexOfDatemode != -1) {
      _entity.setDateMode(cursor.isNull(_cursorIndexOfDatemode) ? null : cursor.getString(_cursorIndexOfDatemode));
    }
    if (_cursorIndexOfArticlemode != -1) {
      _entity.setArticleMode(cursor.isNull(_cursorIndexOfArticlemode) ? null : cursor.getString(_cursorIndexOfArticlemode));
    }
    if (_cursorIndexOfLastprocessed != -1) {
      // Read as a long, matching bindLong in __bind.
      _entity.setLastProcessed(cursor.getLong(_cursorIndexOfLastprocessed));
    }
    if (_cursorIndexOfSilentpushsent != -1) {
      _entity.setSilentPushSent(cursor.getInt(_cursorIndexOfSilentpushsent) != 0);
    }
    if (_cursorIndexOfApplicationguid != -1) {
      _entity.setApplicationGuid(cursor.isNull(_cursorIndexOfApplicationguid) ? null : cursor.getString(_cursorIndexOfApplicationguid));
    }
    if (_cursorIndexOfFinishedprocessing != -1) {
      _entity.setFinishedProcessing(cursor.getInt(_cursorIndexOfFinishedprocessing) != 0);
    }
    if (_cursorIndexOfCache != -1) {
      _entity.setCache(cursor.isNull(_cursorIndexOfCache) ? null : cursor.getString(_cursorIndexOfCache));
    }
    if (_cursorIndexOfEpochPubDate != -1) {
      _entity.setEpochPubDate(cursor.getLong(_cursorIndexOfEpochPubDate));
    }
    if (_cursorIndexOfEditionRules != -1) {
      // A NULL column is handed to the converter as null, and the converter's result is set as it
      // is.
      _entity.setEditionRules(Converters.fromStringToEditionRules(cursor.isNull(_cursorIndexOfEditionRules) ? null : cursor.getString(_cursorIndexOfEditionRules)));
    }
    if (_cursorIndexOfMPageBrowserSections != -1) {
      // Turns the `mPageBrowserSections` string back into the page browser sections through
      // Converters.
      _entity.setPageBrowserSections(Converters.fromStringToTemplateEditionSparseArray(cursor.isNull(_cursorIndexOfMPageBrowserSections) ? null : cursor.getString(_cursorIndexOfMPageBrowserSections)));
    }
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
      // Read as an int, the reverse of the long widening in __bind.
      _entity.setPageCount(cursor.getInt(_cursorIndexOfPageCount));
    }
    if (_cursorIndexOfSections != -1) {
      // Rebuilds the section list from its stored string through Converters.
      _entity.setSections(Converters.fromStringToReaderSectionList(cursor.isNull(_cursorIndexOfSections) ? null : cursor.getString(_cursorIndexOfSections)));
    }
    if (_cursorIndexOfPublicationId != -1) {
      _entity.setPublicationId(cursor.isNull(_cursorIndexOfPublicationId) ? null : cursor.getString(_cursorIndexOfPublicationId));
    }
    if (_cursorIndexOfZipUrl != -1) {
      _entity.setZipUrl(cursor.isNull(_cursorIndexOfZipUrl) ? null : cursor.getString(_cursorIndexOfZipUrl));
    }
    if (_cursorIndexOfId != -1) {
      // The id that delete and the UPDATE statements later match on. Reading it as NULL gives an
      // entity those statements cannot find again.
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
      _entity.setIsBookmarked(cursor.getInt(_cursorIndexOfIsBookmarked) != 0);
    }
    if (_cursorIndexOfIsDownloaded != -1) {
      // isDownloaded is the column that getEditions filters on with 1 or 0.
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
      // Read back as a long, the same width that bindLong stored.
      _entity.setLastModified(cursor.getLong(_cursorIndexOfLastModified));
    }
    return _entity;
  }
}
