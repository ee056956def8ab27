/*
 * Persists TemplatePage objects in the `TemplatePage` SQLite table through Room and rebuilds them
 * from query results, mapping 48 page fields to columns by fixed position. The constructor builds
 * four statement adapters on one shared database handle: insert-or-ignore, delete by `id`,
 * update-or-replace by `id`, and an upsert that tries a plain insert and falls back to a plain
 * update. Write methods run one adapter call inside a transaction. A second group runs a
 * superclass method inside a transaction so all of its steps commit or roll back together. Read
 * methods bind arguments, walk a cursor and set each field, turning 0/1 integers into booleans and
 * stored text into lists and enums through Converters, while LiveData readers re-run their query
 * whenever any of seven listed tables changes.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds one RoomDatabase and four adapters, built once in the constructor and reused by every
 * call. Instances carry no other state, so all coordination between calls happens through the
 * database's transactions. The suppression covers unchecked and deprecation warnings across the
 * class and does not change runtime behavior.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplatePageDao_Impl extends TemplatePageDao {
  // Database handle shared by every adapter, query and transaction here. Transactions begun on it
  // nest: when a method that opened one calls another that opens its own, they form a single outer
  // transaction, and an inner one that ends without being marked successful makes the whole outer
  // transaction roll back.
  private final RoomDatabase __db;

  // Insert adapter whose statement uses INSERT OR IGNORE, so inserting a page whose key already
  // exists leaves the stored row untouched instead of throwing; both insert methods use it.
  private final EntityInsertionAdapter<TemplatePage> __insertionAdapterOfTemplatePage;

  // Adapter whose statement deletes by `id` alone; none of the other 47 fields matter when a page
  // is removed.
  private final EntityDeletionOrUpdateAdapter<TemplatePage> __deletionAdapterOfTemplatePage;

  // Adapter whose UPDATE OR REPLACE statement rewrites every column of the row matching the page's
  // `id`. Both replace methods use it, and it never creates a row that does not already exist.
  private final EntityDeletionOrUpdateAdapter<TemplatePage> __updateAdapterOfTemplatePage;

  // Pairs a plain INSERT adapter with a plain UPDATE adapter. Room's upsertion adapter tries the
  // insert first and, when that fails on a unique constraint, runs the update for that item
  // instead.
  private final EntityUpsertionAdapter<TemplatePage> __upsertionAdapterOfTemplatePage;

  // Builds the adapters once. Each anonymous subclass supplies the SQL text in createQuery and the
  // matching parameter values in bind. The two must stay in step, because Room fills placeholders
  // purely by index and never checks names.
  public TemplatePageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insertion adapter: Room prepares the createQuery text, calls bind with one page and executes
    // the insert. For a list it repeats bind and execute per item on the same prepared statement.
    this.__insertionAdapterOfTemplatePage = new EntityInsertionAdapter<TemplatePage>(__db) {
      // Fills placeholders 1 to 48 in the exact order of the column list in createQuery below.
      // Placeholder n must stay the nth column there, or values silently land in the wrong
      // columns. Each nullable String is checked first and sent as SQL NULL, because Android's
      // bindString rejects a null value.
      @Override
      public void bind(SupportSQLiteStatement statement, TemplatePage value) {
        // level is the first column. A null level is stored as NULL rather than as an empty
        // string, and readers turn NULL back into null.
        if (value.getLevel() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getLevel());
        }
        if (value.getSection() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSection());
        }
        // Articles are flattened to one String by Converters. A null result is stored as SQL NULL,
        // and readers hand NULL back to fromStringToTemplateArticleStubsList as null.
        final String _tmp = Converters.fromTemplateArticleStubsListToString(value.getArticles());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // Adverts go to column `mAdverts`, whose name differs from the getter, so a rename on
        // either side must be matched in every SQL string and cursor lookup in this class.
        final String _tmp_1 = Converters.fromTemplateAdvertListToString(value.getAdverts());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        // Booleans become 1 or 0. Readers treat any nonzero value as true, so a row written here
        // always reads back with the same flag.
        final int _tmp_2 = value.isFullPage() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        // platformId is a primitive int, so no null branch is needed; bindLong widens it without
        // loss.
        statement.bindLong(6, value.getPlatformId());
        if (value.getOriginalTemplateName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getOriginalTemplateName());
        }
        if (value.getTemplateName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getTemplateName());
        }
        if (value.getSectionColour() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getSectionColour());
        }
        // orderBy is stored as an integer. The fixed read queries in this class sort by pageNum,
        // not by this column.
        statement.bindLong(10, value.getOrderBy());
        // The isSectionPage enum becomes text through Converters. How a null enum is written
        // depends on that converter, and a null result becomes SQL NULL.
        final String _tmp_3 = Converters.fromSectionEnumToString(value.getIsSectionPage());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplatePuzzleListToString(value.getPuzzles());
        if (_tmp_4 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_4);
        }
        // Hyperlinks use the generic list converter and land in column `mHyperlinks`.
        final String _tmp_5 = Converters.fromListToString(value.getHyperlinks());
        if (_tmp_5 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_5);
        }
        if (value.getAppendToUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getAppendToUrl());
        }
        final int _tmp_6 = value.isPullout() ? 1 : 0;
        statement.bindLong(15, _tmp_6);
        if (value.getCustomUniqueId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getCustomUniqueId());
        }
        if (value.getAuthor() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getAuthor());
        }
        final int _tmp_7 = value.isLoadedSafely() ? 1 : 0;
        statement.bindLong(18, _tmp_7);
        final String _tmp_8 = Converters.fromMediaObjectListToString(value.getMediaObjects());
        if (_tmp_8 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_8);
        }
        if (value.getMediaObjectsFileName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getMediaObjectsFileName());
        }
        if (value.getMediaObjectsUrl() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getMediaObjectsUrl());
        }
        if (value.getPageFileName() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, value.getPageFileName());
        }
        // preview and suggestDoublePageMode use the same 1/0 encoding as the other flags.
        final int _tmp_9 = value.isPreview() ? 1 : 0;
        statement.bindLong(23, _tmp_9);
        final int _tmp_10 = value.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(24, _tmp_10);
        if (value.getThumbnailFileName() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, value.getThumbnailFileName());
        }
        if (value.getThumbnailUrl() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, value.getThumbnailUrl());
        }
        if (value.getThumbsPageId() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.getThumbsPageId());
        }
        if (value.getViewId() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, value.getViewId());
        }
        if (value.getEditionGuid() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, value.getEditionGuid());
        }
        if (value.getName() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, value.getName());
        }
        // pageCount, pageNum and parentPage are primitive ints. pageNum is the sort key of the
        // three fixed read queries.
        statement.bindLong(31, value.getPageCount());
        statement.bindLong(32, value.getPageNum());
        statement.bindLong(33, value.getParentPage());
        // Placeholder 34 is column `uniqueId` but receives getPubGuid. Every reader maps
        // `uniqueId` back through setPubGuid, so a page round-trips unchanged despite the
        // differing names.
        if (value.getPubGuid() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, value.getPubGuid());
        }
        if (value.getIosPid() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, value.getIosPid());
        }
        // Placeholder 36 is `id`, the key the delete and update statements match on.
        if (value.getId() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, value.getId());
        }
        if (value.getDisplayName() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, value.getDisplayName());
        }
        if (value.getContentDir() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, value.getContentDir());
        }
        if (value.getContentType() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, value.getContentType());
        }
        if (value.getFileName() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, value.getFileName());
        }
        // isBookmarked stored as 1 is exactly what getBookmarksForEdition and getAllBookmarks
        // match with `== 1`. A false flag is stored as 0 and excluded from them.
        final int _tmp_11 = value.isBookmarked() ? 1 : 0;
        statement.bindLong(41, _tmp_11);
        final int _tmp_12 = value.isDownloaded() ? 1 : 0;
        statement.bindLong(42, _tmp_12);
        if (value.getPageType() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, value.getPageType());
        }
        if (value.getUrl() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, value.getUrl());
        }
        if (value.getKey() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, value.getKey());
        }
        // isFromZip and isEncrypted follow the same 1/0 encoding.
        final int _tmp_13 = value.isFromZip() ? 1 : 0;
        statement.bindLong(46, _tmp_13);
        final int _tmp_14 = value.isEncrypted() ? 1 : 0;
        statement.bindLong(47, _tmp_14);
        // lastModified is a long and is bound without narrowing. Readers use getLong, so its full
        // range survives.
        statement.bindLong(48, value.getLastModified());
      }

      // INSERT OR IGNORE: if the row would break the primary key or another unique constraint,
      // SQLite drops it without error and the existing row stays as it was. Android's insert then
      // reports -1 as the row id, so callers of insert can tell an ignored page from a stored one.
      // The 48 named columns match the 48 question marks.
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `TemplatePage` (`level`,`section`,`articles`,`mAdverts`,`isFullPage`,`platformId`,`originalTemplateName`,`templateName`,`sectionColour`,`orderBy`,`isSectionPage`,`mPuzzles`,`mHyperlinks`,`appendToUrl`,`pullout`,`customUniqueId`,`author`,`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Deletion adapter: only the page's `id` is bound, so any TemplatePage carrying the right id
    // removes the row, whatever its other fields hold.
    this.__deletionAdapterOfTemplatePage = new EntityDeletionOrUpdateAdapter<TemplatePage>(__db) {
      // A null id binds NULL, and `id` = NULL is never true in SQL, so such a page deletes nothing
      // and raises no error.
      @Override
      public void bind(SupportSQLiteStatement statement, TemplatePage value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
      }

      // Deletes the rows whose `id` matches. handle reports how many went, and the delete methods
      // here do not return that count.
      @Override
      public String createQuery() {
        return "DELETE FROM `TemplatePage` WHERE `id` = ?";
      }
    };
    // Update adapter behind replace: the same 48 bindings as the insert adapter, plus the id again
    // for the WHERE clause.
    this.__updateAdapterOfTemplatePage = new EntityDeletionOrUpdateAdapter<TemplatePage>(__db) {
      // Placeholders 1 to 48 follow the SET list in createQuery in order, and 49 is the WHERE
      // `id`. Adding a column means inserting a SET entry and shifting every later index,
      // including 49.
      @Override
      public void bind(SupportSQLiteStatement statement, TemplatePage value) {
        if (value.getLevel() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getLevel());
        }
        if (value.getSection() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSection());
        }
        // Articles are serialized again on every update, so the whole list is rewritten even if
        // only one other field of the page changed.
        final String _tmp = Converters.fromTemplateArticleStubsListToString(value.getArticles());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = Converters.fromTemplateAdvertListToString(value.getAdverts());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        // isFullPage at placeholder 5, written as 1 or 0 as on insert.
        final int _tmp_2 = value.isFullPage() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        statement.bindLong(6, value.getPlatformId());
        if (value.getOriginalTemplateName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getOriginalTemplateName());
        }
        if (value.getTemplateName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getTemplateName());
        }
        if (value.getSectionColour() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getSectionColour());
        }
        // orderBy is placeholder 10 in the SET list, matching the insert order.
        statement.bindLong(10, value.getOrderBy());
        final String _tmp_3 = Converters.fromSectionEnumToString(value.getIsSectionPage());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplatePuzzleListToString(value.getPuzzles());
        if (_tmp_4 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_4);
        }
        final String _tmp_5 = Converters.fromListToString(value.getHyperlinks());
        if (_tmp_5 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_5);
        }
        if (value.getAppendToUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getAppendToUrl());
        }
        // The pullout flag's column is `pullout`, while its getter is isPullout.
        final int _tmp_6 = value.isPullout() ? 1 : 0;
        statement.bindLong(15, _tmp_6);
        if (value.getCustomUniqueId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getCustomUniqueId());
        }
        if (value.getAuthor() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getAuthor());
        }
        final int _tmp_7 = value.isLoadedSafely() ? 1 : 0;
        statement.bindLong(18, _tmp_7);
        // Media objects are serialized through their own converter into column `mediaObjects`.
        final String _tmp_8 = Converters.fromMediaObjectListToString(value.getMediaObjects());
        if (_tmp_8 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_8);
        }
        if (value.getMediaObjectsFileName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getMediaObjectsFileName());
        }
        if (value.getMediaObjectsUrl() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getMediaObjectsUrl());
        }
        if (value.getPageFileName() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, value.getPageFileName());
        }
        final int _tmp_9 = value.isPreview() ? 1 : 0;
        statement.bindLong(23, _tmp_9);
        final int _tmp_10 = value.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(24, _tmp_10);
        if (value.getThumbnailFileName() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, value.getThumbnailFileName());
        }
        if (value.getThumbnailUrl() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, value.getThumbnailUrl());
        }
        if (value.getThumbsPageId() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.getThumbsPageId());
        }
        if (value.getViewId() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, value.getViewId());
        }
        if (value.getEditionGuid() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, value.getEditionGuid());
        }
        if (value.getName() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, value.getName());
        }
        // Page counters are rewritten as given, so a page whose pageNum changed sorts into its new
        // place in the ordered read queries.
        statement.bindLong(31, value.getPageCount());
        statement.bindLong(32, value.getPageNum());
        statement.bindLong(33, value.getParentPage());
        if (value.getPubGuid() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, value.getPubGuid());
        }
        if (value.getIosPid() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, value.getIosPid());
        }
        // Placeholder 36 sets `id` to the page's own id. That equals the WHERE value at 49, so the
        // key does not change during an update.
        if (value.getId() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, value.getId());
        }
        if (value.getDisplayName() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, value.getDisplayName());
        }
        if (value.getContentDir() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, value.getContentDir());
        }
        if (value.getContentType() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, value.getContentType());
        }
        if (value.getFileName() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, value.getFileName());
        }
        final int _tmp_11 = value.isBookmarked() ? 1 : 0;
        statement.bindLong(41, _tmp_11);
        final int _tmp_12 = value.isDownloaded() ? 1 : 0;
        statement.bindLong(42, _tmp_12);
        if (value.getPageType() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, value.getPageType());
        }
        if (value.getUrl() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, value.getUrl());
        }
        if (value.getKey() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, value.getKey());
        }
        final int _tmp_13 = value.isFromZip() ? 1 : 0;
        statement.bindLong(46, _tmp_13);
        final int _tmp_14 = value.isEncrypted() ? 1 : 0;
        statement.bindLong(47, _tmp_14);
        statement.bindLong(48, value.getLastModified());
        // Placeholder 49 selects the row. A null id binds NULL here, which matches no row, so the
        // update changes nothing.
        if (value.getId() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, value.getId());
        }
      }

      // UPDATE OR REPLACE: if the new values collide with a different row on a unique constraint,
      // SQLite deletes that other row and completes this update instead of failing. If no row has
      // this `id`, zero rows change and none is created, unlike the upsert path.
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `TemplatePage` SET `level` = ?,`section` = ?,`articles` = ?,`mAdverts` = ?,`isFullPage` = ?,`platformId` = ?,`originalTemplateName` = ?,`templateName` = ?,`sectionColour` = ?,`orderBy` = ?,`isSectionPage` = ?,`mPuzzles` = ?,`mHyperlinks` = ?,`appendToUrl` = ?,`pullout` = ?,`customUniqueId` = ?,`author` = ?,`loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }
    };
    // Upsertion adapter: for each item Room runs the insert below. When that throws a
    // unique-constraint exception, it runs the update below for the same item; any other exception
    // propagates.
    this.__upsertionAdapterOfTemplatePage = new EntityUpsertionAdapter<TemplatePage>(new EntityInsertionAdapter<TemplatePage>(__db) {
      // Insert half of the upsert, with the same 48 bindings and order as the insert-or-ignore
      // adapter; only the conflict handling in its SQL differs.
      @Override
      public void bind(SupportSQLiteStatement statement, TemplatePage value) {
        if (value.getLevel() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getLevel());
        }
        if (value.getSection() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSection());
        }
        // Articles are serialized the same way as in insert and replace, so rows read back alike
        // whichever path stored them.
        final String _tmp = Converters.fromTemplateArticleStubsListToString(value.getArticles());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = Converters.fromTemplateAdvertListToString(value.getAdverts());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        final int _tmp_2 = value.isFullPage() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        statement.bindLong(6, value.getPlatformId());
        if (value.getOriginalTemplateName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getOriginalTemplateName());
        }
        if (value.getTemplateName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getTemplateName());
        }
        if (value.getSectionColour() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getSectionColour());
        }
        statement.bindLong(10, value.getOrderBy());
        // The section enum is converted exactly as on the other write paths.
        final String _tmp_3 = Converters.fromSectionEnumToString(value.getIsSectionPage());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplatePuzzleListToString(value.getPuzzles());
        if (_tmp_4 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_4);
        }
        final String _tmp_5 = Converters.fromListToString(value.getHyperlinks());
        if (_tmp_5 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_5);
        }
        if (value.getAppendToUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getAppendToUrl());
        }
        final int _tmp_6 = value.isPullout() ? 1 : 0;
        statement.bindLong(15, _tmp_6);
        if (value.getCustomUniqueId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getCustomUniqueId());
        }
        if (value.getAuthor() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getAuthor());
        }
        final int _tmp_7 = value.isLoadedSafely() ? 1 : 0;
        statement.bindLong(18, _tmp_7);
        final String _tmp_8 = Converters.fromMediaObjectListToString(value.getMediaObjects());
        if (_tmp_8 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_8);
        }
        if (value.getMediaObjectsFileName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getMediaObjectsFileName());
        }
        if (value.getMediaObjectsUrl() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getMediaObjectsUrl());
        }
        if (value.getPageFileName() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, value.getPageFileName());
        }
        final int _tmp_9 = value.isPreview() ? 1 : 0;
        statement.bindLong(23, _tmp_9);
        final int _tmp_10 = value.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(24, _tmp_10);
        if (value.getThumbnailFileName() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, value.getThumbnailFileName());
        }
        if (value.getThumbnailUrl() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, value.getThumbnailUrl());
        }
        if (value.getThumbsPageId() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.getThumbsPageId());
        }
        if (value.getViewId() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, value.getViewId());
        }
        if (value.getEditionGuid() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, value.getEditionGuid());
        }
        if (value.getName() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, value.getName());
        }
        statement.bindLong(31, value.getPageCount());
        // pageNum keeps placeholder 32 in every adapter's binding.
        statement.bindLong(32, value.getPageNum());
        statement.bindLong(33, value.getParentPage());
        if (value.getPubGuid() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, value.getPubGuid());
        }
        if (value.getIosPid() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, value.getIosPid());
        }
        // Id goes to `id` at placeholder 36. A duplicate id here makes the insert fail and the
        // adapter switch to the update half.
        if (value.getId() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, value.getId());
        }
        if (value.getDisplayName() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, value.getDisplayName());
        }
        if (value.getContentDir() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, value.getContentDir());
        }
        if (value.getContentType() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, value.getContentType());
        }
        if (value.getFileName() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, value.getFileName());
        }
        final int _tmp_11 = value.isBookmarked() ? 1 : 0;
        statement.bindLong(41, _tmp_11);
        final int _tmp_12 = value.isDownloaded() ? 1 : 0;
        statement.bindLong(42, _tmp_12);
        if (value.getPageType() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, value.getPageType());
        }
        if (value.getUrl() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, value.getUrl());
        }
        if (value.getKey() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, value.getKey());
        }
        final int _tmp_13 = value.isFromZip() ? 1 : 0;
        statement.bindLong(46, _tmp_13);
        final int _tmp_14 = value.isEncrypted() ? 1 : 0;
        statement.bindLong(47, _tmp_14);
        statement.bindLong(48, value.getLastModified());
      }

      // Plain INSERT with no conflict clause, so a duplicate key raises an exception instead of
      // being skipped. That exception is the signal the upsert adapter uses to fall back to the
      // update.
      @Override
      public String createQuery() {
        return "INSERT INTO `TemplatePage` (`level`,`section`,`articles`,`mAdverts`,`isFullPage`,`platformId`,`originalTemplateName`,`templateName`,`sectionColour`,`orderBy`,`isSectionPage`,`mPuzzles`,`mHyperlinks`,`appendToUrl`,`pullout`,`customUniqueId`,`author`,`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    }, new EntityDeletionOrUpdateAdapter<TemplatePage>(__db) {
      // Update half of the upsert: binds the same 48 values plus the id at placeholder 49 for the
      // WHERE clause, matching the replace adapter's layout.
      @Override
      public void bind(SupportSQLiteStatement statement, TemplatePage value) {
        if (value.getLevel() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getLevel());
        }
        if (value.getSection() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSection());
        }
        final String _tmp = Converters.fromTemplateArticleStubsListToString(value.getArticles());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = Converters.fromTemplateAdvertListToString(value.getAdverts());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        final int _tmp_2 = value.isFullPage() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        statement.bindLong(6, value.getPlatformId());
        if (value.getOriginalTemplateName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getOriginalTemplateName());
        }
        if (value.getTemplateName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getTemplateName());
        }
        if (value.getSectionColour() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getSectionColour());
        }
        // orderBy at placeholder 10. Each index in this bind must match its position in the SET
        // list of the plain UPDATE below.
        statement.bindLong(10, value.getOrderBy());
        final String _tmp_3 = Converters.fromSectionEnumToString(value.getIsSectionPage());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_3);
        }
        final String _tmp_4 = Converters.fromTemplatePuzzleListToString(value.getPuzzles());
        if (_tmp_4 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_4);
        }
        final String _tmp_5 = Converters.fromListToString(value.getHyperlinks());
        if (_tmp_5 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_5);
        }
        if (value.getAppendToUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getAppendToUrl());
        }
        final int _tmp_6 = value.isPullout() ? 1 : 0;
        statement.bindLong(15, _tmp_6);
        if (value.getCustomUniqueId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getCustomUniqueId());
        }
        if (value.getAuthor() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getAuthor());
        }
        final int _tmp_7 = value.isLoadedSafely() ? 1 : 0;
        statement.bindLong(18, _tmp_7);
        final String _tmp_8 = Converters.fromMediaObjectListToString(value.getMediaObjects());
        if (_tmp_8 == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, _tmp_8);
        }
        if (value.getMediaObjectsFileName() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getMediaObjectsFileName());
        }
        if (value.getMediaObjectsUrl() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getMediaObjectsUrl());
        }
        if (value.getPageFileName() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, value.getPageFileName());
        }
        final int _tmp_9 = value.isPreview() ? 1 : 0;
        statement.bindLong(23, _tmp_9);
        final int _tmp_10 = value.isSuggestDoublePageMode() ? 1 : 0;
        statement.bindLong(24, _tmp_10);
        if (value.getThumbnailFileName() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, value.getThumbnailFileName());
        }
        if (value.getThumbnailUrl() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, value.getThumbnailUrl());
        }
        if (value.getThumbsPageId() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.getThumbsPageId());
        }
        if (value.getViewId() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, value.getViewId());
        }
        if (value.getEditionGuid() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, value.getEditionGuid());
        }
        if (value.getName() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, value.getName());
        }
        statement.bindLong(31, value.getPageCount());
        statement.bindLong(32, value.getPageNum());
        statement.bindLong(33, value.getParentPage());
        if (value.getPubGuid() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, value.getPubGuid());
        }
        if (value.getIosPid() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, value.getIosPid());
        }
        if (value.getId() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, value.getId());
        }
        if (value.getDisplayName() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, value.getDisplayName());
        }
        if (value.getContentDir() == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, value.getContentDir());
        }
        if (value.getContentType() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, value.getContentType());
        }
        if (value.getFileName() == null) {
          statement.bindNull(40);
        } else {
          statement.bindString(40, value.getFileName());
        }
        final int _tmp_11 = value.isBookmarked() ? 1 : 0;
        statement.bindLong(41, _tmp_11);
        final int _tmp_12 = value.isDownloaded() ? 1 : 0;
        statement.bindLong(42, _tmp_12);
        if (value.getPageType() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, value.getPageType());
        }
        if (value.getUrl() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, value.getUrl());
        }
        if (value.getKey() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, value.getKey());
        }
        final int _tmp_13 = value.isFromZip() ? 1 : 0;
        statement.bindLong(46, _tmp_13);
        final int _tmp_14 = value.isEncrypted() ? 1 : 0;
        statement.bindLong(47, _tmp_14);
        // lastModified is the last SET value, so 48 precedes the WHERE key.
        statement.bindLong(48, value.getLastModified());
        // Placeholder 49 is the WHERE key. If the insert conflicted on a unique column other than
        // `id`, this update may match no row at all.
        if (value.getId() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, value.getId());
        }
      }

      // Plain UPDATE: a collision with another row's unique column aborts with an exception,
      // rather than deleting the other row as the replace adapter's UPDATE OR REPLACE would.
      @Override
      public String createQuery() {
        return "UPDATE `TemplatePage` SET `level` = ?,`section` = ?,`articles` = ?,`mAdverts` = ?,`isFullPage` = ?,`platformId` = ?,`originalTemplateName` = ?,`templateName` = ?,`sectionColour` = ?,`orderBy` = ?,`isSectionPage` = ?,`mPuzzles` = ?,`mHyperlinks` = ?,`appendToUrl` = ?,`pullout` = ?,`customUniqueId` = ?,`author` = ?,`loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }
    });
  }

  // Inserts one page and returns its SQLite row id, or -1 when INSERT OR IGNORE skipped it because
  // the key already exists.
  @Override
  public long insert(final TemplatePage item) {
    // Room's check that this blocking call is not being made inside a coroutine-based suspending
    // transaction from a thread that does not own it.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction, or joins an outer one if the caller has already
    // begun it.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfTemplatePage.insertAndReturnId(item);
      // Success is marked only after the insert returned. If insertAndReturnId throws, this step
      // is skipped and endTransaction rolls the work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always ends the transaction, committing only when it was marked successful, so no
      // exception leaves the database with an open transaction.
      __db.endTransaction();
    }
  }

  // Inserts every page in one transaction and returns their row ids in list order. A page skipped
  // by INSERT OR IGNORE gets -1 in its slot, and an empty list yields an empty array; three pages
  // where only the second already exists give an array whose middle entry is -1.
  @Override
  public long[] insert(final List<TemplatePage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items reuse the same prepared statement. An exception on any item skips the success
      // mark below, so none of the list is kept.
      final long[] _result = __insertionAdapterOfTemplatePage.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose `id` matches the page. A missing row is not an error; the call simply
  // removes nothing.
  @Override
  public void delete(final TemplatePage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which is dropped here, so callers cannot tell
      // whether a row existed.
      __deletionAdapterOfTemplatePage.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each page's row by id inside one transaction, so either every matching row goes or, on
  // an exception, none does.
  @Override
  public void delete(final List<TemplatePage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemplatePage.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the stored row with the page's current values, matched by `id`. Nothing is inserted
  // for an unknown id; upsert covers a row that may not exist yet.
  @Override
  public void replace(final TemplatePage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // UPDATE OR REPLACE may also delete a different row whose unique column collides with the
      // new values.
      __updateAdapterOfTemplatePage.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates every page in the list within one transaction, in list order, so when two entries
  // share an id the later one's values are what remain.
  @Override
  public void replace(final List<TemplatePage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTemplatePage.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the superclass upsert inside a transaction, so the statements it issues commit together.
  // Unlike the adapter-backed methods, this one does not call assertNotSuspendingTransaction.
  @Override
  public void upsert(final TemplatePage item) {
    __db.beginTransaction();
    try {
      super.upsert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps the superclass lookup in a transaction, so the reads it performs all see one state of
  // the database.
  @Override
  public TemplatePage getPage(final String editionId, final String pageType, final String pageId) {
    __db.beginTransaction();
    try {
      // The result is taken before setTransactionSuccessful. If the superclass throws, nothing is
      // returned and the transaction rolls back.
      final TemplatePage _result = super.getPage(editionId, pageType, pageId);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Same wrapping for the superclass list lookup filtered by edition, page type and bookmark flag.
  @Override
  public List<TemplatePage> getPages(final String editionId, final String pageType,
      final boolean isBookmarked) {
    __db.beginTransaction();
    try {
      final List<TemplatePage> _result = super.getPages(editionId, pageType, isBookmarked);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Wraps building a list of LiveData objects in a transaction. The transaction ends when this
  // method returns, so any value those LiveData compute later, when observed, is read outside it.
  @Override
  public List<LiveData<TemplatePage>> getDistinctPages(final String editionGuid,
      final String pageType) {
    __db.beginTransaction();
    try {
      final List<LiveData<TemplatePage>> _result = super.getDistinctPages(editionGuid, pageType);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the superclass batch insert in one transaction, so a failure partway leaves none of the
  // pages written. The wildcard type accepts lists of TemplatePage subclasses.
  @Override
  public void insertPages(final List<? extends TemplatePage> pageList) {
    __db.beginTransaction();
    try {
      super.insertPages(pageList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Transaction around the superclass single-page upsert, so its statements commit or roll back as
  // one.
  @Override
  public void upsertPage(final TemplatePage basePage) {
    __db.beginTransaction();
    try {
      super.upsertPage(basePage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Transaction around the superclass delete filtered by edition, page type, view id and page
  // number, so rows it removes in several steps disappear together or not at all.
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

  // Upserts each page in list order inside one transaction: rows with existing ids are updated,
  // new ones inserted. An exception other than a unique-constraint conflict stops the loop and
  // rolls back every item.
  @Override
  public void upsert(final List<TemplatePage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __upsertionAdapterOfTemplatePage.upsert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every page of one edition sorted by pageNum ascending, or an empty list when none
  // match.
  @Override
  public List<TemplatePage> getTemplatePagesByEditionGuid(final String editionGuid) {
    // One bound argument for editionGuid. The query selects all columns, which the strict cursor
    // lookups below require.
    final String _sql = "SELECT * FROM TemplatePage WHERE `editionGuid`=? ORDER BY pageNum";
    // Takes a statement object from Room's shared pool, sized for one argument. It is released in
    // the finally block so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null editionGuid binds NULL, and `editionGuid`=NULL is never true in SQL, so the result is
    // an empty list, not the pages that have no edition.
    if (editionGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, editionGuid);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread. false leaves the cursor uncopied, and null passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws if a
      // column is missing, so a schema that lacks one fails at once instead of returning
      // half-filled pages.
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "articles");
      final int _cursorIndexOfMAdvert = CursorUtil.getColumnIndexOrThrow(_cursor, "mAdverts");
      final int _cursorIndexOfFullPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullPage");
      final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platformId");
      final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTemplateName");
      final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
      final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
      final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
      final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSectionPage");
      final int _cursorIndexOfMPuzzles = CursorUtil.getColumnIndexOrThrow(_cursor, "mPuzzles");
      final int _cursorIndexOfMHyperlinks = CursorUtil.getColumnIndexOrThrow(_cursor, "mHyperlinks");
      final int _cursorIndexOfAppendToUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appendToUrl");
      final int _cursorIndexOfIsPullout = CursorUtil.getColumnIndexOrThrow(_cursor, "pullout");
      final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "customUniqueId");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndexOrThrow(_cursor, "loadedSafely");
      final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjects");
      final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsFileName");
      final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsUrl");
      final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFileName");
      final int _cursorIndexOfIsPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
      final int _cursorIndexOfIsSuggestDoublePageMode = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestDoublePageMode");
      final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFileName");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbsPageId");
      final int _cursorIndexOfViewId = CursorUtil.getColumnIndexOrThrow(_cursor, "viewId");
      final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
      final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNum");
      final int _cursorIndexOfParentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPage");
      // Column `uniqueId` feeds setPubGuid below, mirroring how the writers bind getPubGuid into
      // it.
      final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfIosPid = CursorUtil.getColumnIndexOrThrow(_cursor, "iosPid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfContentDir = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDir");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "isEncrypted");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      // Presized to the cursor's row count, so appending never has to grow the list.
      final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
      // moveToNext starts before the first row and returns false past the last, so an empty result
      // skips the loop and returns an empty list.
      while (_cursor.moveToNext()) {
        final TemplatePage _item;
        // A fresh page per row, filled through setters. A field with no setter call here keeps
        // whatever the no-argument constructor gives it.
        _item = new TemplatePage();
        final String _tmp;
        // Each string is null-checked first, so a stored NULL becomes null instead of depending on
        // what getString returns for NULL.
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLevel);
        }
        _item.setLevel(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSection)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfSection);
        }
        _item.setSection(_tmp_1);
        // Serialized lists are decoded by Converters. A NULL column reaches the converter as null,
        // and what it returns for null becomes the page's articles.
        _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_cursor.isNull(_cursorIndexOfArticles) ? null : _cursor.getString(_cursorIndexOfArticles)));
        _item.setAdverts(Converters.fromStringToTemplateAdvertList(_cursor.isNull(_cursorIndexOfMAdvert) ? null : _cursor.getString(_cursorIndexOfMAdvert)));
        final boolean _tmp_2;
        // Any nonzero integer counts as true, matching the 1/0 the writers store.
        _tmp_2 = _cursor.getInt(_cursorIndexOfFullPage) != 0;
        _item.setFullPage(_tmp_2);
        // Integer columns are read with getInt directly, with no isNull check as the strings have.
        _item.setPlatformId(_cursor.getInt(_cursorIndexOfPlatformId));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfOriginalTemplateName);
        }
        _item.setOriginalTemplateName(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfTemplateName)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfTemplateName);
        }
        _item.setTemplateName(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfSectionColour)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfSectionColour);
        }
        _item.setSectionColour(_tmp_5);
        _item.setOrderBy(_cursor.getInt(_cursorIndexOfOrderBy));
        // The stored text is turned back into the section enum by Converters, the reverse of
        // fromSectionEnumToString.
        _item.setIsSectionPage(Converters.fromStringToSectionEnum(_cursor.isNull(_cursorIndexOfIsSectionPage) ? null : _cursor.getString(_cursorIndexOfIsSectionPage)));
        _item.setPuzzles(Converters.fromStringToTemplatePuzzleList(_cursor.isNull(_cursorIndexOfMPuzzles) ? null : _cursor.getString(_cursorIndexOfMPuzzles)));
        _item.setHyperlinks(Converters.fromStringToList(_cursor.isNull(_cursorIndexOfMHyperlinks) ? null : _cursor.getString(_cursorIndexOfMHyperlinks)));
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAppendToUrl)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfAppendToUrl);
        }
        _item.setAppendToUrl(_tmp_6);
        final boolean _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsPullout) != 0;
        _item.setPullout(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfCustomUniqueId)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfCustomUniqueId);
        }
        _item.setCustomUniqueId(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfAuthor);
        }
        _item.setAuthor(_tmp_9);
        final boolean _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfLoadedSafely) != 0;
        _item.setLoadedSafely(_tmp_10);
        _item.setMediaObjects(Converters.fromStringToMediaObjectList(_cursor.isNull(_cursorIndexOfMediaObjects) ? null : _cursor.getString(_cursorIndexOfMediaObjects)));
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfMediaObjectsFileName);
        }
        _item.setMediaObjectsFileName(_tmp_11);
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfMediaObjectsUrl);
        }
        _item.setMediaObjectsUrl(_tmp_12);
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfPageFileName)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfPageFileName);
        }
        _item.setPageFileName(_tmp_13);
        final boolean _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfIsPreview) != 0;
        _item.setPreview(_tmp_14);
        final boolean _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfIsSuggestDoublePageMode) != 0;
        _item.setSuggestDoublePageMode(_tmp_15);
        final String _tmp_16;
        if (_cursor.isNull(_cursorIndexOfThumbnailFileName)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getString(_cursorIndexOfThumbnailFileName);
        }
        _item.setThumbnailFileName(_tmp_16);
        final String _tmp_17;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _item.setThumbnailUrl(_tmp_17);
        final String _tmp_18;
        if (_cursor.isNull(_cursorIndexOfThumbsPageId)) {
          _tmp_18 = null;
        } else {
          _tmp_18 = _cursor.getString(_cursorIndexOfThumbsPageId);
        }
        _item.setThumbsPageId(_tmp_18);
        final String _tmp_19;
        if (_cursor.isNull(_cursorIndexOfViewId)) {
          _tmp_19 = null;
        } else {
          _tmp_19 = _cursor.getString(_cursorIndexOfViewId);
        }
        _item.setViewId(_tmp_19);
        final String _tmp_20;
        if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getString(_cursorIndexOfEditionGuid);
        }
        _item.setEditionGuid(_tmp_20);
        final String _tmp_21;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmp_21 = null;
        } else {
          _tmp_21 = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmp_21);
        _item.setPageCount(_cursor.getInt(_cursorIndexOfPageCount));
        // pageNum is the ORDER BY key, so consecutive items in the list have non-decreasing page
        // numbers.
        _item.setPageNum(_cursor.getInt(_cursorIndexOfPageNum));
        _item.setParentPage(_cursor.getInt(_cursorIndexOfParentPage));
        final String _tmp_22;
        if (_cursor.isNull(_cursorIndexOfPubGuid)) {
          _tmp_22 = null;
        } else {
          _tmp_22 = _cursor.getString(_cursorIndexOfPubGuid);
        }
        _item.setPubGuid(_tmp_22);
        final String _tmp_23;
        if (_cursor.isNull(_cursorIndexOfIosPid)) {
          _tmp_23 = null;
        } else {
          _tmp_23 = _cursor.getString(_cursorIndexOfIosPid);
        }
        _item.setIosPid(_tmp_23);
        final String _tmp_24;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp_24 = null;
        } else {
          _tmp_24 = _cursor.getString(_cursorIndexOfId);
        }
        // The row's `id` is restored onto the page, so the result can be passed straight to
        // delete, replace or upsert.
        _item.setId(_tmp_24);
        final String _tmp_25;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmp_25 = null;
        } else {
          _tmp_25 = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.setDisplayName(_tmp_25);
        final String _tmp_26;
        if (_cursor.isNull(_cursorIndexOfContentDir)) {
          _tmp_26 = null;
        } else {
          _tmp_26 = _cursor.getString(_cursorIndexOfContentDir);
        }
        _item.setContentDir(_tmp_26);
        final String _tmp_27;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmp_27 = null;
        } else {
          _tmp_27 = _cursor.getString(_cursorIndexOfContentType);
        }
        _item.setContentType(_tmp_27);
        final String _tmp_28;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmp_28 = null;
        } else {
          _tmp_28 = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmp_28);
        final boolean _tmp_29;
        _tmp_29 = _cursor.getInt(_cursorIndexOfIsBookmarked) != 0;
        _item.setIsBookmarked(_tmp_29);
        final boolean _tmp_30;
        _tmp_30 = _cursor.getInt(_cursorIndexOfIsDownloaded) != 0;
        _item.setIsDownloaded(_tmp_30);
        final String _tmp_31;
        if (_cursor.isNull(_cursorIndexOfPageType)) {
          _tmp_31 = null;
        } else {
          _tmp_31 = _cursor.getString(_cursorIndexOfPageType);
        }
        _item.setPageType(_tmp_31);
        final String _tmp_32;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmp_32 = null;
        } else {
          _tmp_32 = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.setUrl(_tmp_32);
        final String _tmp_33;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmp_33 = null;
        } else {
          _tmp_33 = _cursor.getString(_cursorIndexOfKey);
        }
        _item.setKey(_tmp_33);
        final boolean _tmp_34;
        _tmp_34 = _cursor.getInt(_cursorIndexOfIsFromZip) != 0;
        _item.setIsFromZip(_tmp_34);
        final boolean _tmp_35;
        _tmp_35 = _cursor.getInt(_cursorIndexOfIsEncrypted) != 0;
        _item.setIsEncrypted(_tmp_35);
        // lastModified is read as a long, matching bindLong on the write side.
        _item.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
        // Items are added in cursor order, which is the pageNum order the SQL requested.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the statement to the pool even when reading throws; the
      // statement must not be touched after release.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the bookmarked pages of one edition ordered by pageNum. Its row mapping is written out
  // again here rather than shared, so a new column has to be added to each read method separately.
  @Override
  public List<TemplatePage> getBookmarksForEdition(final String editionGuid) {
    // `isBookmarked`== 1 matches only rows the writers stored with 1; SQLite accepts == as =. A
    // null editionGuid again matches nothing.
    final String _sql = "SELECT * FROM TemplatePage WHERE `editionGuid`=? AND `isBookmarked`== 1 ORDER BY pageNum";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (editionGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, editionGuid);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor must contain every column, because the lookups below throw otherwise.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "articles");
      final int _cursorIndexOfMAdvert = CursorUtil.getColumnIndexOrThrow(_cursor, "mAdverts");
      final int _cursorIndexOfFullPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullPage");
      final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platformId");
      final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTemplateName");
      final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
      final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
      final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
      final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSectionPage");
      final int _cursorIndexOfMPuzzles = CursorUtil.getColumnIndexOrThrow(_cursor, "mPuzzles");
      final int _cursorIndexOfMHyperlinks = CursorUtil.getColumnIndexOrThrow(_cursor, "mHyperlinks");
      final int _cursorIndexOfAppendToUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appendToUrl");
      final int _cursorIndexOfIsPullout = CursorUtil.getColumnIndexOrThrow(_cursor, "pullout");
      final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "customUniqueId");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndexOrThrow(_cursor, "loadedSafely");
      final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjects");
      final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsFileName");
      final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsUrl");
      final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFileName");
      final int _cursorIndexOfIsPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
      final int _cursorIndexOfIsSuggestDoublePageMode = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestDoublePageMode");
      final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFileName");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbsPageId");
      final int _cursorIndexOfViewId = CursorUtil.getColumnIndexOrThrow(_cursor, "viewId");
      final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
      final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNum");
      final int _cursorIndexOfParentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPage");
      // `uniqueId` is read into the pubGuid field, as in the other readers.
      final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfIosPid = CursorUtil.getColumnIndexOrThrow(_cursor, "iosPid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfContentDir = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDir");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "isEncrypted");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      // The list is presized to the number of bookmarked rows found.
      final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TemplatePage _item;
        _item = new TemplatePage();
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLevel);
        }
        _item.setLevel(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSection)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfSection);
        }
        _item.setSection(_tmp_1);
        // Articles, adverts, puzzles, hyperlinks and media objects are all decoded from their
        // stored text through Converters.
        _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_cursor.isNull(_cursorIndexOfArticles) ? null : _cursor.getString(_cursorIndexOfArticles)));
        _item.setAdverts(Converters.fromStringToTemplateAdvertList(_cursor.isNull(_cursorIndexOfMAdvert) ? null : _cursor.getString(_cursorIndexOfMAdvert)));
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFullPage) != 0;
        _item.setFullPage(_tmp_2);
        _item.setPlatformId(_cursor.getInt(_cursorIndexOfPlatformId));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfOriginalTemplateName);
        }
        _item.setOriginalTemplateName(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfTemplateName)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfTemplateName);
        }
        _item.setTemplateName(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfSectionColour)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfSectionColour);
        }
        _item.setSectionColour(_tmp_5);
        _item.setOrderBy(_cursor.getInt(_cursorIndexOfOrderBy));
        _item.setIsSectionPage(Converters.fromStringToSectionEnum(_cursor.isNull(_cursorIndexOfIsSectionPage) ? null : _cursor.getString(_cursorIndexOfIsSectionPage)));
        _item.setPuzzles(Converters.fromStringToTemplatePuzzleList(_cursor.isNull(_cursorIndexOfMPuzzles) ? null : _cursor.getString(_cursorIndexOfMPuzzles)));
        _item.setHyperlinks(Converters.fromStringToList(_cursor.isNull(_cursorIndexOfMHyperlinks) ? null : _cursor.getString(_cursorIndexOfMHyperlinks)));
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAppendToUrl)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfAppendToUrl);
        }
        _item.setAppendToUrl(_tmp_6);
        final boolean _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsPullout) != 0;
        _item.setPullout(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfCustomUniqueId)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfCustomUniqueId);
        }
        _item.setCustomUniqueId(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfAuthor);
        }
        _item.setAuthor(_tmp_9);
        final boolean _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfLoadedSafely) != 0;
        _item.setLoadedSafely(_tmp_10);
        _item.setMediaObjects(Converters.fromStringToMediaObjectList(_cursor.isNull(_cursorIndexOfMediaObjects) ? null : _cursor.getString(_cursorIndexOfMediaObjects)));
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfMediaObjectsFileName);
        }
        _item.setMediaObjectsFileName(_tmp_11);
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfMediaObjectsUrl);
        }
        _item.setMediaObjectsUrl(_tmp_12);
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfPageFileName)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfPageFileName);
        }
        _item.setPageFileName(_tmp_13);
        final boolean _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfIsPreview) != 0;
        _item.setPreview(_tmp_14);
        final boolean _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfIsSuggestDoublePageMode) != 0;
        _item.setSuggestDoublePageMode(_tmp_15);
        final String _tmp_16;
        if (_cursor.isNull(_cursorIndexOfThumbnailFileName)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getString(_cursorIndexOfThumbnailFileName);
        }
        _item.setThumbnailFileName(_tmp_16);
        final String _tmp_17;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _item.setThumbnailUrl(_tmp_17);
        final String _tmp_18;
        if (_cursor.isNull(_cursorIndexOfThumbsPageId)) {
          _tmp_18 = null;
        } else {
          _tmp_18 = _cursor.getString(_cursorIndexOfThumbsPageId);
        }
        _item.setThumbsPageId(_tmp_18);
        final String _tmp_19;
        if (_cursor.isNull(_cursorIndexOfViewId)) {
          _tmp_19 = null;
        } else {
          _tmp_19 = _cursor.getString(_cursorIndexOfViewId);
        }
        _item.setViewId(_tmp_19);
        final String _tmp_20;
        if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getString(_cursorIndexOfEditionGuid);
        }
        _item.setEditionGuid(_tmp_20);
        final String _tmp_21;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmp_21 = null;
        } else {
          _tmp_21 = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmp_21);
        _item.setPageCount(_cursor.getInt(_cursorIndexOfPageCount));
        _item.setPageNum(_cursor.getInt(_cursorIndexOfPageNum));
        _item.setParentPage(_cursor.getInt(_cursorIndexOfParentPage));
        final String _tmp_22;
        if (_cursor.isNull(_cursorIndexOfPubGuid)) {
          _tmp_22 = null;
        } else {
          _tmp_22 = _cursor.getString(_cursorIndexOfPubGuid);
        }
        _item.setPubGuid(_tmp_22);
        final String _tmp_23;
        if (_cursor.isNull(_cursorIndexOfIosPid)) {
          _tmp_23 = null;
        } else {
          _tmp_23 = _cursor.getString(_cursorIndexOfIosPid);
        }
        _item.setIosPid(_tmp_23);
        final String _tmp_24;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp_24 = null;
        } else {
          _tmp_24 = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmp_24);
        final String _tmp_25;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmp_25 = null;
        } else {
          _tmp_25 = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.setDisplayName(_tmp_25);
        final String _tmp_26;
        if (_cursor.isNull(_cursorIndexOfContentDir)) {
          _tmp_26 = null;
        } else {
          _tmp_26 = _cursor.getString(_cursorIndexOfContentDir);
        }
        _item.setContentDir(_tmp_26);
        final String _tmp_27;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmp_27 = null;
        } else {
          _tmp_27 = _cursor.getString(_cursorIndexOfContentType);
        }
        _item.setContentType(_tmp_27);
        final String _tmp_28;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmp_28 = null;
        } else {
          _tmp_28 = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmp_28);
        final boolean _tmp_29;
        // Every page in this result reads back as bookmarked, since the WHERE clause selected only
        // rows holding 1.
        _tmp_29 = _cursor.getInt(_cursorIndexOfIsBookmarked) != 0;
        _item.setIsBookmarked(_tmp_29);
        final boolean _tmp_30;
        _tmp_30 = _cursor.getInt(_cursorIndexOfIsDownloaded) != 0;
        _item.setIsDownloaded(_tmp_30);
        final String _tmp_31;
        if (_cursor.isNull(_cursorIndexOfPageType)) {
          _tmp_31 = null;
        } else {
          _tmp_31 = _cursor.getString(_cursorIndexOfPageType);
        }
        _item.setPageType(_tmp_31);
        final String _tmp_32;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmp_32 = null;
        } else {
          _tmp_32 = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.setUrl(_tmp_32);
        final String _tmp_33;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmp_33 = null;
        } else {
          _tmp_33 = _cursor.getString(_cursorIndexOfKey);
        }
        _item.setKey(_tmp_33);
        final boolean _tmp_34;
        _tmp_34 = _cursor.getInt(_cursorIndexOfIsFromZip) != 0;
        _item.setIsFromZip(_tmp_34);
        final boolean _tmp_35;
        _tmp_35 = _cursor.getInt(_cursorIndexOfIsEncrypted) != 0;
        _item.setIsEncrypted(_tmp_35);
        _item.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
        // Rows are appended in pageNum order.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released on every exit path.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns bookmarked pages across all editions, sorted only by pageNum, so pages from different
  // editions that share a page number sit next to each other in no defined relative order.
  @Override
  public List<TemplatePage> getAllBookmarks() {
    final String _sql = "SELECT * FROM TemplatePage WHERE `isBookmarked`== 1 ORDER BY pageNum";
    // Acquired with zero arguments because the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No arguments are bound before the query runs.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "articles");
      final int _cursorIndexOfMAdvert = CursorUtil.getColumnIndexOrThrow(_cursor, "mAdverts");
      final int _cursorIndexOfFullPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullPage");
      final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platformId");
      final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTemplateName");
      final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
      final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
      final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
      final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSectionPage");
      final int _cursorIndexOfMPuzzles = CursorUtil.getColumnIndexOrThrow(_cursor, "mPuzzles");
      final int _cursorIndexOfMHyperlinks = CursorUtil.getColumnIndexOrThrow(_cursor, "mHyperlinks");
      final int _cursorIndexOfAppendToUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appendToUrl");
      final int _cursorIndexOfIsPullout = CursorUtil.getColumnIndexOrThrow(_cursor, "pullout");
      final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "customUniqueId");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndexOrThrow(_cursor, "loadedSafely");
      final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjects");
      final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsFileName");
      final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsUrl");
      final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFileName");
      final int _cursorIndexOfIsPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
      final int _cursorIndexOfIsSuggestDoublePageMode = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestDoublePageMode");
      final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFileName");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbsPageId");
      final int _cursorIndexOfViewId = CursorUtil.getColumnIndexOrThrow(_cursor, "viewId");
      final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
      final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNum");
      final int _cursorIndexOfParentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPage");
      final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfIosPid = CursorUtil.getColumnIndexOrThrow(_cursor, "iosPid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfContentDir = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDir");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
      final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip");
      final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "isEncrypted");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      // Sized to the count of bookmarked rows in the whole table.
      final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TemplatePage _item;
        _item = new TemplatePage();
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLevel)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLevel);
        }
        _item.setLevel(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSection)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfSection);
        }
        _item.setSection(_tmp_1);
        _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_cursor.isNull(_cursorIndexOfArticles) ? null : _cursor.getString(_cursorIndexOfArticles)));
        _item.setAdverts(Converters.fromStringToTemplateAdvertList(_cursor.isNull(_cursorIndexOfMAdvert) ? null : _cursor.getString(_cursorIndexOfMAdvert)));
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFullPage) != 0;
        _item.setFullPage(_tmp_2);
        _item.setPlatformId(_cursor.getInt(_cursorIndexOfPlatformId));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfOriginalTemplateName);
        }
        _item.setOriginalTemplateName(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfTemplateName)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfTemplateName);
        }
        _item.setTemplateName(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfSectionColour)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfSectionColour);
        }
        _item.setSectionColour(_tmp_5);
        _item.setOrderBy(_cursor.getInt(_cursorIndexOfOrderBy));
        // The section enum is restored from its stored text.
        _item.setIsSectionPage(Converters.fromStringToSectionEnum(_cursor.isNull(_cursorIndexOfIsSectionPage) ? null : _cursor.getString(_cursorIndexOfIsSectionPage)));
        _item.setPuzzles(Converters.fromStringToTemplatePuzzleList(_cursor.isNull(_cursorIndexOfMPuzzles) ? null : _cursor.getString(_cursorIndexOfMPuzzles)));
        _item.setHyperlinks(Converters.fromStringToList(_cursor.isNull(_cursorIndexOfMHyperlinks) ? null : _cursor.getString(_cursorIndexOfMHyperlinks)));
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAppendToUrl)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfAppendToUrl);
        }
        _item.setAppendToUrl(_tmp_6);
        final boolean _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsPullout) != 0;
        _item.setPullout(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfCustomUniqueId)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfCustomUniqueId);
        }
        _item.setCustomUniqueId(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfAuthor);
        }
        _item.setAuthor(_tmp_9);
        final boolean _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfLoadedSafely) != 0;
        _item.setLoadedSafely(_tmp_10);
        _item.setMediaObjects(Converters.fromStringToMediaObjectList(_cursor.isNull(_cursorIndexOfMediaObjects) ? null : _cursor.getString(_cursorIndexOfMediaObjects)));
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfMediaObjectsFileName);
        }
        _item.setMediaObjectsFileName(_tmp_11);
        final String _tmp_12;
        if (_cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getString(_cursorIndexOfMediaObjectsUrl);
        }
        _item.setMediaObjectsUrl(_tmp_12);
        final String _tmp_13;
        if (_cursor.isNull(_cursorIndexOfPageFileName)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getString(_cursorIndexOfPageFileName);
        }
        _item.setPageFileName(_tmp_13);
        final boolean _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfIsPreview) != 0;
        _item.setPreview(_tmp_14);
        final boolean _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfIsSuggestDoublePageMode) != 0;
        _item.setSuggestDoublePageMode(_tmp_15);
        final String _tmp_16;
        if (_cursor.isNull(_cursorIndexOfThumbnailFileName)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getString(_cursorIndexOfThumbnailFileName);
        }
        _item.setThumbnailFileName(_tmp_16);
        final String _tmp_17;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmp_17 = null;
        } else {
          _tmp_17 = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        _item.setThumbnailUrl(_tmp_17);
        final String _tmp_18;
        if (_cursor.isNull(_cursorIndexOfThumbsPageId)) {
          _tmp_18 = null;
        } else {
          _tmp_18 = _cursor.getString(_cursorIndexOfThumbsPageId);
        }
        _item.setThumbsPageId(_tmp_18);
        final String _tmp_19;
        if (_cursor.isNull(_cursorIndexOfViewId)) {
          _tmp_19 = null;
        } else {
          _tmp_19 = _cursor.getString(_cursorIndexOfViewId);
        }
        _item.setViewId(_tmp_19);
        final String _tmp_20;
        if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getString(_cursorIndexOfEditionGuid);
        }
        _item.setEditionGuid(_tmp_20);
        final String _tmp_21;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmp_21 = null;
        } else {
          _tmp_21 = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmp_21);
        _item.setPageCount(_cursor.getInt(_cursorIndexOfPageCount));
        _item.setPageNum(_cursor.getInt(_cursorIndexOfPageNum));
        _item.setParentPage(_cursor.getInt(_cursorIndexOfParentPage));
        final String _tmp_22;
        if (_cursor.isNull(_cursorIndexOfPubGuid)) {
          _tmp_22 = null;
        } else {
          _tmp_22 = _cursor.getString(_cursorIndexOfPubGuid);
        }
        _item.setPubGuid(_tmp_22);
        final String _tmp_23;
        if (_cursor.isNull(_cursorIndexOfIosPid)) {
          _tmp_23 = null;
        } else {
          _tmp_23 = _cursor.getString(_cursorIndexOfIosPid);
        }
        _item.setIosPid(_tmp_23);
        final String _tmp_24;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp_24 = null;
        } else {
          _tmp_24 = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmp_24);
        final String _tmp_25;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmp_25 = null;
        } else {
          _tmp_25 = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.setDisplayName(_tmp_25);
        final String _tmp_26;
        if (_cursor.isNull(_cursorIndexOfContentDir)) {
          _tmp_26 = null;
        } else {
          _tmp_26 = _cursor.getString(_cursorIndexOfContentDir);
        }
        _item.setContentDir(_tmp_26);
        final String _tmp_27;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmp_27 = null;
        } else {
          _tmp_27 = _cursor.getString(_cursorIndexOfContentType);
        }
        _item.setContentType(_tmp_27);
        final String _tmp_28;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmp_28 = null;
        } else {
          _tmp_28 = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmp_28);
        final boolean _tmp_29;
        _tmp_29 = _cursor.getInt(_cursorIndexOfIsBookmarked) != 0;
        _item.setIsBookmarked(_tmp_29);
        final boolean _tmp_30;
        _tmp_30 = _cursor.getInt(_cursorIndexOfIsDownloaded) != 0;
        _item.setIsDownloaded(_tmp_30);
        final String _tmp_31;
        if (_cursor.isNull(_cursorIndexOfPageType)) {
          _tmp_31 = null;
        } else {
          _tmp_31 = _cursor.getString(_cursorIndexOfPageType);
        }
        _item.setPageType(_tmp_31);
        final String _tmp_32;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmp_32 = null;
        } else {
          _tmp_32 = _cursor.getString(_cursorIndexOfUrl);
        }
        _item.setUrl(_tmp_32);
        final String _tmp_33;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmp_33 = null;
        } else {
          _tmp_33 = _cursor.getString(_cursorIndexOfKey);
        }
        _item.setKey(_tmp_33);
        final boolean _tmp_34;
        _tmp_34 = _cursor.getInt(_cursorIndexOfIsFromZip) != 0;
        _item.setIsFromZip(_tmp_34);
        final boolean _tmp_35;
        _tmp_35 = _cursor.getInt(_cursorIndexOfIsEncrypted) != 0;
        _item.setIsEncrypted(_tmp_35);
        // lastModified is restored with its full long range.
        _item.setLastModified(_cursor.getLong(_cursorIndexOfLastModified));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs even if a converter throws partway through a row.
      _cursor.close();
      _statement.release();
    }
  }

  // Runs a caller-built query and reads the first column of its first row as an integer, returning
  // true when it is nonzero and false when it is zero or the query returns no rows. The result
  // depends entirely on what the supplied SQL selects.
  @Override
  public boolean delete(final androidx.sqlite.db.SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The query object comes from the caller, so its argument binding and lifetime belong to the
    // caller; only the cursor is closed here.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final boolean _result;
      // moveToFirst returns false on an empty result, which maps to false.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        // Only column 0 of the first row is read; further columns and rows are ignored. A query
        // yielding a single row with 3 returns true, and one with 0 returns false.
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

  // Runs a caller-built query and maps its first row to a page, or returns null when there is no
  // row; additional rows are ignored.
  @Override
  TemplatePage get(final androidx.sqlite.db.SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Mapping goes through the lenient converter below, so the query may select any subset of
      // the page's columns.
      return _cursor.moveToFirst() ? __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  // Runs a caller-built query and maps every row to a page in cursor order; an empty result gives
  // an empty list.
  @Override
  List<TemplatePage> getList(final androidx.sqlite.db.SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Wraps a caller-built query in LiveData that re-runs it whenever any of the listed tables is
  // written, delivering the first row as a page or null.
  @Override
  LiveData<TemplatePage> getLive(final SupportSQLiteQuery _internalQuery) {
    // Invalidation watches seven tables, not just `TemplatePage`, so a write to any of them
    // triggers a re-query even when this page did not change. false means the query is not run
    // inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","TemplatePullout"}, false, new Callable<TemplatePage>() {
      public TemplatePage call() throws Exception {
        // Room runs this callable on its query executor each time the LiveData becomes active or a
        // watched table is invalidated, opening a fresh cursor per run.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          return _cursor.moveToFirst() ? __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(_cursor) : null;
        } finally {
          // Each run closes its own cursor, while the query object stays alive for the next run.
          _cursor.close();
        }
      }
    });
  }

  // Delivers every row of the caller-built query, in cursor order, as a new list on each re-run,
  // watching the same seven tables.
  @Override
  LiveData<List<TemplatePage>> getLiveList(final SupportSQLiteQuery _internalQuery) {
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","TemplatePullout"}, false, new Callable<List<TemplatePage>>() {
      public List<TemplatePage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // A new list per run, so observers never receive a list that is still being filled.
          final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Reads the query's first column of row one as a flag: a result of 1 gives true, while 0 or an
  // empty result gives false, so a query that selects `isBookmarked` for a page that is not stored
  // yields false.
  @Override
  public boolean isBookmarkedQuery(final androidx.sqlite.db.SupportSQLiteQuery query) {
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

  // Lists converter classes Room would have to instantiate for this class. It is empty because
  // every Converters call here is static.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps the cursor's current row to a new page, tolerating missing columns. The cursor must
  // already be positioned on a row; this method never moves it. get, getList, getLive and
  // getLiveList use it, since their caller-built queries may select only some columns.
  private TemplatePage __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(
      final Cursor cursor) {
    final TemplatePage _entity;
    // getColumnIndex returns -1 for a missing column instead of throwing, which each guard below
    // checks.
    final int _cursorIndexOfLevel = CursorUtil.getColumnIndex(cursor, "level");
    final int _cursorIndexOfSection = CursorUtil.getColumnIndex(cursor, "section");
    final int _cursorIndexOfArticles = CursorUtil.getColumnIndex(cursor, "articles");
    final int _cursorIndexOfMAdvert = CursorUtil.getColumnIndex(cursor, "mAdverts");
    final int _cursorIndexOfFullPage = CursorUtil.getColumnIndex(cursor, "isFullPage");
    final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndex(cursor, "platformId");
    final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndex(cursor, "originalTemplateName");
    final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndex(cursor, "templateName");
    final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndex(cursor, "sectionColour");
    final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndex(cursor, "orderBy");
    final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndex(cursor, "isSectionPage");
    final int _cursorIndexOfMPuzzles = CursorUtil.getColumnIndex(cursor, "mPuzzles");
    final int _cursorIndexOfMHyperlinks = CursorUtil.getColumnIndex(cursor, "mHyperlinks");
    final int _cursorIndexOfAppendToUrl = CursorUtil.getColumnIndex(cursor, "appendToUrl");
    final int _cursorIndexOfIsPullout = CursorUtil.getColumnIndex(cursor, "pullout");
    final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndex(cursor, "customUniqueId");
    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndex(cursor, "author");
    final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndex(cursor, "loadedSafely");
    final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndex(cursor, "mediaObjects");
    final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndex(cursor, "mediaObjectsFileName");
    final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndex(cursor, "mediaObjectsUrl");
    final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndex(cursor, "pageFileName");
    final int _cursorIndexOfIsPreview = CursorUtil.getColumnIndex(cursor, "preview");
    final int _cursorIndexOfIsSuggestDoublePageMode = CursorUtil.getColumnIndex(cursor, "suggestDoublePageMode");
    final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndex(cursor, "thumbnailFileName");
    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndex(cursor, "thumbnailUrl");
    final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndex(cursor, "thumbsPageId");
    final int _cursorIndexOfViewId = CursorUtil.getColumnIndex(cursor, "viewId");
    final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndex(cursor, "editionGuid");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfPageCount = CursorUtil.getColumnIndex(cursor, "pageCount");
    final int _cursorIndexOfPageNum = CursorUtil.getColumnIndex(cursor, "pageNum");
    final int _cursorIndexOfParentPage = CursorUtil.getColumnIndex(cursor, "parentPage");
    // `uniqueId` again maps to the pubGuid field.
    final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndex(cursor, "uniqueId");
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
    // The page is created before any field is read, so every field whose column is absent keeps
    // its constructor default.
    _entity = new TemplatePage();
    // Level is set only when its column exists. A query selecting just `id` and `name` yields a
    // page on which only setId and setName were called.
    if (_cursorIndexOfLevel != -1) {
      final String _tmpLevel;
      if (cursor.isNull(_cursorIndexOfLevel)) {
        _tmpLevel = null;
      } else {
        _tmpLevel = cursor.getString(_cursorIndexOfLevel);
      }
      _entity.setLevel(_tmpLevel);
    }
    if (_cursorIndexOfSection != -1) {
      final String _tmpSection;
      if (cursor.isNull(_cursorIndexOfSection)) {
        _tmpSection = null;
      } else {
        _tmpSection = cursor.getString(_cursorIndexOfSection);
      }
      _entity.setSection(_tmpSection);
    }
    // The article list is decoded only when its column was selected; otherwise setArticles is
    // never called.
    if (_cursorIndexOfArticles != -1) {
      _entity.setArticles(Converters.fromStringToTemplateArticleStubsList(cursor.isNull(_cursorIndexOfArticles) ? null : cursor.getString(_cursorIndexOfArticles)));
    }
    if (_cursorIndexOfMAdvert != -1) {
      _entity.setAdverts(Converters.fromStringToTemplateAdvertList(cursor.isNull(_cursorIndexOfMAdvert) ? null : cursor.getString(_cursorIndexOfMAdvert)));
    }
    // The isFullPage column is read with the same nonzero-is-true rule as the strict readers.
    if (_cursorIndexOfFullPage != -1) {
      final boolean _tmpIsFullPage;
      _tmpIsFullPage = cursor.getInt(_cursorIndexOfFullPage) != 0;
      _entity.setFullPage(_tmpIsFullPage);
    }
    if (_cursorIndexOfPlatformId != -1) {
      final int _tmpPlatformId;
      _tmpPlatformId = cursor.getInt(_cursorIndexOfPlatformId);
      _entity.setPlatformId(_tmpPlatformId);
    }
    if (_cursorIndexOfOriginalTemplateName != -1) {
      final String _tmpOriginalTemplateName;
      if (cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
        _tmpOriginalTemplateName = null;
      } else {
        _tmpOriginalTemplateName = cursor.getString(_cursorIndexOfOriginalTemplateName);
      }
      _entity.setOriginalTemplateName(_tmpOriginalTemplateName);
    }
    if (_cursorIndexOfTemplateName != -1) {
      final String _tmpTemplateName;
      if (cursor.isNull(_cursorIndexOfTemplateName)) {
        _tmpTemplateName = null;
      } else {
        _tmpTemplateName = cursor.getString(_cursorIndexOfTemplateName);
      }
      _entity.setTemplateName(_tmpTemplateName);
    }
    if (_cursorIndexOfSectionColour != -1) {
      final String _tmpSectionColour;
      if (cursor.isNull(_cursorIndexOfSectionColour)) {
        _tmpSectionColour = null;
      } else {
        _tmpSectionColour = cursor.getString(_cursorIndexOfSectionColour);
      }
      _entity.setSectionColour(_tmpSectionColour);
    }
    if (_cursorIndexOfOrderBy != -1) {
      final int _tmpOrderBy;
      _tmpOrderBy = cursor.getInt(_cursorIndexOfOrderBy);
      _entity.setOrderBy(_tmpOrderBy);
    }
    // The enum is decoded through Converters only when its column is present.
    if (_cursorIndexOfIsSectionPage != -1) {
      _entity.setIsSectionPage(Converters.fromStringToSectionEnum(cursor.isNull(_cursorIndexOfIsSectionPage) ? null : cursor.getString(_cursorIndexOfIsSectionPage)));
    }
    if (_cursorIndexOfMPuzzles != -1) {
      _entity.setPuzzles(Converters.fromStringToTemplatePuzzleList(cursor.isNull(_cursorIndexOfMPuzzles) ? null : cursor.getString(_cursorIndexOfMPuzzles)));
    }
    if (_cursorIndexOfMHyperlinks != -1) {
      _entity.setHyperlinks(Converters.fromStringToList(cursor.isNull(_cursorIndexOfMHyperlinks) ? null : cursor.getString(_cursorIndexOfMHyperlinks)));
    }
    if (_cursorIndexOfAppendToUrl != -1) {
      final String _tmpAppendToUrl;
      if (cursor.isNull(_cursorIndexOfAppendToUrl)) {
        _tmpAppendToUrl = null;
      } else {
        _tmpAppendToUrl = cursor.getString(_cursorIndexOfAppendToUrl);
      }
      _entity.setAppendToUrl(_tmpAppendToUrl);
    }
    // The pullout flag is read from column `pullout` when it was selected.
    if (_cursorIndexOfIsPullout != -1) {
      final boolean _tmpIsPullout;
      _tmpIsPullout = cursor.getInt(_cursorIndexOfIsPullout) != 0;
      _entity.setPullout(_tmpIsPullout);
    }
    if (_cursorIndexOfCustomUniqueId != -1) {
      final String _tmpCustomUniqueId;
      if (cursor.isNull(_cursorIndexOfCustomUniqueId)) {
        _tmpCustomUniqueId = null;
      } else {
        _tmpCustomUniqueId = cursor.getString(_cursorIndexOfCustomUniqueId);
      }
      _entity.setCustomUniqueId(_tmpCustomUniqueId);
    }
    if (_cursorIndexOfAuthor != -1) {
      final String _tmpAuthor;
      if (cursor.isNull(_cursorIndexOfAuthor)) {
        _tmpAuthor = null;
      } else {
        _tmpAuthor = cursor.getString(_cursorIndexOfAuthor);
      }
      _entity.setAuthor(_tmpAuthor);
    }
    if (_cursorIndexOfLoadedSafely != -1) {
      final boolean _tmpLoadedSafely;
      _tmpLoadedSafely = cursor.getInt(_cursorIndexOfLoadedSafely) != 0;
      _entity.setLoadedSafely(_tmpLoadedSafely);
    }
    if (_cursorIndexOfMediaObjects != -1) {
      _entity.setMediaObjects(Converters.fromStringToMediaObjectList(cursor.isNull(_cursorIndexOfMediaObjects) ? null : cursor.getString(_cursorIndexOfMediaObjects)));
    }
    if (_cursorIndexOfMediaObjectsFileName != -1) {
      final String _tmpMediaObjectsFileName;
      if (cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
        _tmpMediaObjectsFileName = null;
      } else {
        _tmpMediaObjectsFileName = cursor.getString(_cursorIndexOfMediaObjectsFileName);
      }
      _entity.setMediaObjectsFileName(_tmpMediaObjectsFileName);
    }
    if (_cursorIndexOfMediaObjectsUrl != -1) {
      final String _tmpMediaObjectsUrl;
      if (cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
        _tmpMediaObjectsUrl = null;
      } else {
        _tmpMediaObjectsUrl = cursor.getString(_cursorIndexOfMediaObjectsUrl);
      }
      _entity.setMediaObjectsUrl(_tmpMediaObjectsUrl);
    }
    if (_cursorIndexOfPageFileName != -1) {
      final String _tmpPageFileName;
      if (cursor.isNull(_cursorIndexOfPageFileName)) {
        _tmpPageFileName = null;
      } else {
        _tmpPageFileName = cursor.getString(_cursorIndexOfPageFileName);
      }
      _entity.setPageFileName(_tmpPageFileName);
    }
    if (_cursorIndexOfIsPreview != -1) {
      final boolean _tmpIsPreview;
      _tmpIsPreview = cursor.getInt(_cursorIndexOfIsPreview) != 0;
      _entity.setPreview(_tmpIsPreview);
    }
    if (_cursorIndexOfIsSuggestDoublePageMode != -1) {
      final boolean _tmpIsSuggestDoublePageMode;
      _tmpIsSuggestDoublePageMode = cursor.getInt(_cursorIndexOfIsSuggestDoublePageMode) != 0;
      _entity.setSuggestDoublePageMode(_tmpIsSuggestDoublePageMode);
    }
    if (_cursorIndexOfThumbnailFileName != -1) {
      final String _tmpThumbnailFileName;
      if (cursor.isNull(_cursorIndexOfThumbnailFileName)) {
        _tmpThumbnailFileName = null;
      } else {
        _tmpThumbnailFileName = cursor.getString(_cursorIndexOfThumbnailFileName);
      }
      _entity.setThumbnailFileName(_tmpThumbnailFileName);
    }
    if (_cursorIndexOfThumbnailUrl != -1) {
      final String _tmpThumbnailUrl;
      if (cursor.isNull(_cursorIndexOfThumbnailUrl)) {
        _tmpThumbnailUrl = null;
      } else {
        _tmpThumbnailUrl = cursor.getString(_cursorIndexOfThumbnailUrl);
      }
      _entity.setThumbnailUrl(_tmpThumbnailUrl);
    }
    if (_cursorIndexOfThumbsPageId != -1) {
      final String _tmpThumbsPageId;
      if (cursor.isNull(_cursorIndexOfThumbsPageId)) {
        _tmpThumbsPageId = null;
      } else {
        _tmpThumbsPageId = cursor.getString(_cursorIndexOfThumbsPageId);
      }
      _entity.setThumbsPageId(_tmpThumbsPageId);
    }
    if (_cursorIndexOfViewId != -1) {
      final String _tmpViewId;
      if (cursor.isNull(_cursorIndexOfViewId)) {
        _tmpViewId = null;
      } else {
        _tmpViewId = cursor.getString(_cursorIndexOfViewId);
      }
      _entity.setViewId(_tmpViewId);
    }
    if (_cursorIndexOfEditionGuid != -1) {
      final String _tmpEditionGuid;
      if (cursor.isNull(_cursorIndexOfEditionGuid)) {
        _tmpEditionGuid = null;
      } else {
        _tmpEditionGuid = cursor.getString(_cursorIndexOfEditionGuid);
      }
      _entity.setEditionGuid(_tmpEditionGuid);
    }
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
      _entity.setName(_tmpName);
    }
    if (_cursorIndexOfPageCount != -1) {
      final int _tmpPageCount;
      _tmpPageCount = cursor.getInt(_cursorIndexOfPageCount);
      _entity.setPageCount(_tmpPageCount);
    }
    // pageNum is set only when selected; a query without it leaves the constructor's value.
    if (_cursorIndexOfPageNum != -1) {
      final int _tmpPageNum;
      _tmpPageNum = cursor.getInt(_cursorIndexOfPageNum);
      _entity.setPageNum(_tmpPageNum);
    }
    if (_cursorIndexOfParentPage != -1) {
      final int _tmpParentPage;
      _tmpParentPage = cursor.getInt(_cursorIndexOfParentPage);
      _entity.setParentPage(_tmpParentPage);
    }
    if (_cursorIndexOfPubGuid != -1) {
      final String _tmpPubGuid;
      if (cursor.isNull(_cursorIndexOfPubGuid)) {
        _tmpPubGuid = null;
      } else {
        _tmpPubGuid = cursor.getString(_cursorIndexOfPubGuid);
      }
      _entity.setPubGuid(_tmpPubGuid);
    }
    if (_cursorIndexOfIosPid != -1) {
      final String _tmpIosPid;
      if (cursor.isNull(_cursorIndexOfIosPid)) {
        _tmpIosPid = null;
      } else {
        _tmpIosPid = cursor.getString(_cursorIndexOfIosPid);
      }
      _entity.setIosPid(_tmpIosPid);
    }
    // id is optional here too, so a page built from a narrow projection may lack the key that
    // delete and replace match on.
    if (_cursorIndexOfId != -1) {
      final String _tmpId;
      if (cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getString(_cursorIndexOfId);
      }
      _entity.setId(_tmpId);
    }
    if (_cursorIndexOfDisplayName != -1) {
      final String _tmpDisplayName;
      if (cursor.isNull(_cursorIndexOfDisplayName)) {
        _tmpDisplayName = null;
      } else {
        _tmpDisplayName = cursor.getString(_cursorIndexOfDisplayName);
      }
      _entity.setDisplayName(_tmpDisplayName);
    }
    if (_cursorIndexOfContentDir != -1) {
      final String _tmpContentDir;
      if (cursor.isNull(_cursorIndexOfContentDir)) {
        _tmpContentDir = null;
      } else {
        _tmpContentDir = cursor.getString(_cursorIndexOfContentDir);
      }
      _entity.setContentDir(_tmpContentDir);
    }
    if (_cursorIndexOfContentType != -1) {
      final String _tmpContentType;
      if (cursor.isNull(_cursorIndexOfContentType)) {
        _tmpContentType = null;
      } else {
        _tmpContentType = cursor.getString(_cursorIndexOfContentType);
      }
      _entity.setContentType(_tmpContentType);
    }
    if (_cursorIndexOfFileName != -1) {
      final String _tmpFileName;
      if (cursor.isNull(_cursorIndexOfFileName)) {
        _tmpFileName = null;
      } else {
        _tmpFileName = cursor.getString(_cursorIndexOfFileName);
      }
      _entity.setFileName(_tmpFileName);
    }
    // isBookmarked comes back as true for any nonzero stored value.
    if (_cursorIndexOfIsBookmarked != -1) {
      final boolean _tmpIsBookmarked;
      _tmpIsBookmarked = cursor.getInt(_cursorIndexOfIsBookmarked) != 0;
      _entity.setIsBookmarked(_tmpIsBookmarked);
    }
    if (_cursorIndexOfIsDownloaded != -1) {
      final boolean _tmpIsDownloaded;
      _tmpIsDownloaded = cursor.getInt(_cursorIndexOfIsDownloaded) != 0;
      _entity.setIsDownloaded(_tmpIsDownloaded);
    }
    if (_cursorIndexOfPageType != -1) {
      final String _tmpPageType;
      if (cursor.isNull(_cursorIndexOfPageType)) {
        _tmpPageType = null;
      } else {
        _tmpPageType = cursor.getString(_cursorIndexOfPageType);
      }
      _entity.setPageType(_tmpPageType);
    }
    if (_cursorIndexOfUrl != -1) {
      final String _tmpUrl;
      if (cursor.isNull(_cursorIndexOfUrl)) {
        _tmpUrl = null;
      } else {
        _tmpUrl = cursor.getString(_cursorIndexOfUrl);
      }
      _entity.setUrl(_tmpUrl);
    }
    if (_cursorIndexOfKey != -1) {
      final String _tmpKey;
      if (cursor.isNull(_cursorIndexOfKey)) {
        _tmpKey = null;
      } else {
        _tmpKey = cursor.getString(_cursorIndexOfKey);
      }
      _entity.setKey(_tmpKey);
    }
    if (_cursorIndexOfIsFromZip != -1) {
      final boolean _tmpIsFromZip;
      _tmpIsFromZip = cursor.getInt(_cursorIndexOfIsFromZip) != 0;
      _entity.setIsFromZip(_tmpIsFromZip);
    }
    if (_cursorIndexOfIsEncrypted != -1) {
      final boolean _tmpIsEncrypted;
      _tmpIsEncrypted = cursor.getInt(_cursorIndexOfIsEncrypted) != 0;
      _entity.setIsEncrypted(_tmpIsEncrypted);
    }
    // lastModified is the last of the 48 columns checked.
    if (_cursorIndexOfLastModified != -1) {
      final long _tmpLastModified;
      _tmpLastModified = cursor.getLong(_cursorIndexOfLastModified);
      _entity.setLastModified(_tmpLastModified);
    }
    // Returns the partly or fully filled page, which is never null.
    return _entity;
  }
}
