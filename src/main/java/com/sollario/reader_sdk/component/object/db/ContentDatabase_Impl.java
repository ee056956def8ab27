/*
 * Sets up the Room database behind nine tables: ReaderPage, ReaderEdition, PopupPage, PageZero,
 * TemplateEdition, TemplatePage, TemplateSection, TemplateArticle and TemplatePullout.
 * createOpenHelper hands Room a delegate that creates or drops those tables, turns on foreign-key
 * enforcement on every open, and compares the live schema with a column-by-column description
 * before the database is used. createInvalidationTracker registers the same nine table names so
 * Room can track writes to them. clearAllTables empties all nine in one transaction, and the DAO
 * getters each build one implementation bound to this database the first time they are asked.
 */
package com.sollario.reader_sdk.component.object.db;

import android.database.sqlite.SQLiteDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.sollario.reader_sdk.component.object.db.dao.PageZeroDao;
import com.sollario.reader_sdk.component.object.db.dao.PageZeroDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.PopupPageDao;
import com.sollario.reader_sdk.component.object.db.dao.PopupPageDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.ReaderEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderEditionDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.ReaderPageDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderPageDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.TemplateArticleDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateArticleDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.TemplateEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateEditionDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePageDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePageDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePulloutDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePulloutDao_Impl;
import com.sollario.reader_sdk.component.object.db.dao.TemplateSectionDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateSectionDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every SQL statement in this class takes the same two-way branch. When the SupportSQLiteDatabase
 * object is also an android SQLiteDatabase it is handed to SQLiteInstrumentation.execSQL;
 * otherwise execSQL is called on it directly. Both branches carry identical statement text, so any
 * edit to one string must be copied to its twin, or the result will depend on which kind of
 * database object Room supplies.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContentDatabase_Impl extends ContentDatabase {
  // Backs getPopupDao (note the getter's shorter name). Like every DAO field below it, it starts
  // null and its getter assigns it at most once. It is volatile so that the getter's first,
  // unlocked null check sees only an instance another thread has finished building inside the
  // synchronized block.
  private volatile PopupPageDao _popupPageDao;

  // Cache for getReaderPageDao; it is filled once and then read without locking.
  private volatile ReaderPageDao _readerPageDao;

  // Cache for getPageZeroDao, under the same once-only rule.
  private volatile PageZeroDao _pageZeroDao;

  // Cache for getReaderEditionDao.
  private volatile ReaderEditionDao _readerEditionDao;

  // Cache for getTemplateEditionDao. This DAO's table is the parent that the section, article and
  // pullout tables refer to.
  private volatile TemplateEditionDao _templateEditionDao;

  // Cache for getTemplatePageDao.
  private volatile TemplatePageDao _templatePageDao;

  // Cache for getTemplateSectionDao.
  private volatile TemplateSectionDao _templateSectionDao;

  // Cache for getTemplateArticleDao.
  private volatile TemplateArticleDao _templateArticleDao;

  // Cache for getTemplatePulloutDao, the last of the nine lazily built DAO instances.
  private volatile TemplatePulloutDao _templatePulloutDao;

  // Connects the schema logic below to the open helper that Room uses for the connection. The
  // RoomOpenHelper built here wraps the anonymous delegate and becomes the callback the SQLite
  // helper invokes on create, upgrade and open. The helper returned at the end is the one that
  // super.getOpenHelper() later returns, for example in clearAllTables.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 14 passed to the delegate is the schema version the file is opened or upgraded to. The
    // two strings after the delegate's closing brace are the identity hash and the legacy hash.
    // The identity hash must be character-for-character the value that createAllTables writes into
    // room_master_table, because RoomOpenHelper compares the stored value with these when it opens
    // the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(14) {
      // Runs on a brand-new file, and again after dropAllTables when the database is rebuilt.
      // Every statement uses IF NOT EXISTS, so running it over tables that are already present
      // leaves them and their rows as they are. Each CREATE INDEX comes after the CREATE TABLE of
      // its table, since SQLite rejects an index on a table that doesn't exist yet, and the
      // master-table row is written last.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Statements go through New Relic's instrumentation when the database is a framework SQLiteDatabase
        if ((Object) _db instanceof SQLiteDatabase) {
          // ReaderPage has 31 columns. The INTEGER NOT NULL columns, such as preview, pageNum,
          // isBookmarked and lastModified, must receive a value on every insert. The TEXT columns
          // other than id may hold null. The TEXT id is the sole primary key, so two ReaderPage
          // rows can never share an id. These same 31 names, types and null rules are spelled out
          // again in the ReaderPage block of onValidateSchema, and the two must agree.
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `ReaderPage` (`loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `ReaderPage` (`loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // ReaderEdition has 23 columns. Its last thirteen, from id through lastModified, are the
          // same run that ends ReaderPage. No foreign key points at ReaderEdition; the template
          // child tables reference TemplateEdition instead. Deleting a ReaderEdition row therefore
          // never removes rows from any other table.
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `ReaderEdition` (`lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationName` TEXT, `date` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `sections` TEXT, `publicationId` TEXT, `zipUrl` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `ReaderEdition` (`lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationName` TEXT, `date` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `sections` TEXT, `publicationId` TEXT, `zipUrl` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // PopupPage has 33 columns: ReaderPage's 31 preceded by customUniqueId and author. It is
          // a separate table with its own primary key on id. The same id can therefore appear once
          // in ReaderPage and once in PopupPage without a conflict; uniqueness holds only inside
          // each table.
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `PopupPage` (`customUniqueId` TEXT, `author` TEXT, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `PopupPage` (`customUniqueId` TEXT, `author` TEXT, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // PageZero has 23 columns: offlineImage, webviewUrl and sections, then the
          // editionGuid-to-iosPid run also found in ReaderPage, then the shared id-to-lastModified
          // run. editionGuid here carries no foreign key. As a result, nothing stops it naming an
          // edition id that no table holds, and nothing removes the row when an edition is
          // deleted.
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `PageZero` (`offlineImage` TEXT, `webviewUrl` TEXT, `sections` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `PageZero` (`offlineImage` TEXT, `webviewUrl` TEXT, `sections` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // TemplateEdition has 36 columns: thirteen of its own, from flow to
          // mPageBrowserSections, followed by all 23 ReaderEdition columns in the same order. Its
          // id column is the parent key for the TemplateSection, TemplateArticle and
          // TemplatePullout foreign keys. With enforcement on, deleting one TemplateEdition row
          // also deletes every child row whose editionGuid equals that id.
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `TemplateEdition` (`flow` TEXT, `image` TEXT, `islive` INTEGER NOT NULL, `datemode` TEXT, `articlemode` TEXT, `lastprocessed` INTEGER NOT NULL, `silentpushsent` INTEGER NOT NULL, `applicationguid` TEXT, `finishedprocessing` INTEGER NOT NULL, `cache` TEXT, `epochPubDate` INTEGER NOT NULL, `editionRules` TEXT, `mPageBrowserSections` TEXT, `lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationName` TEXT, `date` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `sections` TEXT, `publicationId` TEXT, `zipUrl` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateEdition` (`flow` TEXT, `image` TEXT, `islive` INTEGER NOT NULL, `datemode` TEXT, `articlemode` TEXT, `lastprocessed` INTEGER NOT NULL, `silentpushsent` INTEGER NOT NULL, `applicationguid` TEXT, `finishedprocessing` INTEGER NOT NULL, `cache` TEXT, `epochPubDate` INTEGER NOT NULL, `editionRules` TEXT, `mPageBrowserSections` TEXT, `lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationName` TEXT, `date` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `sections` TEXT, `publicationId` TEXT, `zipUrl` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // TemplatePage has 48 columns: fifteen of its own, from level to pullout, then
          // PopupPage's 33. Unlike the three tables after it, its editionGuid has no foreign key,
          // so TemplatePage rows are not removed by the cascade when their TemplateEdition row is
          // deleted. isSectionPage is stored as TEXT while the other flag-like columns here are
          // INTEGER NOT NULL.
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `TemplatePage` (`level` TEXT, `section` TEXT, `articles` TEXT, `mAdverts` TEXT, `isFullPage` INTEGER NOT NULL, `platformId` INTEGER NOT NULL, `originalTemplateName` TEXT, `templateName` TEXT, `sectionColour` TEXT, `orderBy` INTEGER NOT NULL, `isSectionPage` TEXT, `mPuzzles` TEXT, `mHyperlinks` TEXT, `appendToUrl` TEXT, `pullout` INTEGER NOT NULL, `customUniqueId` TEXT, `author` TEXT, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `TemplatePage` (`level` TEXT, `section` TEXT, `articles` TEXT, `mAdverts` TEXT, `isFullPage` INTEGER NOT NULL, `platformId` INTEGER NOT NULL, `originalTemplateName` TEXT, `templateName` TEXT, `sectionColour` TEXT, `orderBy` INTEGER NOT NULL, `isSectionPage` TEXT, `mPuzzles` TEXT, `mHyperlinks` TEXT, `appendToUrl` TEXT, `pullout` INTEGER NOT NULL, `customUniqueId` TEXT, `author` TEXT, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // The primary key of TemplateSection is name alone, not name together with editionGuid.
          // Two sections with the same name cannot coexist even under different editions. ON
          // DELETE CASCADE removes sections when their edition row is deleted, while ON UPDATE NO
          // ACTION means that changing a referenced edition id is not carried over to the children
          // and is reported as a constraint failure. A row with a null editionGuid is not checked
          // against TemplateEdition at all.
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `TemplateSection` (`name` TEXT NOT NULL, `editionGuid` TEXT, `colour` TEXT, `logoUrl` TEXT, `sectionGuid` TEXT, `adverts` TEXT, PRIMARY KEY(`name`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateSection` (`name` TEXT NOT NULL, `editionGuid` TEXT, `colour` TEXT, `logoUrl` TEXT, `sectionGuid` TEXT, `adverts` TEXT, PRIMARY KEY(`name`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // This index covers the child key of the foreign key above. On every delete from
          // TemplateEdition, SQLite has to find the matching TemplateSection rows by editionGuid,
          // and without an index each such lookup scans the whole table. onValidateSchema expects
          // exactly this name, as a non-unique ascending index on editionGuid.
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE INDEX IF NOT EXISTS `index_TemplateSection_editionGuid` ON `TemplateSection` (`editionGuid`)");
        } else {
          _db.execSQL("CREATE INDEX IF NOT EXISTS `index_TemplateSection_editionGuid` ON `TemplateSection` (`editionGuid`)");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // TemplateArticle is keyed by articleGuid, which is TEXT NOT NULL, and only
          // orderInSection and dropcapsDisabled are also NOT NULL. sectionName is plain text with
          // no foreign key to TemplateSection.name, so an article can name a section that no
          // longer exists. Its editionGuid cascades from TemplateEdition in the same way as
          // TemplateSection's.
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `TemplateArticle` (`byline` TEXT, `images` TEXT, `videos` TEXT, `headline` TEXT, `uniqueId` TEXT, `shareLink` TEXT, `dateCreated` TEXT, `description` TEXT, `subHeadline` TEXT, `label` TEXT, `shortHeadline` TEXT, `articleTemplate` TEXT, `textDescription` TEXT, `descriptionNoScript` TEXT, `editionGuid` TEXT, `sectionColour` TEXT, `orderInSection` INTEGER NOT NULL, `publishDatetime` TEXT, `author` TEXT, `dropcapsDisabled` INTEGER NOT NULL, `sectionName` TEXT, `articleGuid` TEXT NOT NULL, PRIMARY KEY(`articleGuid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateArticle` (`byline` TEXT, `images` TEXT, `videos` TEXT, `headline` TEXT, `uniqueId` TEXT, `shareLink` TEXT, `dateCreated` TEXT, `description` TEXT, `subHeadline` TEXT, `label` TEXT, `shortHeadline` TEXT, `articleTemplate` TEXT, `textDescription` TEXT, `descriptionNoScript` TEXT, `editionGuid` TEXT, `sectionColour` TEXT, `orderInSection` INTEGER NOT NULL, `publishDatetime` TEXT, `author` TEXT, `dropcapsDisabled` INTEGER NOT NULL, `sectionName` TEXT, `articleGuid` TEXT NOT NULL, PRIMARY KEY(`articleGuid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // Child-key index for the TemplateArticle cascade, for the same reason as the
          // TemplateSection index.
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE INDEX IF NOT EXISTS `index_TemplateArticle_editionGuid` ON `TemplateArticle` (`editionGuid`)");
        } else {
          _db.execSQL("CREATE INDEX IF NOT EXISTS `index_TemplateArticle_editionGuid` ON `TemplateArticle` (`editionGuid`)");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // TemplatePullout is keyed by sectionid, with filtered as its only other NOT NULL
          // column. Its editionGuid cascades from TemplateEdition like the two tables above, so
          // clearing an edition clears its pullouts as well.
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `TemplatePullout` (`filtered` INTEGER NOT NULL, `name` TEXT, `sectionid` TEXT NOT NULL, `thumbnail` TEXT, `editionGuid` TEXT, PRIMARY KEY(`sectionid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `TemplatePullout` (`filtered` INTEGER NOT NULL, `name` TEXT, `sectionid` TEXT NOT NULL, `thumbnail` TEXT, `editionGuid` TEXT, PRIMARY KEY(`sectionid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // Child-key index for the TemplatePullout cascade. Its name must match the Index entry
          // in onValidateSchema.
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE INDEX IF NOT EXISTS `index_TemplatePullout_editionGuid` ON `TemplatePullout` (`editionGuid`)");
        } else {
          _db.execSQL("CREATE INDEX IF NOT EXISTS `index_TemplatePullout_editionGuid` ON `TemplatePullout` (`editionGuid`)");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // room_master_table stores the identity hash Room reads when it opens the file. It is
          // not listed in dropAllTables, in clearAllTables or in the invalidation tracker, so it
          // and its row outlive a destructive rebuild and a clear.
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // INSERT OR REPLACE on the fixed primary key 42 keeps the table at one row. A second run
          // of createAllTables overwrites that row instead of adding another. The quoted hash must
          // equal the first string passed after the delegate.
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '01c50c6048e4cf4674cd82d224f49181')");
        } else {
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '01c50c6048e4cf4674cd82d224f49181')");
        }
      }

      // Used when Room rebuilds the schema destructively. It drops the nine entity tables, taking
      // their indexes with them, while room_master_table stays. Only after all drops have run are
      // the callbacks told through onDestructiveMigration, so they see a database without the
      // tables. IF EXISTS lets it run even when some of the tables were never created.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `ReaderPage`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `ReaderPage`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `ReaderEdition`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `ReaderEdition`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `PopupPage`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `PopupPage`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `PageZero`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `PageZero`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `TemplateEdition`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `TemplateEdition`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `TemplatePage`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `TemplatePage`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `TemplateSection`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `TemplateSection`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `TemplateArticle`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `TemplateArticle`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `TemplatePullout`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `TemplatePullout`");
        }
        // mCallbacks may be null, so this loop and the ones in onCreate and onOpen are guarded.
        // The size is read once before the loop, and callbacks are called in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Creates nothing itself. By the time it runs, the tables come from createAllTables, so all
      // it does is pass the new database to each registered callback's onCreate.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the underlying database is opened, after RoomOpenHelper has checked the
      // identity hash. The steps are ordered: store the connection, switch on foreign keys, set up
      // invalidation tracking, and only then notify the callbacks.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "PRAGMA foreign_keys = ON");
        } else {
          _db.execSQL("PRAGMA foreign_keys = ON");
        }
        // Tracking is set up on this connection before the callback loop, so callbacks run with
        // tracking already in place.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations. The call removes sync triggers for FTS tables, but none of the
      // nine tables here is an FTS table, which is why the shadow-table map in
      // createInvalidationTracker is empty.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected TableInfo for each table, reads the live one, and returns a failed
      // result naming the first table that differs, with both descriptions in the message. Tables
      // after the first mismatch are not checked. Any change to a CREATE TABLE or CREATE INDEX
      // statement above must be mirrored here, and the other way round, or this check fails.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // Each Column takes the name, the declared type, the not-null flag, the primary-key
        // position, the default value and the origin marker. For example, pageNum is INTEGER,
        // true, 0, null: not null, not part of the key, no DEFAULT clause. The map capacity of 31
        // equals the 31 puts that follow.
        final HashMap<String, TableInfo.Column> _columnsReaderPage = new HashMap<String, TableInfo.Column>(31);
        _columnsReaderPage.put("loadedSafely", new TableInfo.Column("loadedSafely", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("mediaObjects", new TableInfo.Column("mediaObjects", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("mediaObjectsFileName", new TableInfo.Column("mediaObjectsFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("mediaObjectsUrl", new TableInfo.Column("mediaObjectsUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("pageFileName", new TableInfo.Column("pageFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("preview", new TableInfo.Column("preview", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("suggestDoublePageMode", new TableInfo.Column("suggestDoublePageMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("thumbnailFileName", new TableInfo.Column("thumbnailFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("thumbsPageId", new TableInfo.Column("thumbsPageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("viewId", new TableInfo.Column("viewId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("editionGuid", new TableInfo.Column("editionGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("pageNum", new TableInfo.Column("pageNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("parentPage", new TableInfo.Column("parentPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("iosPid", new TableInfo.Column("iosPid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is the only column with key position 1, matching PRIMARY KEY(`id`). Every other
        // ReaderPage column is 0, meaning it is not part of the key.
        _columnsReaderPage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("contentDir", new TableInfo.Column("contentDir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("pageType", new TableInfo.Column("pageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("isFromZip", new TableInfo.Column("isFromZip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("isEncrypted", new TableInfo.Column("isEncrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderPage.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ReaderPage declares no foreign keys or indexes, so both expected sets are empty, as in
        // its CREATE statement.
        final HashSet<TableInfo.ForeignKey> _foreignKeysReaderPage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReaderPage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReaderPage = new TableInfo("ReaderPage", _columnsReaderPage, _foreignKeysReaderPage, _indicesReaderPage);
        // Reads the structure that the open database actually has for ReaderPage, so the
        // comparison below is between the live table and the expected one.
        final TableInfo _existingReaderPage = TableInfo.read(_db, "ReaderPage");
        // The first table whose live structure differs from the expected one ends validation
        // immediately with a failed result.
        if (!_infoReaderPage.equals(_existingReaderPage)) {
          // The message pairs the table name with its entity class, then prints the Expected and
          // Found descriptions. When a column type or null flag drifts, the differing field shows
          // up when the two descriptions are read side by side.
          return new RoomOpenHelper.ValidationResult(false, "ReaderPage(com.sollario.reader_sdk.component.object.content.ReaderPage).\n"
                  + " Expected:\n" + _infoReaderPage + "\n"
                  + " Found:\n" + _existingReaderPage);
        }
        // Expected ReaderEdition: 23 columns, id as the single key, and no foreign keys or
        // indexes.
        final HashMap<String, TableInfo.Column> _columnsReaderEdition = new HashMap<String, TableInfo.Column>(23);
        _columnsReaderEdition.put("lastModifiedString", new TableInfo.Column("lastModifiedString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("popupListFileName", new TableInfo.Column("popupListFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("popupListUrl", new TableInfo.Column("popupListUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("publicationName", new TableInfo.Column("publicationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("sections", new TableInfo.Column("sections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("publicationId", new TableInfo.Column("publicationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("zipUrl", new TableInfo.Column("zipUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("contentDir", new TableInfo.Column("contentDir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("pageType", new TableInfo.Column("pageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("isFromZip", new TableInfo.Column("isFromZip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("isEncrypted", new TableInfo.Column("isEncrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEdition.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReaderEdition = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReaderEdition = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReaderEdition = new TableInfo("ReaderEdition", _columnsReaderEdition, _foreignKeysReaderEdition, _indicesReaderEdition);
        final TableInfo _existingReaderEdition = TableInfo.read(_db, "ReaderEdition");
        if (!_infoReaderEdition.equals(_existingReaderEdition)) {
          return new RoomOpenHelper.ValidationResult(false, "ReaderEdition(com.sollario.reader_sdk.component.object.content.ReaderEdition).\n"
                  + " Expected:\n" + _infoReaderEdition + "\n"
                  + " Found:\n" + _existingReaderEdition);
        }
        // Expected PopupPage: 33 columns, which are the ReaderPage columns plus customUniqueId and
        // author, both nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsPopupPage = new HashMap<String, TableInfo.Column>(33);
        _columnsPopupPage.put("customUniqueId", new TableInfo.Column("customUniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("loadedSafely", new TableInfo.Column("loadedSafely", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("mediaObjects", new TableInfo.Column("mediaObjects", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("mediaObjectsFileName", new TableInfo.Column("mediaObjectsFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("mediaObjectsUrl", new TableInfo.Column("mediaObjectsUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("pageFileName", new TableInfo.Column("pageFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("preview", new TableInfo.Column("preview", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("suggestDoublePageMode", new TableInfo.Column("suggestDoublePageMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("thumbnailFileName", new TableInfo.Column("thumbnailFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("thumbsPageId", new TableInfo.Column("thumbsPageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("viewId", new TableInfo.Column("viewId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("editionGuid", new TableInfo.Column("editionGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("pageNum", new TableInfo.Column("pageNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("parentPage", new TableInfo.Column("parentPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("iosPid", new TableInfo.Column("iosPid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("contentDir", new TableInfo.Column("contentDir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("pageType", new TableInfo.Column("pageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("isFromZip", new TableInfo.Column("isFromZip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("isEncrypted", new TableInfo.Column("isEncrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopupPage.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPopupPage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPopupPage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPopupPage = new TableInfo("PopupPage", _columnsPopupPage, _foreignKeysPopupPage, _indicesPopupPage);
        final TableInfo _existingPopupPage = TableInfo.read(_db, "PopupPage");
        if (!_infoPopupPage.equals(_existingPopupPage)) {
          return new RoomOpenHelper.ValidationResult(false, "PopupPage(com.sollario.reader_sdk.component.object.content.PopupPage).\n"
                  + " Expected:\n" + _infoPopupPage + "\n"
                  + " Found:\n" + _existingPopupPage);
        }
        // Expected PageZero: 23 columns. Its editionGuid is nullable and has no foreign key, so
        // the foreign-key and index sets stay empty.
        final HashMap<String, TableInfo.Column> _columnsPageZero = new HashMap<String, TableInfo.Column>(23);
        _columnsPageZero.put("offlineImage", new TableInfo.Column("offlineImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("webviewUrl", new TableInfo.Column("webviewUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("sections", new TableInfo.Column("sections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("editionGuid", new TableInfo.Column("editionGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("pageNum", new TableInfo.Column("pageNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("parentPage", new TableInfo.Column("parentPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("iosPid", new TableInfo.Column("iosPid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("contentDir", new TableInfo.Column("contentDir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("pageType", new TableInfo.Column("pageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("isFromZip", new TableInfo.Column("isFromZip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("isEncrypted", new TableInfo.Column("isEncrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageZero.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPageZero = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPageZero = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPageZero = new TableInfo("PageZero", _columnsPageZero, _foreignKeysPageZero, _indicesPageZero);
        final TableInfo _existingPageZero = TableInfo.read(_db, "PageZero");
        if (!_infoPageZero.equals(_existingPageZero)) {
          return new RoomOpenHelper.ValidationResult(false, "PageZero(com.sollario.reader_sdk.component.object.content.PageZero).\n"
                  + " Expected:\n" + _infoPageZero + "\n"
                  + " Found:\n" + _existingPageZero);
        }
        // Expected TemplateEdition: 36 columns. The integer columns islive, lastprocessed,
        // silentpushsent, finishedprocessing and epochPubDate are all NOT NULL, on top of the
        // shared integer columns.
        final HashMap<String, TableInfo.Column> _columnsTemplateEdition = new HashMap<String, TableInfo.Column>(36);
        _columnsTemplateEdition.put("flow", new TableInfo.Column("flow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("islive", new TableInfo.Column("islive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("datemode", new TableInfo.Column("datemode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("articlemode", new TableInfo.Column("articlemode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("lastprocessed", new TableInfo.Column("lastprocessed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("silentpushsent", new TableInfo.Column("silentpushsent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("applicationguid", new TableInfo.Column("applicationguid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("finishedprocessing", new TableInfo.Column("finishedprocessing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("cache", new TableInfo.Column("cache", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("epochPubDate", new TableInfo.Column("epochPubDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("editionRules", new TableInfo.Column("editionRules", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("mPageBrowserSections", new TableInfo.Column("mPageBrowserSections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("lastModifiedString", new TableInfo.Column("lastModifiedString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("popupListFileName", new TableInfo.Column("popupListFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("popupListUrl", new TableInfo.Column("popupListUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("publicationName", new TableInfo.Column("publicationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("sections", new TableInfo.Column("sections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("publicationId", new TableInfo.Column("publicationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("zipUrl", new TableInfo.Column("zipUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("contentDir", new TableInfo.Column("contentDir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("pageType", new TableInfo.Column("pageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("isFromZip", new TableInfo.Column("isFromZip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("isEncrypted", new TableInfo.Column("isEncrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateEdition.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateEdition = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateEdition = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplateEdition = new TableInfo("TemplateEdition", _columnsTemplateEdition, _foreignKeysTemplateEdition, _indicesTemplateEdition);
        final TableInfo _existingTemplateEdition = TableInfo.read(_db, "TemplateEdition");
        if (!_infoTemplateEdition.equals(_existingTemplateEdition)) {
          return new RoomOpenHelper.ValidationResult(false, "TemplateEdition(com.sollario.reader_sdk.component.object.content.template.TemplateEdition).\n"
                  + " Expected:\n" + _infoTemplateEdition + "\n"
                  + " Found:\n" + _existingTemplateEdition);
        }
        // Expected TemplatePage: 48 columns and, like PopupPage, empty foreign-key and index sets.
        final HashMap<String, TableInfo.Column> _columnsTemplatePage = new HashMap<String, TableInfo.Column>(48);
        _columnsTemplatePage.put("level", new TableInfo.Column("level", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("section", new TableInfo.Column("section", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("articles", new TableInfo.Column("articles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("mAdverts", new TableInfo.Column("mAdverts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("isFullPage", new TableInfo.Column("isFullPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("platformId", new TableInfo.Column("platformId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("originalTemplateName", new TableInfo.Column("originalTemplateName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("templateName", new TableInfo.Column("templateName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("sectionColour", new TableInfo.Column("sectionColour", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("orderBy", new TableInfo.Column("orderBy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("isSectionPage", new TableInfo.Column("isSectionPage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("mPuzzles", new TableInfo.Column("mPuzzles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("mHyperlinks", new TableInfo.Column("mHyperlinks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("appendToUrl", new TableInfo.Column("appendToUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("pullout", new TableInfo.Column("pullout", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("customUniqueId", new TableInfo.Column("customUniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("loadedSafely", new TableInfo.Column("loadedSafely", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("mediaObjects", new TableInfo.Column("mediaObjects", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("mediaObjectsFileName", new TableInfo.Column("mediaObjectsFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("mediaObjectsUrl", new TableInfo.Column("mediaObjectsUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("pageFileName", new TableInfo.Column("pageFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("preview", new TableInfo.Column("preview", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("suggestDoublePageMode", new TableInfo.Column("suggestDoublePageMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("thumbnailFileName", new TableInfo.Column("thumbnailFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("thumbsPageId", new TableInfo.Column("thumbsPageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("viewId", new TableInfo.Column("viewId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("editionGuid", new TableInfo.Column("editionGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("pageNum", new TableInfo.Column("pageNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("parentPage", new TableInfo.Column("parentPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("iosPid", new TableInfo.Column("iosPid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("contentDir", new TableInfo.Column("contentDir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("pageType", new TableInfo.Column("pageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("isFromZip", new TableInfo.Column("isFromZip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("isEncrypted", new TableInfo.Column("isEncrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePage.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplatePage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplatePage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplatePage = new TableInfo("TemplatePage", _columnsTemplatePage, _foreignKeysTemplatePage, _indicesTemplatePage);
        final TableInfo _existingTemplatePage = TableInfo.read(_db, "TemplatePage");
        if (!_infoTemplatePage.equals(_existingTemplatePage)) {
          return new RoomOpenHelper.ValidationResult(false, "TemplatePage(com.sollario.reader_sdk.component.object.content.template.TemplatePage).\n"
                  + " Expected:\n" + _infoTemplatePage + "\n"
                  + " Found:\n" + _existingTemplatePage);
        }
        // In TemplateSection, name, not id, carries key position 1 and the not-null flag. This is
        // the only table whose key is a column called name.
        final HashMap<String, TableInfo.Column> _columnsTemplateSection = new HashMap<String, TableInfo.Column>(6);
        _columnsTemplateSection.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSection.put("editionGuid", new TableInfo.Column("editionGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSection.put("colour", new TableInfo.Column("colour", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSection.put("logoUrl", new TableInfo.Column("logoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSection.put("sectionGuid", new TableInfo.Column("sectionGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateSection.put("adverts", new TableInfo.Column("adverts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The foreign-key and index sets here, and in the two tables after, have capacity 1
        // because each of these tables holds exactly one foreign key and one index.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateSection = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are the referenced table, the on-delete action, the on-update
        // action, the child columns and the parent columns. So CASCADE comes before NO ACTION
        // here, although the CREATE statement writes ON UPDATE first.
        _foreignKeysTemplateSection.add(new TableInfo.ForeignKey("TemplateEdition", "CASCADE", "NO ACTION",Arrays.asList("editionGuid"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTemplateSection = new HashSet<TableInfo.Index>(1);
        // The Index arguments are the name, the unique flag (false), the columns and their sort
        // orders. ASC is expected because the CREATE INDEX statement gives no order and ascending
        // is SQLite's default.
        _indicesTemplateSection.add(new TableInfo.Index("index_TemplateSection_editionGuid", false, Arrays.asList("editionGuid"), Arrays.asList("ASC")));
        final TableInfo _infoTemplateSection = new TableInfo("TemplateSection", _columnsTemplateSection, _foreignKeysTemplateSection, _indicesTemplateSection);
        final TableInfo _existingTemplateSection = TableInfo.read(_db, "TemplateSection");
        if (!_infoTemplateSection.equals(_existingTemplateSection)) {
          return new RoomOpenHelper.ValidationResult(false, "TemplateSection(com.sollario.reader_sdk.component.object.content.template.TemplateSection).\n"
                  + " Expected:\n" + _infoTemplateSection + "\n"
                  + " Found:\n" + _existingTemplateSection);
        }
        // Expected TemplateArticle: 22 columns. orderInSection and dropcapsDisabled are the only
        // not-null columns besides the key.
        final HashMap<String, TableInfo.Column> _columnsTemplateArticle = new HashMap<String, TableInfo.Column>(22);
        _columnsTemplateArticle.put("byline", new TableInfo.Column("byline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("videos", new TableInfo.Column("videos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("headline", new TableInfo.Column("headline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("shareLink", new TableInfo.Column("shareLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("dateCreated", new TableInfo.Column("dateCreated", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("subHeadline", new TableInfo.Column("subHeadline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("shortHeadline", new TableInfo.Column("shortHeadline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("articleTemplate", new TableInfo.Column("articleTemplate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("textDescription", new TableInfo.Column("textDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("descriptionNoScript", new TableInfo.Column("descriptionNoScript", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("editionGuid", new TableInfo.Column("editionGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("sectionColour", new TableInfo.Column("sectionColour", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("orderInSection", new TableInfo.Column("orderInSection", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("publishDatetime", new TableInfo.Column("publishDatetime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("dropcapsDisabled", new TableInfo.Column("dropcapsDisabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateArticle.put("sectionName", new TableInfo.Column("sectionName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // articleGuid is the key, at position 1. Because it is declared last, the column order
        // differs from tables whose key is id; the map is keyed by name, not position.
        _columnsTemplateArticle.put("articleGuid", new TableInfo.Column("articleGuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateArticle = new HashSet<TableInfo.ForeignKey>(1);
        // Same cascade rule as TemplateSection, from editionGuid to TemplateEdition.id.
        _foreignKeysTemplateArticle.add(new TableInfo.ForeignKey("TemplateEdition", "CASCADE", "NO ACTION",Arrays.asList("editionGuid"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTemplateArticle = new HashSet<TableInfo.Index>(1);
        _indicesTemplateArticle.add(new TableInfo.Index("index_TemplateArticle_editionGuid", false, Arrays.asList("editionGuid"), Arrays.asList("ASC")));
        final TableInfo _infoTemplateArticle = new TableInfo("TemplateArticle", _columnsTemplateArticle, _foreignKeysTemplateArticle, _indicesTemplateArticle);
        final TableInfo _existingTemplateArticle = TableInfo.read(_db, "TemplateArticle");
        if (!_infoTemplateArticle.equals(_existingTemplateArticle)) {
          return new RoomOpenHelper.ValidationResult(false, "TemplateArticle(com.sollario.reader_sdk.component.object.content.template.TemplateArticle).\n"
                  + " Expected:\n" + _infoTemplateArticle + "\n"
                  + " Found:\n" + _existingTemplateArticle);
        }
        // Expected TemplatePullout: 5 columns, keyed by sectionid.
        final HashMap<String, TableInfo.Column> _columnsTemplatePullout = new HashMap<String, TableInfo.Column>(5);
        _columnsTemplatePullout.put("filtered", new TableInfo.Column("filtered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePullout.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePullout.put("sectionid", new TableInfo.Column("sectionid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePullout.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplatePullout.put("editionGuid", new TableInfo.Column("editionGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplatePullout = new HashSet<TableInfo.ForeignKey>(1);
        // The pullout's foreign key mirrors the other two template children: cascade on delete, no
        // action on update.
        _foreignKeysTemplatePullout.add(new TableInfo.ForeignKey("TemplateEdition", "CASCADE", "NO ACTION",Arrays.asList("editionGuid"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTemplatePullout = new HashSet<TableInfo.Index>(1);
        _indicesTemplatePullout.add(new TableInfo.Index("index_TemplatePullout_editionGuid", false, Arrays.asList("editionGuid"), Arrays.asList("ASC")));
        final TableInfo _infoTemplatePullout = new TableInfo("TemplatePullout", _columnsTemplatePullout, _foreignKeysTemplatePullout, _indicesTemplatePullout);
        final TableInfo _existingTemplatePullout = TableInfo.read(_db, "TemplatePullout");
        if (!_infoTemplatePullout.equals(_existingTemplatePullout)) {
          return new RoomOpenHelper.ValidationResult(false, "TemplatePullout(com.sollario.reader_sdk.component.object.content.template.TemplatePullout).\n"
                  + " Expected:\n" + _infoTemplatePullout + "\n"
                  + " Found:\n" + _existingTemplatePullout);
        }
        // Reached only when all nine tables matched their expected descriptions. The null message
        // goes with the passing result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Left empty. There are no FTS triggers to restore after a migration, consistent with
      // onPreMigrate.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "01c50c6048e4cf4674cd82d224f49181", "ed13dbd6688b86e52c03aad46270a3f7");
    // The helper configuration carries only the context and file name from Room's configuration
    // plus the RoomOpenHelper callback. Version handling comes through that callback rather than
    // through this builder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from Room's configuration chooses the helper implementation. The (Object)
    // instanceof SQLiteDatabase branches above exist so the statements run whichever kind of
    // database object that implementation supplies.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Both maps are empty because no table here has FTS shadow tables and no database views are
  // declared.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the CREATE TABLE names exactly, since the tracker watches tables by
    // name. room_master_table is left out on purpose, so writes to it are never reported.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ReaderPage","ReaderEdition","PopupPage","PageZero","TemplateEdition","TemplatePage","TemplateSection","TemplateArticle","TemplatePullout");
  }

  // Deletes every row from all nine tables but keeps the tables, their indexes and the
  // master-table row. The statements run in one transaction, and the file is then checkpointed
  // and, when possible, compacted.
  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the database builder permitted main-thread queries,
    // because the deletes and VACUUM below block the caller.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Opened through the base class so the nine deletes commit together or not at all. If any
      // DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls everything
      // back.
      super.beginTransaction();
      if ((Object) _db instanceof SQLiteDatabase) {
        // Defers foreign-key checks to commit time, so the deletes can run in any order without a
        // transient constraint failure in the middle of the sequence.
        SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "PRAGMA defer_foreign_keys = TRUE");
      } else {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      if ((Object) _db instanceof SQLiteDatabase) {
        SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `ReaderPage`");
      } else {
        _db.execSQL("DELETE FROM `ReaderPage`");
      }
      if ((Object) _db instanceof SQLiteDatabase) {
        SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `ReaderEdition`");
      } else {
        _db.execSQL("DELETE FROM `ReaderEdition`");
      }
      if ((Object) _db instanceof SQLiteDatabase) {
        SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `PopupPage`");
      } else {
        _db.execSQL("DELETE FROM `PopupPage`");
      }
      if ((Object) _db instanceof SQLiteDatabase) {
        SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `PageZero`");
      } else {
        _db.execSQL("DELETE FROM `PageZero`");
      }
      if ((Object) _db instanceof SQLiteDatabase) {
        // With enforcement on, this DELETE already cascades to TemplateSection, TemplateArticle
        // and TemplatePullout. The three later deletes then find those tables empty, except for
        // rows whose editionGuid was null, which the cascade never reaches.
        SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `TemplateEdition`");
      } else {
        _db.execSQL("DELETE FROM `TemplateEdition`");
      }
      if ((Object) _db instanceof SQLiteDatabase) {
        SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `TemplatePage`");
      } else {
        _db.execSQL("DELETE FROM `TemplatePage`");
      }
      if ((Object) _db instanceof SQLiteDatabase) {
        SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `TemplateSection`");
      } else {
        _db.execSQL("DELETE FROM `TemplateSection`");
      }
      if ((Object) _db instanceof SQLiteDatabase) {
        SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `TemplateArticle`");
      } else {
        _db.execSQL("DELETE FROM `TemplateArticle`");
      }
      if ((Object) _db instanceof SQLiteDatabase) {
        SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `TemplatePullout`");
      } else {
        _db.execSQL("DELETE FROM `TemplatePullout`");
      }
      // Marks the transaction for commit. It is reached only when all nine deletes returned
      // without an exception.
      super.setTransactionSuccessful();
    } finally {
      // The steps in this finally block run whether the deletes succeeded or not. endTransaction
      // commits or rolls back first, and only then are the checkpoint and vacuum attempted.
      super.endTransaction();
      // A FULL write-ahead-log checkpoint copies committed pages back into the main database file.
      // Its result cursor is closed at once because no row of it is used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If clearAllTables was called while an outer
      // transaction is still open, endTransaction above only ended the inner level, and the vacuum
      // is skipped rather than allowed to fail.
      if (!_db.inTransaction()) {
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "VACUUM");
        } else {
          _db.execSQL("VACUUM");
        }
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation declares, so Room can
  // check at build time that every required converter was supplied. There are nine entries, one
  // per DAO getter below.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PopupPageDao.class, PopupPageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReaderPageDao.class, ReaderPageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PageZeroDao.class, PageZeroDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReaderEditionDao.class, ReaderEditionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateEditionDao.class, TemplateEditionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplatePageDao.class, TemplatePageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateSectionDao.class, TemplateSectionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateArticleDao.class, TemplateArticleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplatePulloutDao.class, TemplatePulloutDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are needed, so an empty, mutable set is returned.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No auto-migrations are declared, so only migrations added through the builder, or destructive
  // rebuilding, can move the schema to version 14.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Arrays.asList over an empty array gives a fixed-size empty list. Calling add on it would
    // throw UnsupportedOperationException.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  // Uses double-checked locking: the unlocked read returns the cached DAO once it exists, and the
  // first callers race into the synchronized block, where only one constructs PopupPageDao_Impl.
  // Each later call returns that same instance, which is bound to this database.
  @Override
  public PopupPageDao getPopupDao() {
    if (_popupPageDao != null) {
      return _popupPageDao;
    } else {
      // All nine getters lock on this same object, so building one DAO briefly blocks a concurrent
      // first call to any other getter.
      synchronized(this) {
        // The second null check inside the lock stops a thread that waited on the lock from
        // replacing an instance another thread has just stored.
        if(_popupPageDao == null) {
          _popupPageDao = new PopupPageDao_Impl(this);
        }
        // Returning inside the lock hands back the instance stored by whichever thread won the
        // race.
        return _popupPageDao;
      }
    }
  }

  // Same lazy, single-instance pattern for ReaderPageDao_Impl.
  @Override
  public ReaderPageDao getReaderPageDao() {
    if (_readerPageDao != null) {
      return _readerPageDao;
    } else {
      synchronized(this) {
        if(_readerPageDao == null) {
          _readerPageDao = new ReaderPageDao_Impl(this);
        }
        return _readerPageDao;
      }
    }
  }

  // Same pattern for PageZeroDao_Impl; the first call constructs it, and later calls skip the
  // lock.
  @Override
  public PageZeroDao getPageZeroDao() {
    if (_pageZeroDao != null) {
      return _pageZeroDao;
    } else {
      synchronized(this) {
        if(_pageZeroDao == null) {
          _pageZeroDao = new PageZeroDao_Impl(this);
        }
        return _pageZeroDao;
      }
    }
  }

  // Same pattern for ReaderEditionDao_Impl.
  @Override
  public ReaderEditionDao getReaderEditionDao() {
    if (_readerEditionDao != null) {
      return _readerEditionDao;
    } else {
      synchronized(this) {
        if(_readerEditionDao == null) {
          _readerEditionDao = new ReaderEditionDao_Impl(this);
        }
        return _readerEditionDao;
      }
    }
  }

  // Same pattern for TemplateEditionDao_Impl. Deletes issued through this DAO trigger the cascades
  // on the three template child tables once onOpen has enabled foreign keys.
  @Override
  public TemplateEditionDao getTemplateEditionDao() {
    if (_templateEditionDao != null) {
      return _templateEditionDao;
    } else {
      synchronized(this) {
        if(_templateEditionDao == null) {
          _templateEditionDao = new TemplateEditionDao_Impl(this);
        }
        return _templateEditionDao;
      }
    }
  }

  // Same pattern for TemplatePageDao_Impl.
  @Override
  public TemplatePageDao getTemplatePageDao() {
    if (_templatePageDao != null) {
      return _templatePageDao;
    } else {
      synchronized(this) {
        if(_templatePageDao == null) {
          _templatePageDao = new TemplatePageDao_Impl(this);
        }
        return _templatePageDao;
      }
    }
  }

  // Same pattern for TemplateSectionDao_Impl. Inserts through it are subject to the name-only
  // primary key of TemplateSection.
  @Override
  public TemplateSectionDao getTemplateSectionDao() {
    if (_templateSectionDao != null) {
      return _templateSectionDao;
    } else {
      synchronized(this) {
        if(_templateSectionDao == null) {
          _templateSectionDao = new TemplateSectionDao_Impl(this);
        }
        return _templateSectionDao;
      }
    }
  }

  // Same pattern for TemplateArticleDao_Impl.
  @Override
  public TemplateArticleDao getTemplateArticleDao() {
    if (_templateArticleDao != null) {
      return _templateArticleDao;
    } else {
      synchronized(this) {
        if(_templateArticleDao == null) {
          _templateArticleDao = new TemplateArticleDao_Impl(this);
        }
        return _templateArticleDao;
      }
    }
  }

  // Same pattern for TemplatePulloutDao_Impl, the last of the nine getters sharing the instance
  // lock.
  @Override
  public TemplatePulloutDao getTemplatePulloutDao() {
    if (_templatePulloutDao != null) {
      return _templatePulloutDao;
    } else {
      synchronized(this) {
        if(_templatePulloutDao == null) {
          _templatePulloutDao = new TemplatePulloutDao_Impl(this);
        }
        return _templatePulloutDao;
      }
    }
  }
}
