/*
 * Implements PageZeroDao for Room against the PageZero table. Entity writes use prepared adapters
 * that share the 23-column binding in __bind: INSERT OR IGNORE for insert, DELETE by id, UPDATE OR
 * REPLACE by id for replace, and an insert-then-update pair for list upsert. The inherited
 * @Transaction methods are overridden to run the base logic inside one transaction, so their
 * nested DAO calls commit together. Raw queries built by BasePageDao come back here and are mapped
 * to PageZero by a converter that tolerates missing columns.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PageZeroDao_Impl extends PageZeroDao {
  // Every statement, cursor and transaction of this DAO goes through this database.
  private final RoomDatabase __db;

  // INSERT OR IGNORE leaves an already stored key untouched, and insertAndReturnId then reports
  // -1. BaseDao.upsert and BasePageDao.upsertPage branch on that value.
  private final EntityInsertionAdapter<PageZero> __insertionAdapterOfPageZero;

  private final EntityDeletionOrUpdateAdapter<PageZero> __deletionAdapterOfPageZero;

  // Serves replace: it rewrites a stored row matched by id.
  private final EntityDeletionOrUpdateAdapter<PageZero> __updateAdapterOfPageZero;

  // Serves upsert(List) only.
  private final EntityUpsertionAdapter<PageZero> __upsertionAdapterOfPageZero;

  public PageZeroDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPageZero = new EntityInsertionAdapter<PageZero>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, PageZero value) {
        __bind(statement, value);
      }

      @Override
      public String createQuery() {
        // This column list sets bind positions 1 to 23 in __bind. The UPDATE statements below list
        // the same columns in the same order.
        return "INSERT OR IGNORE INTO `PageZero` (`offlineImage`,`webviewUrl`,`sections`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Binds only id into slot 1, so a deletion matches on id alone.
    this.__deletionAdapterOfPageZero = new EntityDeletionOrUpdateAdapter<PageZero>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, PageZero value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `PageZero` WHERE `id` = ?";
      }
    };
    // Binds all 23 columns through __bind into the SET clause, then binds the id again into slot
    // 24 for the WHERE clause.
    this.__updateAdapterOfPageZero = new EntityDeletionOrUpdateAdapter<PageZero>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, PageZero value) {
        __bind(statement, value);
        if (value.getId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, value.getId());
        }
      }

      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `PageZero` SET `offlineImage` = ?,`webviewUrl` = ?,`sections` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }
    };
    // The plain INSERT is tried first. When it fails on the key, the UPDATE below rewrites the
    // existing row in place instead of deleting it.
    this.__upsertionAdapterOfPageZero = new EntityUpsertionAdapter<PageZero>(new EntityInsertionAdapter<PageZero>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, PageZero value) {
        __bind(statement, value);
      }

      @Override
      public String createQuery() {
        // No conflict clause here, so a duplicate key raises the constraint error that sends the
        // upsert adapter to the UPDATE.
        return "INSERT INTO `PageZero` (`offlineImage`,`webviewUrl`,`sections`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    }, new EntityDeletionOrUpdateAdapter<PageZero>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, PageZero value) {
        __bind(statement, value);
        if (value.getId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, value.getId());
        }
      }

      @Override
      public String createQuery() {
        return "UPDATE `PageZero` SET `offlineImage` = ?,`webviewUrl` = ?,`sections` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }
    });
  }

  @Override
  public long insert(final PageZero item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid, or -1 when the ignore clause skipped the row.
      final long _result = __insertionAdapterOfPageZero.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<PageZero> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One id per item in list order, with -1 for each item skipped. The whole list runs as one
      // transaction.
      final long[] _result = __insertionAdapterOfPageZero.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PageZero item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle counts the rows affected, but the count is dropped, so deleting an absent page does
      // nothing.
      __deletionAdapterOfPageZero.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<PageZero> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes every item by id inside this one transaction.
      __deletionAdapterOfPageZero.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replace(final PageZero item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches the stored row by the item's id. If no row has that id nothing changes, so replace
      // never inserts.
      __updateAdapterOfPageZero.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replace(final List<PageZero> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPageZero.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final PageZero item) {
    // Runs BaseDao.upsert inside this transaction. Its insert and any fallback replace each open a
    // nested transaction, and they commit or roll back together.
    __db.beginTransaction();
    try {
      super.upsert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PageZero getPage(final String editionId, final String pageType, final String pageId) {
    // Runs the inherited query inside a transaction, as its @Transaction annotation asks.
    __db.beginTransaction();
    try {
      final PageZero _result = super.getPage(editionId, pageType, pageId);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PageZero> getPages(final String editionId, final String pageType,
      final boolean isBookmarked) {
    // The bookmarked filter and the pageNum ordering are built in BasePageDao.getPages; this
    // override only adds the transaction.
    __db.beginTransaction();
    try {
      final List<PageZero> _result = super.getPages(editionId, pageType, isBookmarked);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LiveData<PageZero>> getDistinctPages(final String editionGuid,
      final String pageType) {
    __db.beginTransaction();
    try {
      // The id list is read in this transaction. The returned LiveData objects run their own
      // queries later, when they are observed.
      final List<LiveData<PageZero>> _result = super.getDistinctPages(editionGuid, pageType);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPages(final List<? extends PageZero> pageList) {
    __db.beginTransaction();
    try {
      // All pages are stored in one transaction, so if any upsertPage throws, none of the list is
      // kept.
      super.insertPages(pageList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertPage(final PageZero basePage) {
    __db.beginTransaction();
    try {
      // The insert, the bookmark lookup and the replace all share this transaction and commit
      // together.
      super.upsertPage(basePage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePages(final String editionId, final String pageType, final String viewId,
      final int pageNum) {
    __db.beginTransaction();
    try {
      // The DELETE built by BasePageDao runs inside this transaction.
      super.deletePages(editionId, pageType, viewId, pageNum);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final List<PageZero> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Bulk upsert through the adapter pair. Unlike upsertPage, it does not read back the stored
      // bookmark, so each item's own isBookmarked value is written.
      __upsertionAdapterOfPageZero.upsert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean delete(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The raw statement runs as a query. The result is true only if it returns a first row whose
    // first column is nonzero, and false otherwise.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  PageZero get(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Only the first row is mapped; an empty result gives null.
      return _cursor.moveToFirst() ? __entityCursorConverter_comSollarioReaderSdkComponentObjectContentPageZero(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  @Override
  List<PageZero> getList(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is sized to the row count and filled in cursor order, so the query's ORDER BY
      // sets the page order.
      final List<PageZero> _result = new ArrayList<PageZero>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comSollarioReaderSdkComponentObjectContentPageZero(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  LiveData<PageZero> getLive(final SupportSQLiteQuery _internalQuery) {
    // The LiveData reruns the query whenever one of these tables is invalidated. The false flag
    // means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","TemplatePullout"}, false, new Callable<PageZero>() {
      public PageZero call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          return _cursor.moveToFirst() ? __entityCursorConverter_comSollarioReaderSdkComponentObjectContentPageZero(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  LiveData<List<PageZero>> getLiveList(final SupportSQLiteQuery _internalQuery) {
    // Watches the same seven tables as getLive, so list observers and single-page observers
    // refresh on the same changes.
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","TemplatePullout"}, false, new Callable<List<PageZero>>() {
      public List<PageZero> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<PageZero> _result = new ArrayList<PageZero>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comSollarioReaderSdkComponentObjectContentPageZero(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public boolean isBookmarkedQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final boolean _result;
      // An absent page yields false; a stored flag of 1 yields true.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // No converter instances are needed, because Converters is only called through static methods.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Binds the 23 entity columns in the order of the INSERT and UPDATE column lists. Null strings,
  // or a null converted section list, bind NULL, and booleans bind 1 or 0.
  private static void __bind(final SupportSQLiteStatement statement, final PageZero value) {
    if (value.getOfflineImage() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, value.getOfflineImage());
    }
    if (value.getWebviewUrl() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, value.getWebviewUrl());
    }
    final String _tmp = Converters.fromReaderSectionListToString(value.getSections());
    if (_tmp == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, _tmp);
    }
    if (value.getEditionGuid() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, value.getEditionGuid());
    }
    if (value.getName() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, value.getName());
    }
    statement.bindLong(6, value.getPageCount());
    statement.bindLong(7, value.getPageNum());
    statement.bindLong(8, value.getParentPage());
    // The uniqueId column is written from getPubGuid and read back through setPubGuid.
    if (value.getPubGuid() == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, value.getPubGuid());
    }
    if (value.getIosPid() == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, value.getIosPid());
    }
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
    // lastModified is bound as a long, and the converter reads it back with getLong.
    statement.bindLong(23, value.getLastModified());
  }

  // getColumnIndex returns -1 for a column the query did not select, and that field then keeps its
  // default. This is what lets getDistinctPages select only `id`: for SELECT `id`, only setId
  // runs.
  private PageZero __entityCursorConverter_comSollarioReaderSdkComponentObjectContentPageZero(final Cursor cursor) {
    final PageZero _entity;
    final int _cursorIndexOfOfflineImage = CursorUtil.getColumnIndex(cursor, "offlineImage");
    final int _cursorIndexOfWebviewUrl = CursorUtil.getColumnIndex(cursor, "webviewUrl");
    final int _cursorIndexOfSections = CursorUtil.getColumnIndex(cursor, "sections");
    final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndex(cursor, "editionGuid");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfPageCount = CursorUtil.getColumnIndex(cursor, "pageCount");
    final int _cursorIndexOfPageNum = CursorUtil.getColumnIndex(cursor, "pageNum");
    final int _cursorIndexOfParentPage = CursorUtil.getColumnIndex(cursor, "parentPage");
    final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndex(cursor, "uniqueId");
    final int _cursorIndexOfIosPid = CursorUtil.getColumnIndex(cursor, "iosPid");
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
    _entity = new PageZero();
    if (_cursorIndexOfOfflineImage != -1) {
      _entity.setOfflineImage(cursor.isNull(_cursorIndexOfOfflineImage) ? null : cursor.getString(_cursorIndexOfOfflineImage));
    }
    if (_cursorIndexOfWebviewUrl != -1) {
      _entity.setWebviewUrl(cursor.isNull(_cursorIndexOfWebviewUrl) ? null : cursor.getString(_cursorIndexOfWebviewUrl));
    }
    if (_cursorIndexOfSections != -1) {
      // The sections column holds text that Converters decodes into the section list, and the
      // converter is handed null for a NULL column.
      _entity.setSections(Converters.fromStringToReaderSectionList(cursor.isNull(_cursorIndexOfSections) ? null : cursor.getString(_cursorIndexOfSections)));
    }
    if (_cursorIndexOfEditionGuid != -1) {
      _entity.setEditionGuid(cursor.isNull(_cursorIndexOfEditionGuid) ? null : cursor.getString(_cursorIndexOfEditionGuid));
    }
    if (_cursorIndexOfName != -1) {
      _entity.setName(cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName));
    }
    if (_cursorIndexOfPageCount != -1) {
      // Integer columns are read with getInt, so a NULL reads as 0.
      _entity.setPageCount(cursor.getInt(_cursorIndexOfPageCount));
    }
    if (_cursorIndexOfPageNum != -1) {
      _entity.setPageNum(cursor.getInt(_cursorIndexOfPageNum));
    }
    if (_cursorIndexOfParentPage != -1) {
      _entity.setParentPage(cursor.getInt(_cursorIndexOfParentPage));
    }
    if (_cursorIndexOfUniqueId != -1) {
      _entity.setPubGuid(cursor.isNull(_cursorIndexOfUniqueId) ? null : cursor.getString(_cursorIndexOfUniqueId));
    }
    if (_cursorIndexOfIosPid != -1) {
      _entity.setIosPid(cursor.isNull(_cursorIndexOfIosPid) ? null : cursor.getString(_cursorIndexOfIosPid));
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
      // Stored 0 or 1; any nonzero value reads as bookmarked.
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
