/*
 * Room's generated implementation of TemplateSectionDao, with rows keyed by name. The constructor
 * builds insert, delete, update and upsert adapters over __db once. The write methods wrap each
 * adapter call in a transaction that commits only after success is marked. __bind writes the six
 * columns in a fixed order, turning adverts into a string through Converters, and the cursor
 * converter reverses this for each row read. Because the key is name alone, a write for the same
 * name from a second edition updates the existing row instead of adding a new one.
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

import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateSectionDao_Impl extends TemplateSectionDao {
  // Every statement, transaction and query in this class goes through this database.
  private final RoomDatabase __db;

  // Runs INSERT OR IGNORE, so a section whose name is already stored keeps its old row, including
  // its old editionGuid.
  private final EntityInsertionAdapter<TemplateSection> __insertionAdapterOfTemplateSection;

  // Deletes by name only.
  private final EntityDeletionOrUpdateAdapter<TemplateSection> __deletionAdapterOfTemplateSection;

  // Overwrites all six columns, editionGuid included, of the row with the item's name.
  private final EntityDeletionOrUpdateAdapter<TemplateSection> __updateAdapterOfTemplateSection;

  // Inserts, and on a key conflict updates the existing row with that name.
  private final EntityUpsertionAdapter<TemplateSection> __upsertionAdapterOfTemplateSection;

  public TemplateSectionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateSection = new EntityInsertionAdapter<TemplateSection>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplateSection value) {
        __bind(statement, value);
      }

      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `TemplateSection` (`name`,`editionGuid`,`colour`,`logoUrl`,`sectionGuid`,`adverts`) VALUES (?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfTemplateSection = new EntityDeletionOrUpdateAdapter<TemplateSection>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplateSection value) {
        // A null name binds NULL, which `name = ?` never matches, so nothing is deleted.
        if (value.getName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getName());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `TemplateSection` WHERE `name` = ?";
      }
    };
    this.__updateAdapterOfTemplateSection = new EntityDeletionOrUpdateAdapter<TemplateSection>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplateSection value) {
        // Parameters 1 to 6 come from __bind; parameter 7 is the WHERE key. For a section named
        // "News", parameters 1 and 7 are both "News".
        __bind(statement, value);
        if (value.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getName());
        }
      }

      @Override
      public String createQuery() {
        // With OR REPLACE, a clash with another row's unique key removes that other row rather
        // than failing the update.
        return "UPDATE OR REPLACE `TemplateSection` SET `name` = ?,`editionGuid` = ?,`colour` = ?,`logoUrl` = ?,`sectionGuid` = ?,`adverts` = ? WHERE `name` = ?";
      }
    };
    this.__upsertionAdapterOfTemplateSection = new EntityUpsertionAdapter<TemplateSection>(new EntityInsertionAdapter<TemplateSection>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplateSection value) {
        __bind(statement, value);
      }

      @Override
      public String createQuery() {
        // A plain INSERT, so a duplicate name raises the constraint error that makes the upsertion
        // adapter run the update below.
        return "INSERT INTO `TemplateSection` (`name`,`editionGuid`,`colour`,`logoUrl`,`sectionGuid`,`adverts`) VALUES (?,?,?,?,?,?)";
      }
    }, new EntityDeletionOrUpdateAdapter<TemplateSection>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TemplateSection value) {
        __bind(statement, value);
        if (value.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getName());
        }
      }

      @Override
      public String createQuery() {
        // A plain UPDATE: here a conflict fails the statement instead of deleting another row.
        return "UPDATE `TemplateSection` SET `name` = ?,`editionGuid` = ?,`colour` = ?,`logoUrl` = ?,`sectionGuid` = ?,`adverts` = ? WHERE `name` = ?";
      }
    });
  }

  @Override
  public long insert(final TemplateSection item) {
    // Room throws here if a coroutine-held (suspending) transaction is open on this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid, or -1 when the name already exists and the row was ignored.
      final long _result = __insertionAdapterOfTemplateSection.insertAndReturnId(item);
      // If anything throws before this line, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<TemplateSection> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per item in list order; a skipped duplicate gives -1, and the whole batch
      // commits together.
      final long[] _result = __insertionAdapterOfTemplateSection.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TemplateSection item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is not returned, so a missing row goes unnoticed.
      __deletionAdapterOfTemplateSection.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<TemplateSection> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletions run in one transaction and are undone together on failure.
      __deletionAdapterOfTemplateSection.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replace(final TemplateSection item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Writes only when a row with the item's name exists; otherwise nothing changes.
      __updateAdapterOfTemplateSection.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replace(final List<TemplateSection> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item is matched by its own name within the shared transaction.
      __updateAdapterOfTemplateSection.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final TemplateSection item) {
    __db.beginTransaction();
    try {
      // Runs the base class's upsert inside this transaction so that its writes commit or roll
      // back as one; this method makes no suspending-transaction check.
      super.upsert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final List<TemplateSection> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every item is inserted or updated within the one transaction, so a single failure undoes
      // them all.
      __upsertionAdapterOfTemplateSection.upsert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  TemplateSection get(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is given, so the query cannot be cancelled part-way.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Reads only the first row; an empty result gives null.
      return _cursor.moveToFirst() ? __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateSection(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  @Override
  List<TemplateSection> getList(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is sized to the row count before it is filled.
      final List<TemplateSection> _result = new ArrayList<TemplateSection>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Keeps the cursor's order, so getSections' ORDER BY rowid gives the sections in storage
        // order.
        _result.add(__entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateSection(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Binds the columns in the order of the INSERT and UPDATE lists: name, editionGuid, colour,
  // logoUrl, sectionGuid, adverts.
  private static void __bind(final SupportSQLiteStatement statement, final TemplateSection value) {
    if (value.getName() == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, value.getName());
    }
    if (value.getEditionGuid() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, value.getEditionGuid());
    }
    if (value.getColour() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, value.getColour());
    }
    if (value.getLogoUrl() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, value.getLogoUrl());
    }
    if (value.getSectionGuid() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, value.getSectionGuid());
    }
    // adverts is stored as the string Converters produces; if that string is null, the column is
    // NULL.
    final String _tmp = Converters.fromTemplateAdvertsToString(value.getAdverts());
    if (_tmp == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, _tmp);
    }
  }

  private TemplateSection __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateSection(final Cursor cursor) {
    final TemplateSection _entity;
    // A column the query did not select gets index -1, and the setter for that field is skipped.
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndex(cursor, "editionGuid");
    final int _cursorIndexOfColour = CursorUtil.getColumnIndex(cursor, "colour");
    final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndex(cursor, "logoUrl");
    final int _cursorIndexOfSectionGuid = CursorUtil.getColumnIndex(cursor, "sectionGuid");
    final int _cursorIndexOfAdverts = CursorUtil.getColumnIndex(cursor, "adverts");
    // Fields with a skipped column keep whatever the no-argument constructor set.
    _entity = new TemplateSection();
    if (_cursorIndexOfName != -1) {
      _entity.setName(cursor.isNull(_cursorIndexOfName) ? null : cursor.getString(_cursorIndexOfName));
    }
    if (_cursorIndexOfEditionGuid != -1) {
      _entity.setEditionGuid(cursor.isNull(_cursorIndexOfEditionGuid) ? null : cursor.getString(_cursorIndexOfEditionGuid));
    }
    if (_cursorIndexOfColour != -1) {
      _entity.setColour(cursor.isNull(_cursorIndexOfColour) ? null : cursor.getString(_cursorIndexOfColour));
    }
    if (_cursorIndexOfLogoUrl != -1) {
      _entity.setLogoUrl(cursor.isNull(_cursorIndexOfLogoUrl) ? null : cursor.getString(_cursorIndexOfLogoUrl));
    }
    if (_cursorIndexOfSectionGuid != -1) {
      _entity.setSectionGuid(cursor.isNull(_cursorIndexOfSectionGuid) ? null : cursor.getString(_cursorIndexOfSectionGuid));
    }
    if (_cursorIndexOfAdverts != -1) {
      // A NULL column reaches the converter as null, and the converter's result is stored as it
      // is.
      _entity.setAdverts(Converters.fromStringToTemplateAdverts(cursor.isNull(_cursorIndexOfAdverts) ? null : cursor.getString(_cursorIndexOfAdverts)));
    }
    return _entity;
  }
}
