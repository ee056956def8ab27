/*
 * Persists TemplateArticle rows in the TemplateArticle table through Room and reads them back. The
 * constructor builds one statement adapter per write kind: insert, delete, update and upsert. All
 * of them except delete share the static __bind, which fills column parameters 1 to 22 in one
 * fixed order. Each write method runs its adapter inside its own transaction, so a list call
 * commits all rows or none. Reads go through get and getList, which turn each cursor row into a
 * TemplateArticle with the private cursor converter.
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

import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateArticleDao_Impl extends TemplateArticleDao {
  // Database that every adapter and query in this class runs against; it also owns the transaction
  // calls each write method makes.
  private final RoomDatabase __db;

  // Adapter behind insert; its SQL uses INSERT OR IGNORE, so a row whose key already exists is
  // skipped rather than raising an error.
  private final EntityInsertionAdapter<TemplateArticle> __insertionAdapterOfTemplateArticle;

  // Adapter behind delete; it binds only the articleGuid key.
  private final EntityDeletionOrUpdateAdapter<TemplateArticle> __deletionAdapterOfTemplateArticle;

  // Adapter behind replace; it rewrites every column of the row whose articleGuid matches.
  private final EntityDeletionOrUpdateAdapter<TemplateArticle> __updateAdapterOfTemplateArticle;

  // Adapter behind the list upsert; it pairs a plain INSERT with a plain UPDATE.
  private final EntityUpsertionAdapter<TemplateArticle> __upsertionAdapterOfTemplateArticle;

  public TemplateArticleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateArticle = new EntityInsertionAdapter<TemplateArticle>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplateArticle value) {
        __bind(statement, value);
      }

      @Override
      public String createQuery() {
        // The 22 column names are listed in the same order that __bind uses for parameters 1 to
        // 22; changing one without the other would write values into the wrong columns.
        return "INSERT OR IGNORE INTO `TemplateArticle` (`byline`,`images`,`videos`,`headline`,`uniqueId`,`shareLink`,`dateCreated`,`description`,`subHeadline`,`label`,`shortHeadline`,`articleTemplate`,`textDescription`,`descriptionNoScript`,`editionGuid`,`sectionColour`,`orderInSection`,`publishDatetime`,`author`,`dropcapsDisabled`,`sectionName`,`articleGuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfTemplateArticle = new EntityDeletionOrUpdateAdapter<TemplateArticle>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplateArticle value) {
        // Only the key is bound, at parameter 1, so the delete matches rows by articleGuid alone
        // and ignores every other field of the passed object.
        if (value.getArticleGuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getArticleGuid());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `TemplateArticle` WHERE `articleGuid` = ?";
      }
    };
    this.__updateAdapterOfTemplateArticle = new EntityDeletionOrUpdateAdapter<TemplateArticle>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplateArticle value) {
        // __bind fills parameters 1 to 22 for the SET list. The current GUID is then bound again
        // at 23 for the WHERE clause, so the row is found by the GUID the object holds now.
        __bind(statement, value);
        if (value.getArticleGuid() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, value.getArticleGuid());
        }
      }

      @Override
      public String createQuery() {
        // UPDATE OR REPLACE means that if the new values collide with another row's unique key,
        // SQLite removes that other row instead of failing the update.
        return "UPDATE OR REPLACE `TemplateArticle` SET `byline` = ?,`images` = ?,`videos` = ?,`headline` = ?,`uniqueId` = ?,`shareLink` = ?,`dateCreated` = ?,`description` = ?,`subHeadline` = ?,`label` = ?,`shortHeadline` = ?,`articleTemplate` = ?,`textDescription` = ?,`descriptionNoScript` = ?,`editionGuid` = ?,`sectionColour` = ?,`orderInSection` = ?,`publishDatetime` = ?,`author` = ?,`dropcapsDisabled` = ?,`sectionName` = ?,`articleGuid` = ? WHERE `articleGuid` = ?";
      }
    };
    // Room's upsertion adapter runs the insert first and falls back to the update when the insert
    // hits a unique-key conflict.
    this.__upsertionAdapterOfTemplateArticle = new EntityUpsertionAdapter<TemplateArticle>(new EntityInsertionAdapter<TemplateArticle>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplateArticle value) {
        __bind(statement, value);
      }

      @Override
      public String createQuery() {
        // Plain INSERT, without OR IGNORE, so a duplicate key raises the constraint error that
        // sends the upsertion adapter down its update path.
        return "INSERT INTO `TemplateArticle` (`byline`,`images`,`videos`,`headline`,`uniqueId`,`shareLink`,`dateCreated`,`description`,`subHeadline`,`label`,`shortHeadline`,`articleTemplate`,`textDescription`,`descriptionNoScript`,`editionGuid`,`sectionColour`,`orderInSection`,`publishDatetime`,`author`,`dropcapsDisabled`,`sectionName`,`articleGuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    }, new EntityDeletionOrUpdateAdapter<TemplateArticle>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplateArticle value) {
        __bind(statement, value);
        if (value.getArticleGuid() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, value.getArticleGuid());
        }
      }

      @Override
      public String createQuery() {
        // Plain UPDATE for the upsert fallback. As in replace, parameter 23 carries the key for
        // the WHERE clause.
        return "UPDATE `TemplateArticle` SET `byline` = ?,`images` = ?,`videos` = ?,`headline` = ?,`uniqueId` = ?,`shareLink` = ?,`dateCreated` = ?,`description` = ?,`subHeadline` = ?,`label` = ?,`shortHeadline` = ?,`articleTemplate` = ?,`textDescription` = ?,`descriptionNoScript` = ?,`editionGuid` = ?,`sectionColour` = ?,`orderInSection` = ?,`publishDatetime` = ?,`author` = ?,`dropcapsDisabled` = ?,`sectionName` = ?,`articleGuid` = ? WHERE `articleGuid` = ?";
      }
    });
  }

  // Returns the row ID that SQLite reports for this insert. The shared transaction pattern: if the
  // adapter throws, setTransactionSuccessful is skipped, and endTransaction in the finally block
  // rolls the work back.
  @Override
  public long insert(final TemplateArticle item) {
    // Room's guard that rejects this blocking call while a suspending (coroutine) transaction
    // holds the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfTemplateArticle.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts every item inside one transaction and returns one row ID per item, in list order.
  @Override
  public long[] insert(final List<TemplateArticle> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfTemplateArticle.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose articleGuid equals item's GUID; a GUID with no stored row changes
  // nothing.
  @Override
  public void delete(final TemplateArticle item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemplateArticle.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each item by its GUID. The whole list commits together or rolls back together.
  @Override
  public void delete(final List<TemplateArticle> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemplateArticle.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the stored row that has the same articleGuid with every field of item.
  @Override
  public void replace(final TemplateArticle item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTemplateArticle.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the same update once per item inside one transaction.
  @Override
  public void replace(final List<TemplateArticle> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTemplateArticle.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Hands the single-item upsert to the superclass implementation and wraps it in a transaction of
  // its own.
  @Override
  public void upsert(final TemplateArticle item) {
    __db.beginTransaction();
    try {
      super.upsert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts or updates each item through the upsertion adapter, with the whole list in one
  // transaction.
  @Override
  public void upsert(final List<TemplateArticle> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __upsertionAdapterOfTemplateArticle.upsert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the first row the query yields as a TemplateArticle, or null when the query matches
  // nothing; any further rows are ignored.
  @Override
  TemplateArticle get(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The false argument asks for no copy of the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateArticle(_cursor) : null;
    } finally {
      // Closing in finally releases the cursor even if the row conversion throws.
      _cursor.close();
    }
  }

  // Converts every row of the query result in cursor order. A query with no matches yields an
  // empty list, never null.
  @Override
  List<TemplateArticle> getList(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is presized to the cursor's row count, so it does not have to grow while rows are
      // added.
      final List<TemplateArticle> _result = new ArrayList<TemplateArticle>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateArticle(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Returns an empty list; the Converters methods this class uses are called statically, not
  // through injected converter instances.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Binds the 22 entity fields to parameters 1 to 22 in the column order of the INSERT and SET
  // lists. Each null String is bound as SQL NULL because bindString cannot take a null value.
  private static void __bind(final SupportSQLiteStatement statement, final TemplateArticle value) {
    if (value.getByline() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, value.getByline());
    }
    // The image list is stored as one text column. Converters turns it into a String, and a null
    // result is stored as NULL.
    final String _tmp = Converters.fromTemplateImageListToString(value.getImages());
    if (_tmp == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, _tmp);
    }
    final String _tmp_1 = Converters.fromTemplateVideoListToString(value.getVideos());
    if (_tmp_1 == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, _tmp_1);
    }
    if (value.getHeadline() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, value.getHeadline());
    }
    if (value.getUniqueId() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, value.getUniqueId());
    }
    if (value.getShareLink() == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, value.getShareLink());
    }
    if (value.getDateCreated() == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, value.getDateCreated());
    }
    if (value.getDescription() == null) {
      statement.bindNull(8);
    } else {
      statement.bindString(8, value.getDescription());
    }
    if (value.getSubHeadline() == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, value.getSubHeadline());
    }
    if (value.getLabel() == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, value.getLabel());
    }
    if (value.getShortHeadline() == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, value.getShortHeadline());
    }
    if (value.getArticleTemplate() == null) {
      statement.bindNull(12);
    } else {
      statement.bindString(12, value.getArticleTemplate());
    }
    if (value.getTextDescription() == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, value.getTextDescription());
    }
    if (value.getDescriptionNoScript() == null) {
      statement.bindNull(14);
    } else {
      statement.bindString(14, value.getDescriptionNoScript());
    }
    if (value.getEditionGuid() == null) {
      statement.bindNull(15);
    } else {
      statement.bindString(15, value.getEditionGuid());
    }
    if (value.getSectionColour() == null) {
      statement.bindNull(16);
    } else {
      statement.bindString(16, value.getSectionColour());
    }
    // A primitive field cannot be null, so it is bound directly with no null check.
    statement.bindLong(17, value.getOrderInSection());
    if (value.getPublishDatetime() == null) {
      statement.bindNull(18);
    } else {
      statement.bindString(18, value.getPublishDatetime());
    }
    if (value.getAuthor() == null) {
      statement.bindNull(19);
    } else {
      statement.bindString(19, value.getAuthor());
    }
    // SQLite has no boolean type, so the flag is stored as an integer: true is written as 1 and
    // false as 0.
    statement.bindLong(20, value.isDropcapsDisabled() ? 1 : 0);
    if (value.getSectionName() == null) {
      statement.bindNull(21);
    } else {
      statement.bindString(21, value.getSectionName());
    }
    // The key is bound last, at 22, matching its place at the end of the column list.
    if (value.getArticleGuid() == null) {
      statement.bindNull(22);
    } else {
      statement.bindString(22, value.getArticleGuid());
    }
  }

  // Builds one TemplateArticle from the cursor's current row. It does not move the cursor; get and
  // getList do that before calling it.
  private TemplateArticle __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateArticle(final Cursor cursor) {
    final TemplateArticle _entity;
    // Columns are found by name, so the converter works for any column order, including results
    // from a SELECT * query.
    final int _cursorIndexOfByline = CursorUtil.getColumnIndex(cursor, "byline");
    final int _cursorIndexOfImages = CursorUtil.getColumnIndex(cursor, "images");
    final int _cursorIndexOfVideos = CursorUtil.getColumnIndex(cursor, "videos");
    final int _cursorIndexOfHeadline = CursorUtil.getColumnIndex(cursor, "headline");
    final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndex(cursor, "uniqueId");
    final int _cursorIndexOfShareLink = CursorUtil.getColumnIndex(cursor, "shareLink");
    final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndex(cursor, "dateCreated");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "description");
    final int _cursorIndexOfSubHeadline = CursorUtil.getColumnIndex(cursor, "subHeadline");
    final int _cursorIndexOfLabel = CursorUtil.getColumnIndex(cursor, "label");
    final int _cursorIndexOfShortHeadline = CursorUtil.getColumnIndex(cursor, "shortHeadline");
    final int _cursorIndexOfArticleTemplate = CursorUtil.getColumnIndex(cursor, "articleTemplate");
    final int _cursorIndexOfTextDescription = CursorUtil.getColumnIndex(cursor, "textDescription");
    final int _cursorIndexOfDescriptionNoScript = CursorUtil.getColumnIndex(cursor, "descriptionNoScript");
    final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndex(cursor, "editionGuid");
    final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndex(cursor, "sectionColour");
    final int _cursorIndexOfOrderInSection = CursorUtil.getColumnIndex(cursor, "orderInSection");
    final int _cursorIndexOfPublishDatetime = CursorUtil.getColumnIndex(cursor, "publishDatetime");
    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndex(cursor, "author");
    final int _cursorIndexOfDropcapsDisabled = CursorUtil.getColumnIndex(cursor, "dropcapsDisabled");
    final int _cursorIndexOfSectionName = CursorUtil.getColumnIndex(cursor, "sectionName");
    final int _cursorIndexOfArticleGuid = CursorUtil.getColumnIndex(cursor, "articleGuid");
    // The entity starts from its no-argument constructor, so each column that is skipped below
    // keeps that constructor's default value.
    _entity = new TemplateArticle();
    // An index of -1 means the query did not select this column; the matching setter is then
    // skipped instead of reading a column that does not exist.
    if (_cursorIndexOfByline != -1) {
      _entity.setByline(cursor.isNull(_cursorIndexOfByline) ? null : cursor.getString(_cursorIndexOfByline));
    }
    if (_cursorIndexOfImages != -1) {
      // NULL text is passed to the converter as null, and the converter decides what list, if any,
      // that becomes.
      _entity.setImages(Converters.fromStringToTemplateImageList(cursor.isNull(_cursorIndexOfImages) ? null : cursor.getString(_cursorIndexOfImages)));
    }
    if (_cursorIndexOfVideos != -1) {
      _entity.setVideos(Converters.fromStringToTemplateVideoList(cursor.isNull(_cursorIndexOfVideos) ? null : cursor.getString(_cursorIndexOfVideos)));
    }
    if (_cursorIndexOfHeadline != -1) {
      _entity.setHeadline(cursor.isNull(_cursorIndexOfHeadline) ? null : cursor.getString(_cursorIndexOfHeadline));
    }
    if (_cursorIndexOfUniqueId != -1) {
      _entity.setUniqueId(cursor.isNull(_cursorIndexOfUniqueId) ? null : cursor.getString(_cursorIndexOfUniqueId));
    }
    if (_cursorIndexOfShareLink != -1) {
      _entity.setShareLink(cursor.isNull(_cursorIndexOfShareLink) ? null : cursor.getString(_cursorIndexOfShareLink));
    }
    if (_cursorIndexOfDateCreated != -1) {
      _entity.setDateCreated(cursor.isNull(_cursorIndexOfDateCreated) ? null : cursor.getString(_cursorIndexOfDateCreated));
    }
    if (_cursorIndexOfDescription != -1) {
      _entity.setDescription(cursor.isNull(_cursorIndexOfDescription) ? null : cursor.getString(_cursorIndexOfDescription));
    }
    if (_cursorIndexOfSubHeadline != -1) {
      _entity.setSubHeadline(cursor.isNull(_cursorIndexOfSubHeadline) ? null : cursor.getString(_cursorIndexOfSubHeadline));
    }
    if (_cursorIndexOfLabel != -1) {
      _entity.setLabel(cursor.isNull(_cursorIndexOfLabel) ? null : cursor.getString(_cursorIndexOfLabel));
    }
    if (_cursorIndexOfShortHeadline != -1) {
      _entity.setShortHeadline(cursor.isNull(_cursorIndexOfShortHeadline) ? null : cursor.getString(_cursorIndexOfShortHeadline));
    }
    if (_cursorIndexOfArticleTemplate != -1) {
      _entity.setArticleTemplate(cursor.isNull(_cursorIndexOfArticleTemplate) ? null : cursor.getString(_cursorIndexOfArticleTemplate));
    }
    if (_cursorIndexOfTextDescription != -1) {
      _entity.setTextDescription(cursor.isNull(_cursorIndexOfTextDescription) ? null : cursor.getString(_cursorIndexOfTextDescription));
    }
    if (_cursorIndexOfDescriptionNoScript != -1) {
      _entity.setDescriptionNoScript(cursor.isNull(_cursorIndexOfDescriptionNoScript) ? null : cursor.getString(_cursorIndexOfDescriptionNoScript));
    }
    if (_cursorIndexOfEditionGuid != -1) {
      _entity.setEditionGuid(cursor.isNull(_cursorIndexOfEditionGuid) ? null : cursor.getString(_cursorIndexOfEditionGuid));
    }
    if (_cursorIndexOfSectionColour != -1) {
      _entity.setSectionColour(cursor.isNull(_cursorIndexOfSectionColour) ? null : cursor.getString(_cursorIndexOfSectionColour));
    }
    if (_cursorIndexOfOrderInSection != -1) {
      // Read with getInt and no null check, mirroring the primitive field that the bind step
      // writes without one.
      _entity.setOrderInSection(cursor.getInt(_cursorIndexOfOrderInSection));
    }
    if (_cursorIndexOfPublishDatetime != -1) {
      _entity.setPublishDatetime(cursor.isNull(_cursorIndexOfPublishDatetime) ? null : cursor.getString(_cursorIndexOfPublishDatetime));
    }
    if (_cursorIndexOfAuthor != -1) {
      _entity.setAuthor(cursor.isNull(_cursorIndexOfAuthor) ? null : cursor.getString(_cursorIndexOfAuthor));
    }
    if (_cursorIndexOfDropcapsDisabled != -1) {
      // Any non-zero stored value reads back as true; a stored 1 becomes true and a stored 0
      // becomes false.
      _entity.setDropcapsDisabled(cursor.getInt(_cursorIndexOfDropcapsDisabled) != 0);
    }
    if (_cursorIndexOfSectionName != -1) {
      _entity.setSectionName(cursor.isNull(_cursorIndexOfSectionName) ? null : cursor.getString(_cursorIndexOfSectionName));
    }
    if (_cursorIndexOfArticleGuid != -1) {
      _entity.setArticleGuid(cursor.isNull(_cursorIndexOfArticleGuid) ? null : cursor.getString(_cursorIndexOfArticleGuid));
    }
    // The entity is returned whether or not any column was found; if none matched, every field
    // keeps its constructor default.
    return _entity;
  }
}
