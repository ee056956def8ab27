/*
 * Implements the popup-page DAO on a RoomDatabase. The insert, delete, replace and list-upsert
 * methods open a transaction, hand the entities to one of four statement adapters, and commit only
 * if no exception escapes. All the adapters share __bind, which maps the 33 PopupPage properties
 * onto positional parameters in the fixed column order used by every INSERT and UPDATE; the update
 * statements add the id as parameter 34 for their WHERE clause. Reads run a caller-built
 * SupportSQLiteQuery and turn rows back into PopupPage objects through the cursor converter,
 * either once or as LiveData that re-queries when watched tables change. The BasePageDao
 * operations are wrapped in transactions so whatever statements they run commit or roll back
 * together.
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

import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PopupPageDao_Impl extends PopupPageDao {
  // Database that every adapter and query runs against; it also supplies the transaction calls and
  // the invalidation tracker used by the LiveData reads.
  private final RoomDatabase __db;

  // Inserts with OR IGNORE, so a row that violates a constraint, such as a duplicate key, is
  // skipped rather than overwriting the stored row or throwing.
  private final EntityInsertionAdapter<PopupPage> __insertionAdapterOfPopupPage;

  // Deletes by id only; every other property of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<PopupPage> __deletionAdapterOfPopupPage;

  // Updates the row matched by id using UPDATE OR REPLACE, so if the new values clash with another
  // row's unique constraint, that other row is removed instead of the update failing.
  private final EntityDeletionOrUpdateAdapter<PopupPage> __updateAdapterOfPopupPage;

  // Pairs a plain INSERT with a plain UPDATE so that a list upsert adds new pages and overwrites
  // existing ones in a single pass.
  private final EntityUpsertionAdapter<PopupPage> __upsertionAdapterOfPopupPage;

  // Builds the four adapters once per DAO instance, all tied to the same database.
  public PopupPageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPopupPage = new EntityInsertionAdapter<PopupPage>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, PopupPage value) {
        __bind(statement, value);
      }

      @Override
      public String createQuery() {
        // The 33 placeholders follow the order __bind fills them in, so adding or moving a column
        // means changing this list, both UPDATE lists and __bind together.
        return "INSERT OR IGNORE INTO `PopupPage` (`customUniqueId`,`author`,`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfPopupPage = new EntityDeletionOrUpdateAdapter<PopupPage>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, PopupPage value) {
        // A null id binds SQL NULL, and because `id = NULL` is never true in SQL, the DELETE then
        // removes nothing.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `PopupPage` WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfPopupPage = new EntityDeletionOrUpdateAdapter<PopupPage>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, PopupPage value) {
        __bind(statement, value);
        // Parameters 1 to 33 carry the new values from __bind, and the id is bound again as 34 for
        // the WHERE clause. Example: a page with id p1 whose name changed binds the new name at 15
        // and p1 at both 21 and 34, so the row keeps its id.
        if (value.getId() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, value.getId());
        }
      }

      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `PopupPage` SET `customUniqueId` = ?,`author` = ?,`loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }
    };
    // EntityUpsertionAdapter first runs the plain INSERT below and, if that fails with a
    // unique-constraint error, runs the UPDATE for the same entity instead.
    this.__upsertionAdapterOfPopupPage = new EntityUpsertionAdapter<PopupPage>(new EntityInsertionAdapter<PopupPage>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, PopupPage value) {
        __bind(statement, value);
      }

      @Override
      public String createQuery() {
        // There is no conflict clause here, unlike the insertion adapter, so a duplicate key
        // raises the constraint error that the upsertion adapter needs in order to switch to the
        // update.
        return "INSERT INTO `PopupPage` (`customUniqueId`,`author`,`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    }, new EntityDeletionOrUpdateAdapter<PopupPage>(__db) {
      // Same binding as the replace adapter: the 33 values, then the id at 34 for the WHERE
      // clause.
      @Override
      public void bind(SupportSQLiteStatement statement, PopupPage value) {
        __bind(statement, value);
        if (value.getId() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, value.getId());
        }
      }

      @Override
      public String createQuery() {
        // Plain UPDATE, so a unique clash on other columns raises an error instead of removing the
        // other row, as UPDATE OR REPLACE would.
        return "UPDATE `PopupPage` SET `customUniqueId` = ?,`author` = ?,`loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }
    });
  }

  // Returns the new row id, or -1 when OR IGNORE skipped the row because of a conflict.
  @Override
  public long insert(final PopupPage item) {
    // Room's guard against running this blocking call while a suspending transaction is open in a
    // way this thread cannot join.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the write atomic. endTransaction in the finally block commits only if
    // setTransactionSuccessful was reached, and rolls back otherwise.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPopupPage.insertAndReturnId(item);
      // Reached only if the insert did not throw; an exception skips this line, and the finally
      // block then rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the items in list order inside one transaction.
  @Override
  public long[] insert(final List<PopupPage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned array has one entry per item at the same index, with -1 for any item that the
      // conflict rule skipped; for example, three pages where the second duplicates a stored key
      // give a new id, then -1, then a new id.
      final long[] _result = __insertionAdapterOfPopupPage.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose id matches the item; a missing row is not treated as an error.
  @Override
  public void delete(final PopupPage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE once for this item, using only its id.
      __deletionAdapterOfPopupPage.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<PopupPage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one DELETE per item within the single transaction, so either every deletion commits
      // or none does.
      __deletionAdapterOfPopupPage.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the stored row with the same id; if no row matches, nothing is written and no row
  // is inserted.
  @Override
  public void replace(final PopupPage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // UPDATE OR REPLACE may also delete a different row whose unique columns collide with the
      // new values.
      __updateAdapterOfPopupPage.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replace(final List<PopupPage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates each item in turn; an exception from any of them rolls back the updates already
      // made in this call.
      __updateAdapterOfPopupPage.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final PopupPage item) {
    // Wraps the base-class upsert so that whatever statements it issues commit or roll back
    // together.
    __db.beginTransaction();
    try {
      super.upsert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Delegates the lookup to the base class inside a transaction and returns its result after the
  // commit.
  @Override
  public PopupPage getPage(final String editionId, final String pageType, final String pageId) {
    __db.beginTransaction();
    try {
      final PopupPage _result = super.getPage(editionId, pageType, pageId);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the base-class list query inside a transaction so that all of its reads see one
  // consistent state.
  @Override
  public List<PopupPage> getPages(final String editionId, final String pageType,
      final boolean isBookmarked) {
    __db.beginTransaction();
    try {
      final List<PopupPage> _result = super.getPages(editionId, pageType, isBookmarked);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // The transaction covers only building the LiveData list; the later re-queries made by those
  // LiveData objects run outside it.
  @Override
  public List<LiveData<PopupPage>> getDistinctPages(final String editionGuid,
      final String pageType) {
    __db.beginTransaction();
    try {
      final List<LiveData<PopupPage>> _result = super.getDistinctPages(editionGuid, pageType);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list through the base class inside one transaction, so a failure part-way
  // leaves none of the pages stored.
  @Override
  public void insertPages(final List<? extends PopupPage> pageList) {
    __db.beginTransaction();
    try {
      super.insertPages(pageList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Base-class single-page upsert, made atomic by the surrounding transaction.
  @Override
  public void upsertPage(final PopupPage basePage) {
    __db.beginTransaction();
    try {
      super.upsertPage(basePage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletion by edition, page type, view id and page number, done by the base class and committed
  // only if it completes without throwing.
  @Override
  public void deletePages(final String editionId, final String pageType, final String viewId,
      final int pageNum) {
    __db.beginTransaction();
    try {
      super.deletePages(editionId, pageType, viewId, pageNum);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Upserts every item in one transaction.
  @Override
  public void upsert(final List<PopupPage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is inserted or, on a unique conflict, updated in turn; any other error aborts
      // the batch and rolls back the items already written.
      __upsertionAdapterOfPopupPage.upsert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the given query and reads the first column of the first row as a flag: nonzero gives
  // true, while zero or an empty result gives false. Example: a query that returns one row holding
  // 1 yields true; a query that returns no rows yields false.
  @Override
  public boolean delete(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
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

  // Returns the first row of the query mapped to a PopupPage, or null when the query yields no
  // rows; any further rows are ignored.
  @Override
  PopupPage get(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter_comSollarioReaderSdkComponentObjectContentPopupPage(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  // Maps every row of the query, in cursor order, to a PopupPage.
  @Override
  List<PopupPage> getList(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Sized from the row count so that adding rows needs no resizing; an empty result gives an
      // empty list, not null.
      final List<PopupPage> _result = new ArrayList<PopupPage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comSollarioReaderSdkComponentObjectContentPopupPage(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Returns LiveData that runs the query when observed and again whenever any of the seven listed
  // tables changes, so a write to ReaderPage, for example, also re-queries popup pages. The
  // emitted value is null when no row matches.
  @Override
  LiveData<PopupPage> getLive(final SupportSQLiteQuery _internalQuery) {
    // The false argument means each re-query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","TemplatePullout"}, false, new Callable<PopupPage>() {
      public PopupPage call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          return _cursor.moveToFirst() ? __entityCursorConverter_comSollarioReaderSdkComponentObjectContentPopupPage(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // List form of getLive: each change to a watched table re-runs the query and emits a freshly
  // built list, which is empty when nothing matches.
  @Override
  LiveData<List<PopupPage>> getLiveList(final SupportSQLiteQuery _internalQuery) {
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","TemplatePullout"}, false, new Callable<List<PopupPage>>() {
      public List<PopupPage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<PopupPage> _result = new ArrayList<PopupPage>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comSollarioReaderSdkComponentObjectContentPopupPage(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Same first-column flag read as delete(SupportSQLiteQuery): nonzero is true, and zero or no row
  // is false.
  @Override
  public boolean isBookmarkedQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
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

  // Empty because Converters is called only through static methods here, so no converter instance
  // has to be supplied to the database.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Binds the 33 column values in the exact order of the INSERT and UPDATE column lists; the
  // update adapters rely on this to place the id at 34 after them. Null strings bind as NULL,
  // booleans bind as 1 or 0, and int and long properties bind directly.
  private static void __bind(final SupportSQLiteStatement statement, final PopupPage value) {
    if (value.getCustomUniqueId() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, value.getCustomUniqueId());
    }
    if (value.getAuthor() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, value.getAuthor());
    }
    // Example: loadedSafely true is stored as 1 and false as 0; the cursor converter reads any
    // nonzero value back as true.
    statement.bindLong(3, value.isLoadedSafely() ? 1 : 0);
    // The media object list is stored as one string produced by Converters; a null result from the
    // converter is stored as SQL NULL.
    final String _tmp = Converters.fromMediaObjectListToString(value.getMediaObjects());
    if (_tmp == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, _tmp);
    }
    if (value.getMediaObjectsFileName() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, value.getMediaObjectsFileName());
    }
    if (value.getMediaObjectsUrl() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, value.getMediaObjectsUrl());
    }
    if (value.getPageFileName() == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, value.getPageFileName());
    }
    statement.bindLong(8, value.isPreview() ? 1 : 0);
    statement.bindLong(9, value.isSuggestDoublePageMode() ? 1 : 0);
    if (value.getThumbnailFileName() == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, value.getThumbnailFileName());
    }
    if (value.getThumbnailUrl() == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, value.getThumbnailUrl());
    }
    if (value.getThumbsPageId() == null) {
      statement.bindNull(12);
    } else {
      statement.bindString(12, value.getThumbsPageId());
    }
    if (value.getViewId() == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, value.getViewId());
    }
    if (value.getEditionGuid() == null) {
      statement.bindNull(14);
    } else {
      statement.bindString(14, value.getEditionGuid());
    }
    if (value.getName() == null) {
      statement.bindNull(15);
    } else {
      statement.bindString(15, value.getName());
    }
    // pageCount, pageNum and parentPage are primitives with no null case, so they bind without a
    // check.
    statement.bindLong(16, value.getPageCount());
    statement.bindLong(17, value.getPageNum());
    statement.bindLong(18, value.getParentPage());
    // The uniqueId column is filled from getPubGuid, and the cursor converter reads it back
    // through setPubGuid.
    if (value.getPubGuid() == null) {
      statement.bindNull(19);
    } else {
      statement.bindString(19, value.getPubGuid());
    }
    if (value.getIosPid() == null) {
      statement.bindNull(20);
    } else {
      statement.bindString(20, value.getIosPid());
    }
    // The id sits at 21 in the SET list as well as at 34 in the WHERE clause, so an update
    // rewrites it with the same value.
    if (value.getId() == null) {
      statement.bindNull(21);
    } else {
      statement.bindString(21, value.getId());
    }
    if (value.getDisplayName() == null) {
      statement.bindNull(22);
    } else {
      statement.bindString(22, value.getDisplayName());
    }
    if (value.getContentDir() == null) {
      statement.bindNull(23);
    } else {
      statement.bindString(23, value.getContentDir());
    }
    if (value.getContentType() == null) {
      statement.bindNull(24);
    } else {
      statement.bindString(24, value.getContentType());
    }
    if (value.getFileName() == null) {
      statement.bindNull(25);
    } else {
      statement.bindString(25, value.getFileName());
    }
    statement.bindLong(26, value.isBookmarked() ? 1 : 0);
    statement.bindLong(27, value.isDownloaded() ? 1 : 0);
    if (value.getPageType() == null) {
      statement.bindNull(28);
    } else {
      statement.bindString(28, value.getPageType());
    }
    if (value.getUrl() == null) {
      statement.bindNull(29);
    } else {
      statement.bindString(29, value.getUrl());
    }
    if (value.getKey() == null) {
      statement.bindNull(30);
    } else {
      statement.bindString(30, value.getKey());
    }
    statement.bindLong(31, value.isFromZip() ? 1 : 0);
    statement.bindLong(32, value.isEncrypted() ? 1 : 0);
    // Bound as a long, and read back with getLong, so the full 64-bit value round-trips.
    statement.bindLong(33, value.getLastModified());
  }

  // Builds a PopupPage from the cursor's current row; callers must position the cursor first.
  // Columns are found by name, so a query may select any subset of columns in any order.
  private PopupPage __entityCursorConverter_comSollarioReaderSdkComponentObjectContentPopupPage(final Cursor cursor) {
    final PopupPage _entity;
    // getColumnIndex gives -1 for a column that the query did not select, and the matching
    // property then keeps the value a new PopupPage starts with.
    final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndex(cursor, "customUniqueId");
    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndex(cursor, "author");
    final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndex(cursor, "loadedSafely");
    final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndex(cursor, "mediaObjects");
    final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndex(cursor, "mediaObjectsFileName");
    final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndex(cursor, "mediaObjectsUrl");
    final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndex(cursor, "pageFileName");
    final int _cursorIndexOfPreview = CursorUtil.getColumnIndex(cursor, "preview");
    final int _cursorIndexOfSuggestDoublePageMode = CursorUtil.getColumnIndex(cursor, "suggestDoublePageMode");
    final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndex(cursor, "thumbnailFileName");
    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndex(cursor, "thumbnailUrl");
    final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndex(cursor, "thumbsPageId");
    final int _cursorIndexOfViewId = CursorUtil.getColumnIndex(cursor, "viewId");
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
    // Created with the no-argument constructor; each column that is present is then applied
    // through its setter.
    _entity = new PopupPage();
    if (_cursorIndexOfCustomUniqueId != -1) {
      _entity.setCustomUniqueId(cursor.isNull(_cursorIndexOfCustomUniqueId) ? null : cursor.getString(_cursorIndexOfCustomUniqueId));
    }
    if (_cursorIndexOfAuthor != -1) {
      _entity.setAuthor(cursor.isNull(_cursorIndexOfAuthor) ? null : cursor.getString(_cursorIndexOfAuthor));
    }
    if (_cursorIndexOfLoadedSafely != -1) {
      // Booleans are read back as nonzero tests, so any nonzero stored value reads as true.
      _entity.setLoadedSafely(cursor.getInt(_cursorIndexOfLoadedSafely) != 0);
    }
    if (_cursorIndexOfMediaObjects != -1) {
      // A NULL column is passed to the converter as null, and the converter decides what list, if
      // any, the entity gets.
      _entity.setMediaObjects(Converters.fromStringToMediaObjectList(cursor.isNull(_cursorIndexOfMediaObjects) ? null : cursor.getString(_cursorIndexOfMediaObjects)));
    }
    if (_cursorIndexOfMediaObjectsFileName != -1) {
      _entity.setMediaObjectsFileName(cursor.isNull(_cursorIndexOfMediaObjectsFileName) ? null : cursor.getString(_cursorIndexOfMediaObjectsFileName));
    }
    if (_cursorIndexOfMediaObjectsUrl != -1) {
      _entity.setMediaObjectsUrl(cursor.isNull(_cursorIndexOfMediaObjectsUrl) ? null : cursor.getString(_cursorIndexOfMediaObjectsUrl));
    }
    if (_cursorIndexOfPageFileName != -1) {
      _entity.setPageFileName(cursor.isNull(_cursorIndexOfPageFileName) ? null : cursor.getString(_cursorIndexOfPageFileName));
    }
    if (_cursorIndexOfPreview != -1) {
      _entity.setPreview(cursor.getInt(_cursorIndexOfPreview) != 0);
    }
    if (_cursorIndexOfSuggestDoublePageMode != -1) {
      _entity.setSuggestDoublePageMode(cursor.getInt(_cursorIndexOfSuggestDoublePageMode) != 0);
    }
    if (_cursorIndexOfThumbnailFileName != -1) {
      _entity.setThumbnailFileName(cursor.isNull(_cursorIndexOfThumbnailFileName) ? null : cursor.getString(_cursorIndexOfThumbnailFileName));
    }
    if (_cursorIndexOfThumbnailUrl != -1) {
      _entity.setThumbnailUrl(cursor.isNull(_cursorIndexOfThumbnailUrl) ? null : cursor.getString(_cursorIndexOfThumbnailUrl));
    }
    if (_cursorIndexOfThumbsPageId != -1) {
      _entity.setThumbsPageId(cursor.isNull(_cursorIndexOfThumbsPageId) ? null : cursor.getString(_cursorIndexOfThumbsPageId));
    }
    if (_cursorIndexOfViewId != -1) {
      _entity.setViewId(cursor.isNull(_cursorIndexOfViewId) ? null : cursor.getString(_cursorIndexOfViewId));
    }
    if (_cursorIndexOfEditionGuid != -1) {
      _entity.setEditionGuid(cursor.isNull(_cursorIndexOfEditionGuid) ? null : cursor.getString(_cursorIndexOfEditionGuid));
    }
    if (_cursorIndexOfName != -1) {
      _entity.setName(cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName));
    }
    if (_cursorIndexOfPageCount != -1) {
      // Primitive columns are read without an isNull check, so a NULL value comes back as 0 from
      // the Android SQLite cursor.
      _entity.setPageCount(cursor.getInt(_cursorIndexOfPageCount));
    }
    if (_cursorIndexOfPageNum != -1) {
      _entity.setPageNum(cursor.getInt(_cursorIndexOfPageNum));
    }
    if (_cursorIndexOfParentPage != -1) {
      _entity.setParentPage(cursor.getInt(_cursorIndexOfParentPage));
    }
    // The uniqueId column feeds setPubGuid, mirroring parameter 19 in __bind.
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
      // Read with getLong to match the bindLong at parameter 33.
      _entity.setLastModified(cursor.getLong(_cursorIndexOfLastModified));
    }
    return _entity;
  }
}
