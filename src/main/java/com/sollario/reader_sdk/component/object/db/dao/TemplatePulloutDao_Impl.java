/*
 * Room's generated implementation of TemplatePulloutDao, with rows keyed by sectionid. The
 * constructor builds the statement adapters once, and they are reused on every call. Most write
 * methods open a transaction on __db, run one adapter, mark success and end the transaction, so
 * anything thrown before the mark rolls the write back. Every five-column write binds through
 * __bind in one column order. The reads run a query on __db and turn each row into a
 * TemplatePullout through the cursor converter, which skips columns the query did not return.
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

import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplatePulloutDao_Impl extends TemplatePulloutDao {
  // Every statement, transaction and query in this class goes through this database.
  private final RoomDatabase __db;

  // Runs INSERT OR IGNORE, so a row whose sectionid already exists is left unchanged.
  private final EntityInsertionAdapter<TemplatePullout> __insertionAdapterOfTemplatePullout;

  // Deletes by sectionid alone; the other fields of the item are not consulted.
  private final EntityDeletionOrUpdateAdapter<TemplatePullout> __deletionAdapterOfTemplatePullout;

  // Rewrites every column of the row whose sectionid matches the item's.
  private final EntityDeletionOrUpdateAdapter<TemplatePullout> __updateAdapterOfTemplatePullout;

  // Tries a plain insert first and falls back to an update when the insert hits a key conflict.
  private final EntityUpsertionAdapter<TemplatePullout> __upsertionAdapterOfTemplatePullout;

  public TemplatePulloutDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplatePullout = new EntityInsertionAdapter<TemplatePullout>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplatePullout value) {
        __bind(statement, value);
      }

      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `TemplatePullout` (`filtered`,`name`,`sectionid`,`thumbnail`,`editionGuid`) VALUES (?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfTemplatePullout = new EntityDeletionOrUpdateAdapter<TemplatePullout>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplatePullout value) {
        // A null sectionid binds NULL, and `sectionid = NULL` matches no row in SQL, so deleting
        // such an item removes nothing.
        if (value.getSectionid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getSectionid());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `TemplatePullout` WHERE `sectionid` = ?";
      }
    };
    this.__updateAdapterOfTemplatePullout = new EntityDeletionOrUpdateAdapter<TemplatePullout>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplatePullout value) {
        // __bind fills parameters 1 to 5 from the SET list; parameter 6 is the WHERE key. For
        // sectionid "s1", both parameters 3 and 6 get "s1", so the row keeps its key.
        __bind(statement, value);
        if (value.getSectionid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getSectionid());
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values clash with another row's unique key, SQLite
        // deletes that other row instead of failing.
        return "UPDATE OR REPLACE `TemplatePullout` SET `filtered` = ?,`name` = ?,`sectionid` = ?,`thumbnail` = ?,`editionGuid` = ? WHERE `sectionid` = ?";
      }
    };
    // This inner insert has no OR IGNORE, so an existing key raises a constraint error; that error
    // is what sends the upsertion adapter to the update below.
    this.__upsertionAdapterOfTemplatePullout = new EntityUpsertionAdapter<TemplatePullout>(new EntityInsertionAdapter<TemplatePullout>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplatePullout value) {
        __bind(statement, value);
      }

      @Override
      public String createQuery() {
        return "INSERT INTO `TemplatePullout` (`filtered`,`name`,`sectionid`,`thumbnail`,`editionGuid`) VALUES (?,?,?,?,?)";
      }
    }, new EntityDeletionOrUpdateAdapter<TemplatePullout>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplatePullout value) {
        __bind(statement, value);
        if (value.getSectionid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getSectionid());
        }
      }

      @Override
      public String createQuery() {
        // Unlike the replace statement, this is a plain UPDATE, so a conflict here fails instead
        // of removing another row.
        return "UPDATE `TemplatePullout` SET `filtered` = ?,`name` = ?,`sectionid` = ?,`thumbnail` = ?,`editionGuid` = ? WHERE `sectionid` = ?";
      }
    });
  }

  @Override
  public long insert(final TemplatePullout item) {
    // Room throws here if a coroutine-held (suspending) transaction is open, because a blocking
    // transaction must not run inside one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid, or -1 when OR IGNORE skipped the row because its sectionid already
      // exists.
      final long _result = __insertionAdapterOfTemplatePullout.insertAndReturnId(item);
      // Success has to be marked before endTransaction runs; an exception that skips this line
      // makes endTransaction roll back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<TemplatePullout> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One id is returned per item, in list order, with -1 for each skipped duplicate; all items
      // commit or roll back together.
      final long[] _result = __insertionAdapterOfTemplatePullout.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TemplatePullout item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter's affected-row count is dropped, so deleting a row that is not there passes
      // silently.
      __deletionAdapterOfTemplatePullout.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<TemplatePullout> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletions share one transaction, so a failure part-way undoes the earlier deletions.
      __deletionAdapterOfTemplatePullout.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replace(final TemplatePullout item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches on the item's sectionid; if no row has that key, nothing is written.
      __updateAdapterOfTemplatePullout.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replace(final List<TemplatePullout> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTemplatePullout.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final TemplatePullout item) {
    // Wraps the base class's upsert in a transaction so that what it writes commits or rolls back
    // as one unit; unlike the other writes, it makes no suspending-transaction check first.
    __db.beginTransaction();
    try {
      super.upsert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final List<TemplatePullout> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is inserted or updated in turn within the one transaction; a failure on any item
      // undoes the whole batch.
      __upsertionAdapterOfTemplatePullout.upsert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  TemplatePullout get(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so the query runs until it completes.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Only the first row is read; an empty result returns null.
      return _cursor.moveToFirst() ? __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePullout(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  @Override
  List<TemplatePullout> getList(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The capacity is taken from the row count, so the list does not regrow while it is filled.
      final List<TemplatePullout> _result = new ArrayList<TemplatePullout>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Rows are added in cursor order, so an ORDER BY in the query, such as rowid in
        // getPullouts, sets the list order.
        _result.add(__entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePullout(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // No type converter classes are listed for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Parameter numbers follow the column order of the INSERT and UPDATE lists; filtered is stored
  // as 1 or 0, and each null string binds NULL.
  private static void __bind(final SupportSQLiteStatement statement, final TemplatePullout value) {
    statement.bindLong(1, value.isFiltered() ? 1 : 0);
    if (value.getName() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, value.getName());
    }
    if (value.getSectionid() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, value.getSectionid());
    }
    if (value.getThumbnail() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, value.getThumbnail());
    }
    if (value.getEditionGuid() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, value.getEditionGuid());
    }
  }

  private TemplatePullout __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePullout(final Cursor cursor) {
    final TemplatePullout _entity;
    // getColumnIndex gives -1 for a column the query did not return, and the matching setter below
    // is then skipped.
    final int _cursorIndexOfFiltered = CursorUtil.getColumnIndex(cursor, "filtered");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfSectionid = CursorUtil.getColumnIndex(cursor, "sectionid");
    final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndex(cursor, "thumbnail");
    final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndex(cursor, "editionGuid");
    // Any field whose column is missing keeps the value the no-argument constructor gives it.
    _entity = new TemplatePullout();
    if (_cursorIndexOfFiltered != -1) {
      // Any nonzero stored value reads back as true.
      _entity.setFiltered(cursor.getInt(_cursorIndexOfFiltered) != 0);
    }
    if (_cursorIndexOfName != -1) {
      _entity.setName(cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName));
    }
    if (_cursorIndexOfSectionid != -1) {
      _entity.setSectionid(cursor.isNull(_cursorIndexOfSectionid) ? null : cursor.getString(_cursorIndexOfSectionid));
    }
    if (_cursorIndexOfThumbnail != -1) {
      _entity.setThumbnail(cursor.isNull(_cursorIndexOfThumbnail) ? null : cursor.getString(_cursorIndexOfThumbnail));
    }
    if (_cursorIndexOfEditionGuid != -1) {
      _entity.setEditionGuid(cursor.isNull(_cursorIndexOfEditionGuid) ? null : cursor.getString(_cursorIndexOfEditionGuid));
    }
    return _entity;
  }
}
