package com.sollario.reader_sdk.component.object.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.object.db.dao.PageZeroDao;
import com.sollario.reader_sdk.component.object.db.dao.PopupPageDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderPageDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateArticleDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePageDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePulloutDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateSectionDao;
import com.sollario.reader_sdk.util.PSUtils;

/**
 * Bumping version requires a Migration ending at the new number in create(). Without one, Room has
 * no upgrade path from the old file. exportSchema is false, so no schema JSON is written to check
 * migrations against.
 */
@Database(entities = {
		ReaderEdition.class,
		ReaderPage.class,
		TemplateEdition.class,
		TemplateSection.class,
        TemplateArticle.class,
		TemplatePullout.class,
		TemplatePage.class,
		PageZero.class,
		PopupPage.class},
		version = 14, exportSchema = false)
public abstract class ContentDatabase extends RoomDatabase
{
	public abstract ReaderEditionDao getReaderEditionDao();
	public abstract TemplateEditionDao getTemplateEditionDao();
	public abstract TemplateSectionDao getTemplateSectionDao();
	public abstract TemplateArticleDao getTemplateArticleDao();
	public abstract TemplatePulloutDao getTemplatePulloutDao();

	public abstract TemplatePageDao getTemplatePageDao();
	public abstract PageZeroDao getPageZeroDao();

	public abstract ReaderPageDao getReaderPageDao();
	public abstract PopupPageDao getPopupDao();


	private static final String DB_NAME = "contentDatabase.db";

	// Holds whatever create() built last. It is volatile so getInstance() callers on other threads
	// see the assignment.
	private static volatile ContentDatabase instance =null;

	// Builds a new Room database over contentDatabase.db and replaces the shared instance on every
	// call. Calling it twice leaves two live objects on the same file, and only the second stays
	// reachable through getInstance(). No fallback to destructive migration is configured, so a
	// device at a version with no migration path fails to open.
	public static ContentDatabase create(final Context context) {
		// The file name is fixed, so every build of the app opens and upgrades the same on-disk
		// database.
		final RoomDatabase.Builder<ContentDatabase> builder = Room.databaseBuilder(context, ContentDatabase.class, DB_NAME);

//		Database Versions for Migration, add new version here to run migration on database changes.
		builder.addMigrations(MIGRATION_1_2,
				MIGRATION_2_3,
				MIGRATION_3_4,
				MIGRATION_4_5,
				MIGRATION_5_6,
				MIGRATION_6_7,
				MIGRATION_7_9,
				MIGRATION_9_10,
				MIGRATION_10_11,
				MIGRATION_11_12,
				MIGRATION_12_13,
				MIGRATION_13_14);

		// These callbacks only log. onCreate runs for a brand-new file instead of the migrations.
		// onOpen runs on every open, after any migration has finished.
		builder.addCallback(new Callback() {
			@Override
			public void onCreate(@NonNull final SupportSQLiteDatabase db) {
				super.onCreate(db);
				Log.d("DBCALLBACK","onCreate CallBack Invoked");
				showDBInfo(db);
			}

			@Override
			public void onDestructiveMigration(@NonNull final SupportSQLiteDatabase db) {
				super.onDestructiveMigration(db);
				Log.d("DBCALLBACK","onDestructive CallBack Invoked");
				showDBInfo(db);
			}

			@Override
			public void onOpen(@NonNull final SupportSQLiteDatabase db) {
				super.onOpen(db);
				Log.d("DBCALLBACK","onOpen CallBack Invoked");
				showDBInfo(db);
			}

		});

		// Room opens the file lazily, so the migrations and callbacks run on first DAO use, not
		// here.
		instance = builder.build();
		return instance;
	}

	// Returns null until create() has run at least once. Callers must call create() first.
	public static synchronized ContentDatabase getInstance() {
		return instance;
	}


	// Debug-only diagnostics: logs the on-device version and the CREATE statements of the user
	// tables. It is called at the start of every migration, so the log shows the schema each step
	// starts from.
	private static void showDBInfo(SupportSQLiteDatabase db) {
		if (PSUtils.isDebug()) {
			String dbVersionOnDevice = String.valueOf(db.getVersion());
			// This is a fixed 1, not the version declared on the annotation. The log line does not
			// reflect the build's schema version.
			String buildVersion = String.valueOf(1);
			Log.d("DBVERSIONINFO", "Actual Database Version is " + dbVersionOnDevice + ", Build Version is " + buildVersion);
			// Filters out SQLite, Room and Android internal entries so that only app tables and
			// indexes are listed. sqlite_master holds index rows as well as tables.
			String query = "SELECT * FROM sqlite_master WHERE name NOT LIKE 'sqlite_%' AND name NOT LIKE 'room_%' AND name NOT LIKE 'android_%'";
			final Cursor cursor = db.query(query);

			while (cursor.moveToNext()) {
				Log.d("DBSCHEMA", cursor.getString(cursor.getColumnIndex("sql")));
			}
		}
	}

	// Rebuilds ReaderEdition and ReaderPage into freshly declared tables, then recreates the
	// BaseContent and BaseReaderPage tables. Every statement in this and the later migrations
	// follows the same pattern. When the handle is a framework SQLiteDatabase, the statement goes
	// through New Relic's SQLiteInstrumentation so the query is recorded. Otherwise it runs
	// directly on the support database.
	public static final Migration MIGRATION_1_2 = new Migration(1,2) {
		@Override
		public void migrate(@NonNull final SupportSQLiteDatabase database) {
			showDBInfo(database);

			// Creates new table
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("BEGIN TRANSACTION;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"BEGIN TRANSACTION;");
			}
			// The _new table is declared with the exact columns and constraints Room expects for
			// the entity. Room validates the schema after migrating and refuses to open if it
			// differs.
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("CREATE TABLE IF NOT EXISTS `ReaderEdition_new` (`id` TEXT NOT NULL, `date` TEXT, `lastModified` INTEGER NOT NULL, `lastModifiedString` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationId` TEXT, `publicationName` TEXT, `sections` TEXT, `zipUrl` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE TABLE IF NOT EXISTS `ReaderEdition_new` (`id` TEXT NOT NULL, `date` TEXT, `lastModified` INTEGER NOT NULL, `lastModifiedString` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationId` TEXT, `publicationName` TEXT, `sections` TEXT, `zipUrl` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}

			// Plain SELECT * copies by position. It only works while the old ReaderEdition has
			// these same 23 columns in this same order. Any difference shifts values into the
			// wrong columns or fails on a column count mismatch.
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("INSERT INTO `ReaderEdition_new` SELECT * FROM `ReaderEdition`");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"INSERT INTO `ReaderEdition_new` SELECT * FROM `ReaderEdition`");
			}

			// Move the old table aside
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("ALTER TABLE `ReaderEdition` RENAME TO `ReaderEdition_old`");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `ReaderEdition` RENAME TO `ReaderEdition_old`");
			}
			// Change the table name to the correct one
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("ALTER TABLE `ReaderEdition_new` RENAME TO `ReaderEdition`");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `ReaderEdition_new` RENAME TO `ReaderEdition`");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("DROP TABLE IF EXISTS `ReaderEdition_old`");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"DROP TABLE IF EXISTS `ReaderEdition_old`");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("COMMIT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"COMMIT;");
			}


			// Second rebuild, for ReaderPage. It runs as its own BEGIN/COMMIT block after the
			// ReaderEdition one has committed.
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("BEGIN TRANSACTION;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"BEGIN TRANSACTION;");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("CREATE TABLE IF NOT EXISTS `ReaderPage_new` (`id` TEXT NOT NULL, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE TABLE IF NOT EXISTS `ReaderPage_new` (`id` TEXT NOT NULL, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}

			// The column list leaves out thumbsPageId, which the old table may not have. Every
			// migrated row gets NULL there.
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("INSERT INTO `ReaderPage_new` (id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted) SELECT id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted FROM ReaderPage");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"INSERT INTO `ReaderPage_new` (id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted) SELECT id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted FROM ReaderPage");
			}

			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("ALTER TABLE `ReaderPage` RENAME TO `ReaderPage_old`");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `ReaderPage` RENAME TO `ReaderPage_old`");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("ALTER TABLE `ReaderPage_new` RENAME TO `ReaderPage`");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `ReaderPage_new` RENAME TO `ReaderPage`");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("DROP TABLE IF EXISTS `ReaderPage_old`");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"DROP TABLE IF EXISTS `ReaderPage_old`");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("COMMIT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"COMMIT;");
			}

			// Recreate the BaseContent and BaseReaderPage tables
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("DROP TABLE IF EXISTS BaseContent");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"DROP TABLE IF EXISTS BaseContent");
			}

			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("CREATE TABLE IF NOT EXISTS `BaseContent` (`id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE TABLE IF NOT EXISTS `BaseContent` (`id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}

			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("DROP TABLE IF EXISTS BaseReaderPage");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"DROP TABLE IF EXISTS BaseReaderPage");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("CREATE TABLE IF NOT EXISTS `BaseReaderPage` (`id` TEXT NOT NULL, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE TABLE IF NOT EXISTS `BaseReaderPage` (`id` TEXT NOT NULL, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}

		}


	};

	// Splits pages by type. Rows with pageType 'popup' are copied into a new PopupPage table.
	// ReaderPage is then rebuilt to keep only pageType 'normal'. The order matters: the popup copy
	// reads the old ReaderPage, so it must run before that table is replaced.
	public static final Migration MIGRATION_2_3 = new Migration(2,3) {
		@Override
		public void migrate(@NonNull final SupportSQLiteDatabase database) {
			showDBInfo(database);


			// Rebuild ReaderEdition table - Begin
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("BEGIN TRANSACTION;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"BEGIN TRANSACTION;");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("CREATE TABLE IF NOT EXISTS `ReaderEdition_new` (`id` TEXT NOT NULL, `lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationName` TEXT, `sections` TEXT, `date` TEXT, `lastModified` INTEGER NOT NULL, `name` TEXT, `pageCount` INTEGER NOT NULL, `publicationId` TEXT, `zipUrl` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `pageType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE TABLE IF NOT EXISTS `ReaderEdition_new` (`id` TEXT NOT NULL, `lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationName` TEXT, `sections` TEXT, `date` TEXT, `lastModified` INTEGER NOT NULL, `name` TEXT, `pageCount` INTEGER NOT NULL, `publicationId` TEXT, `zipUrl` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `pageType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}

			// Named columns on both sides, so this copy does not depend on the old column order.
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("INSERT INTO ReaderEdition_new (id, lastModified, lastModifiedString, popupListFileName, popupListUrl, publicationName, sections, date, name, pageCount, publicationId, zipUrl, displayName, contentDir, contentType, pageType, fileName, isBookmarked, isDownloaded, url, key, isFromZip, isEncrypted) SELECT id, lastModified, lastModifiedString, popupListFileName, popupListUrl, publicationName, sections, date, name, pageCount, publicationId, zipUrl, displayName, contentDir, contentType, pageType, fileName, isBookmarked, isDownloaded, url, key, isFromZip, isEncrypted FROM ReaderEdition");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"INSERT INTO ReaderEdition_new (id, lastModified, lastModifiedString, popupListFileName, popupListUrl, publicationName, sections, date, name, pageCount, publicationId, zipUrl, displayName, contentDir, contentType, pageType, fileName, isBookmarked, isDownloaded, url, key, isFromZip, isEncrypted) SELECT id, lastModified, lastModifiedString, popupListFileName, popupListUrl, publicationName, sections, date, name, pageCount, publicationId, zipUrl, displayName, contentDir, contentType, pageType, fileName, isBookmarked, isDownloaded, url, key, isFromZip, isEncrypted FROM ReaderEdition");
			}

			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("ALTER TABLE `ReaderEdition` RENAME TO `ReaderEdition_old`");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `ReaderEdition` RENAME TO `ReaderEdition_old`");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("ALTER TABLE `ReaderEdition_new` RENAME TO `ReaderEdition`");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `ReaderEdition_new` RENAME TO `ReaderEdition`");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("DROP TABLE IF EXISTS `ReaderEdition_old`");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"DROP TABLE IF EXISTS `ReaderEdition_old`");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("COMMIT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"COMMIT;");
			}
			// Rebuild ReaderEdition table - End


			// Copy popup pages into PopupPage table - Begin
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("BEGIN TRANSACTION;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"BEGIN TRANSACTION;");
			}
			// PopupPage declares its columns in a different order from ReaderPage. The INSERT
			// below names its target columns, so the difference is harmless there.
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("CREATE TABLE IF NOT EXISTS `PopupPage` (`id` TEXT NOT NULL, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `contentType` TEXT, `pageType` TEXT, `displayName` TEXT, `contentDir` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE TABLE IF NOT EXISTS `PopupPage` (`id` TEXT NOT NULL, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `contentType` TEXT, `pageType` TEXT, `displayName` TEXT, `contentDir` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}

			// SELECT * supplies ReaderPage's columns in their table order. That order is the one
			// created in MIGRATION_1_2, and the target list is written to match it position by
			// position. Reordering either side silently misplaces values.
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("INSERT INTO PopupPage (id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, thumbsPageId, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted) SELECT * FROM ReaderPage WHERE pageType='popup'");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"INSERT INTO PopupPage (id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, thumbsPageId, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted) SELECT * FROM ReaderPage WHERE pageType='popup'");
			}

			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("COMMIT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"COMMIT;");
			}
			// Copy popup pages into PopupPage table - End





			// Change ReaderPage Table to only normal pageType pages - Begin
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("BEGIN TRANSACTION;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"BEGIN TRANSACTION;");
			}

			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("CREATE TABLE IF NOT EXISTS `ReaderPage_new` (`id` TEXT NOT NULL, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `contentType` TEXT, `pageType` TEXT, `displayName` TEXT, `contentDir` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE TABLE IF NOT EXISTS `ReaderPage_new` (`id` TEXT NOT NULL, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `contentType` TEXT, `pageType` TEXT, `displayName` TEXT, `contentDir` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}

			// Same positional mapping as the popup copy. It relies on ReaderPage still having the
			// column order from MIGRATION_1_2.
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("INSERT INTO ReaderPage_new (id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, thumbsPageId, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted) SELECT * FROM ReaderPage WHERE pageType='normal'");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"INSERT INTO ReaderPage_new (id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, thumbsPageId, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted) SELECT * FROM ReaderPage WHERE pageType='normal'");
			}
			// No IF EXISTS here, so this statement fails if ReaderPage is missing. That cannot
			// happen after the copy above has read from it.
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("DROP TABLE ReaderPage");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"DROP TABLE ReaderPage");
			}

			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("ALTER TABLE ReaderPage_new RENAME TO ReaderPage;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE ReaderPage_new RENAME TO ReaderPage;");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("COMMIT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"COMMIT;");
			}
			// Change ReaderPage Table to only normal pageType pages - End

			// Drop unused old tables

			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("DROP TABLE IF EXISTS BaseReaderPage");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"DROP TABLE IF EXISTS BaseReaderPage");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("DROP TABLE IF EXISTS BaseContent");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"DROP TABLE IF EXISTS BaseContent");
			}

		}


	};


	// Adds customUniqueId and author to PopupPage by rebuilding the table. The copy names only the
	// old columns, so both new columns are NULL for every existing row.
	public static final Migration MIGRATION_3_4 = new Migration(3,4) {
		@Override
		public void migrate(@NonNull final SupportSQLiteDatabase database) {
			showDBInfo(database);
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("BEGIN TRANSACTION;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"BEGIN TRANSACTION;");
			}
			// Rebuild PopupPage table with customUniqueId and author columns - Begin
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("CREATE TABLE IF NOT EXISTS `PopupPage_new` (`id` TEXT NOT NULL, `customUniqueId` TEXT, `author` TEXT, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE TABLE IF NOT EXISTS `PopupPage_new` (`id` TEXT NOT NULL, `customUniqueId` TEXT, `author` TEXT, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}

			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("INSERT INTO PopupPage_new (id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, thumbsPageId, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted) SELECT id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, thumbsPageId, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted FROM PopupPage");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"INSERT INTO PopupPage_new (id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, thumbsPageId, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted) SELECT id, loadedSafely, mediaObjects, mediaObjectsFileName, mediaObjectsUrl, pageFileName, preview, suggestDoublePageMode, thumbnailFileName, thumbnailUrl, thumbsPageId, viewId, editionGuid, name, pageCount, pageNum, parentPage, uniqueId, iosPid, displayName, contentDir, contentType, fileName, isBookmarked, isDownloaded, pageType, url, key, isFromZip, isEncrypted FROM PopupPage");
			}
			// Drop-then-rename instead of rename-aside. Inside the transaction, a failed rename
			// still rolls back the drop.
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("DROP TABLE PopupPage");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"DROP TABLE PopupPage");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("ALTER TABLE PopupPage_new RENAME TO PopupPage;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE PopupPage_new RENAME TO PopupPage;");
			}

			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("COMMIT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"COMMIT;");
			}

			// Rebuild PopupPage table with customUniqueId and author columns - End
		}
	};



	// Adds lastModified to both page tables in place. SQLite only accepts a NOT NULL column in
	// ALTER TABLE ADD when it has a non-null default, so DEFAULT 0 is required. Existing rows read
	// as 0. This step has no explicit BEGIN/COMMIT.
	public static final Migration MIGRATION_4_5 = new Migration(4,5) {
		@Override
		public void migrate(@NonNull final SupportSQLiteDatabase database) {
			showDBInfo(database);
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("ALTER TABLE `ReaderPage` ADD lastModified INTEGER NOT NULL DEFAULT 0;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `ReaderPage` ADD lastModified INTEGER NOT NULL DEFAULT 0;");
			}

			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("ALTER TABLE `PopupPage` ADD lastModified INTEGER NOT NULL DEFAULT 0;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `PopupPage` ADD lastModified INTEGER NOT NULL DEFAULT 0;");
			}


		}
	};

	// Creates the PageZero table empty. No existing rows are moved into it.
	public static final Migration MIGRATION_5_6 = new Migration(5,6) {
		@Override
		public void migrate(@NonNull final SupportSQLiteDatabase database) {
			showDBInfo(database);
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("BEGIN TRANSACTION;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"BEGIN TRANSACTION;");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("CREATE TABLE IF NOT EXISTS `PageZero` (`offlineImage` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE TABLE IF NOT EXISTS `PageZero` (`offlineImage` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("COMMIT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"COMMIT;");
			}
		}
	};

	// Extends PageZero with two nullable columns and creates the four Template tables. Nullable
	// TEXT columns can be added without a default; existing rows get NULL.
	public static final Migration MIGRATION_6_7 = new Migration(6,7) {
				@Override
				public void migrate(@NonNull final SupportSQLiteDatabase database) {
					showDBInfo(database);
					if (!((Object) database instanceof SQLiteDatabase)) {
						database.execSQL("BEGIN TRANSACTION;");
					}
					else {
						SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"BEGIN TRANSACTION;");
					}
				if (!((Object) database instanceof SQLiteDatabase)) {
					database.execSQL("ALTER TABLE `PageZero` ADD sections TEXT;");
				}
				else {
					SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `PageZero` ADD sections TEXT;");
				}
				if (!((Object) database instanceof SQLiteDatabase)) {
					database.execSQL("ALTER TABLE `PageZero` ADD webviewUrl TEXT;");
				}
				else {
					SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `PageZero` ADD webviewUrl TEXT;");
				}




				// finishedprocessing is written as "NOt NULL". SQL keywords are case-insensitive,
				// so this is the same NOT NULL constraint.
				if (!((Object) database instanceof SQLiteDatabase)) {
					database.execSQL("CREATE TABLE IF NOT EXISTS `TemplateEdition` (`id` TEXT NOT NULL, `lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationName` TEXT, `sections` TEXT, `articlemode` TEXT, `applicationguid` TEXT, `datemode` TEXT, `editionRules` TEXT, `mPageBrowserSections` TEXT, `cache` TEXT, `image` TEXT, `key` TEXT, `flow` TEXT, `date` TEXT, `finishedprocessing` INTEGER NOt NULL, `islive` INTEGER NOT NULL, `lastprocessed` INTEGER NOT NULL, `epochPubDate` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `name` TEXT, `silentpushsent` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, `publicationId` TEXT, `zipUrl` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `pageType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `url` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
				}
				else {
					SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE TABLE IF NOT EXISTS `TemplateEdition` (`id` TEXT NOT NULL, `lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationName` TEXT, `sections` TEXT, `articlemode` TEXT, `applicationguid` TEXT, `datemode` TEXT, `editionRules` TEXT, `mPageBrowserSections` TEXT, `cache` TEXT, `image` TEXT, `key` TEXT, `flow` TEXT, `date` TEXT, `finishedprocessing` INTEGER NOt NULL, `islive` INTEGER NOT NULL, `lastprocessed` INTEGER NOT NULL, `epochPubDate` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `name` TEXT, `silentpushsent` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, `publicationId` TEXT, `zipUrl` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `pageType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `url` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
				}

					if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("CREATE TABLE IF NOT EXISTS `TemplatePage` (`customUniqueId` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `iosPid` TEXT, `thumbsPageId` TEXT, `isBookmarked` INTEGER NOT NULL, `fileName` TEXT, `isFullPage` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `displayName` TEXT, `orderBy` INTEGER NOT NULL, `isFromZip` INTEGER NOT NULL, `section` TEXT, `contentDir` TEXT, `pageType` TEXT, `originalTemplateName` TEXT, `isEncrypted` INTEGER NOT NULL, `id` TEXT NOT NULL, `contentType` TEXT, `key` TEXT, `thumbnailUrl` TEXT, `pageCount` INTEGER NOT NULL, `level` TEXT, `author` TEXT, `loadedSafely` INTEGER NOT NULL, `thumbnailFileName` TEXT, `mediaObjectsUrl` TEXT, `platformId` INTEGER NOT NULL, `editionGuid` TEXT, `pageNum` INTEGER NOT NULL, `mediaObjects` TEXT, `url` TEXT, `mediaObjectsFileName` TEXT, `parentPage` INTEGER NOT NULL, `viewId` TEXT, `templateName` TEXT, `name` TEXT, `pageFileName` TEXT, `lastModified` INTEGER NOT NULL, `articles` TEXT, `sectionColour` TEXT, `uniqueId` TEXT, `isSectionPage` TEXT, PRIMARY KEY(`id`))");
					}
				else {
					SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE TABLE IF NOT EXISTS `TemplatePage` (`customUniqueId` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `iosPid` TEXT, `thumbsPageId` TEXT, `isBookmarked` INTEGER NOT NULL, `fileName` TEXT, `isFullPage` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `displayName` TEXT, `orderBy` INTEGER NOT NULL, `isFromZip` INTEGER NOT NULL, `section` TEXT, `contentDir` TEXT, `pageType` TEXT, `originalTemplateName` TEXT, `isEncrypted` INTEGER NOT NULL, `id` TEXT NOT NULL, `contentType` TEXT, `key` TEXT, `thumbnailUrl` TEXT, `pageCount` INTEGER NOT NULL, `level` TEXT, `author` TEXT, `loadedSafely` INTEGER NOT NULL, `thumbnailFileName` TEXT, `mediaObjectsUrl` TEXT, `platformId` INTEGER NOT NULL, `editionGuid` TEXT, `pageNum` INTEGER NOT NULL, `mediaObjects` TEXT, `url` TEXT, `mediaObjectsFileName` TEXT, `parentPage` INTEGER NOT NULL, `viewId` TEXT, `templateName` TEXT, `name` TEXT, `pageFileName` TEXT, `lastModified` INTEGER NOT NULL, `articles` TEXT, `sectionColour` TEXT, `uniqueId` TEXT, `isSectionPage` TEXT, PRIMARY KEY(`id`))");
				}



				// TemplateSection is keyed by name alone, so a section name can exist once across
				// all editions. A second row with the same name collides with the first. The
				// foreign key with ON DELETE CASCADE removes sections together with their
				// TemplateEdition whenever SQLite foreign key enforcement is on.
				if (!((Object) database instanceof SQLiteDatabase)) {
					database.execSQL("CREATE TABLE IF NOT EXISTS `TemplateSection` (`name` TEXT NOT NULL, `adverts` TEXT, `colour` TEXT, `editionGuid` TEXT, `sectionGuid` TEXT, `logoUrl` TEXT, PRIMARY KEY(`name`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON DELETE CASCADE)");
				}
				else {
					SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE TABLE IF NOT EXISTS `TemplateSection` (`name` TEXT NOT NULL, `adverts` TEXT, `colour` TEXT, `editionGuid` TEXT, `sectionGuid` TEXT, `logoUrl` TEXT, PRIMARY KEY(`name`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON DELETE CASCADE)");
				}
				// The index name follows Room's index_<table>_<column> pattern, which Room's
				// schema check compares against the entity definition. There is no IF NOT EXISTS,
				// so the statement fails if the index is already present.
				if (!((Object) database instanceof SQLiteDatabase)) {
					database.execSQL("CREATE INDEX index_TemplateSection_editionGuid on `TemplateSection`(`editionGuid`)");
				}
				else {
					SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE INDEX index_TemplateSection_editionGuid on `TemplateSection`(`editionGuid`)");
				}

				// Articles are keyed by articleGuid and cascade-deleted with their edition, in the
				// same way as sections.
				if (!((Object) database instanceof SQLiteDatabase)) {
					database.execSQL("CREATE TABLE IF NOT EXISTS `TemplateArticle` (`articleGuid` TEXT NOT NULL, `images` TEXT, `shareLink` TEXT, `description` TEXT, `videos` TEXT, `editionGuid` TEXT, `sectionName` TEXT, `descriptionNoScript` TEXT, `orderInSection` INTEGER NOT NULL, `dateCreated` TEXT, `articleTemplate` TEXT, `subHeadline` TEXT, `textDescription` TEXT, `shortHeadline` TEXT, `byline` TEXT, `headline` TEXT, `uniqueId` TEXT, `sectionColour` TEXT, PRIMARY KEY(`articleGuid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON DELETE CASCADE)");
				}
				else {
					SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE TABLE IF NOT EXISTS `TemplateArticle` (`articleGuid` TEXT NOT NULL, `images` TEXT, `shareLink` TEXT, `description` TEXT, `videos` TEXT, `editionGuid` TEXT, `sectionName` TEXT, `descriptionNoScript` TEXT, `orderInSection` INTEGER NOT NULL, `dateCreated` TEXT, `articleTemplate` TEXT, `subHeadline` TEXT, `textDescription` TEXT, `shortHeadline` TEXT, `byline` TEXT, `headline` TEXT, `uniqueId` TEXT, `sectionColour` TEXT, PRIMARY KEY(`articleGuid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON DELETE CASCADE)");
				}
				if (!((Object) database instanceof SQLiteDatabase)) {
					database.execSQL("CREATE INDEX index_TemplateArticle_editionGuid on `TemplateArticle`(`editionGuid`)");
				}
				else {
					SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE INDEX index_TemplateArticle_editionGuid on `TemplateArticle`(`editionGuid`)");
				}

				// Pullouts are keyed by sectionid and also cascade with their edition.
				if (!((Object) database instanceof SQLiteDatabase)) {
					database.execSQL("CREATE TABLE IF NOT EXISTS `TemplatePullout` (`name` TEXT, `thumbnail` TEXT, `sectionid` TEXT NOT NULL, `editionGuid` TEXT, `filtered` INTEGER NOT NULL, PRIMARY KEY(`sectionid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON DELETE CASCADE)");
				}
				else {
					SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE TABLE IF NOT EXISTS `TemplatePullout` (`name` TEXT, `thumbnail` TEXT, `sectionid` TEXT NOT NULL, `editionGuid` TEXT, `filtered` INTEGER NOT NULL, PRIMARY KEY(`sectionid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON DELETE CASCADE)");
				}
				if (!((Object) database instanceof SQLiteDatabase)) {
					database.execSQL("CREATE INDEX index_TemplatePullout_editionGuid on `TemplatePullout`(`editionGuid`)");
				}
				else {
					SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"CREATE INDEX index_TemplatePullout_editionGuid on `TemplatePullout`(`editionGuid`)");
				}
				if (!((Object) database instanceof SQLiteDatabase)) {
					database.execSQL("COMMIT;");
				}
				else {
					SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"COMMIT;");
				}

			}
		};


	// Goes from 7 directly to 9. Room chains migrations by start and end version, and no migration
	// starts or ends at 8. A file stored at version 8 therefore has no path to the current
	// version.
	public static final Migration MIGRATION_7_9 = new Migration(7,9) {
		@Override
		public void migrate(@NonNull final SupportSQLiteDatabase database) {
			showDBInfo(database);
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("BEGIN TRANSACTION;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"BEGIN TRANSACTION;");
			}
				if (!((Object) database instanceof SQLiteDatabase)) {
					database.execSQL("ALTER TABLE `TemplatePage` ADD mPuzzles TEXT;");
				}
				else {
					SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `TemplatePage` ADD mPuzzles TEXT;");
				}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("COMMIT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"COMMIT;");
			}

		}
	};

	// Each of the following steps adds nullable or defaulted columns in place. Existing rows keep
	// their data, and the new fields are NULL or the default.
	public static final Migration MIGRATION_9_10 = new Migration(9,10) {
		@Override
		public void migrate(@NonNull final SupportSQLiteDatabase database) {
			showDBInfo(database);
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("BEGIN TRANSACTION;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"BEGIN TRANSACTION;");
			}
				if (!((Object) database instanceof SQLiteDatabase)) {
					database.execSQL("ALTER TABLE `TemplatePage` ADD mHyperlinks TEXT;");
				}
				else {
					SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `TemplatePage` ADD mHyperlinks TEXT;");
				}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("COMMIT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"COMMIT;");
			}

		}
	};


	public static final Migration MIGRATION_10_11 = new Migration(10,11) {
		@Override
		public void migrate(@NonNull final SupportSQLiteDatabase database) {
			showDBInfo(database);
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("BEGIN TRANSACTION;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"BEGIN TRANSACTION;");
			}
				if (!((Object) database instanceof SQLiteDatabase)) {
					database.execSQL("ALTER TABLE `TemplatePage` ADD mAdverts TEXT;");
				}
				else {
					SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `TemplatePage` ADD mAdverts TEXT;");
				}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("ALTER TABLE `TemplatePage` ADD appendToUrl TEXT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `TemplatePage` ADD appendToUrl TEXT;");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("ALTER TABLE `TemplateArticle` ADD label TEXT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `TemplateArticle` ADD label TEXT;");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("COMMIT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"COMMIT;");
			}

		}
	};


	public static final Migration MIGRATION_11_12 = new Migration(11,12) {
		@Override
		public void migrate(@NonNull final SupportSQLiteDatabase database) {
			showDBInfo(database);
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("BEGIN TRANSACTION;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"BEGIN TRANSACTION;");
			}
			// pullout gets DEFAULT 0 because of the NOT NULL rule for added columns. Existing
			// pages read as 0.
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("ALTER TABLE `TemplatePage` ADD pullout INTEGER NOT NULL DEFAULT 0;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `TemplatePage` ADD pullout INTEGER NOT NULL DEFAULT 0;");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("COMMIT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"COMMIT;");
			}

		}
	};

	public static final Migration MIGRATION_12_13 = new Migration(12,13) {
		@Override
		public void migrate(@NonNull final SupportSQLiteDatabase database) {
			showDBInfo(database);
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("BEGIN TRANSACTION;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"BEGIN TRANSACTION;");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("ALTER TABLE `TemplateArticle` ADD publishDateTime TEXT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `TemplateArticle` ADD publishDateTime TEXT;");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("ALTER TABLE `TemplateArticle` ADD author TEXT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `TemplateArticle` ADD author TEXT;");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("COMMIT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"COMMIT;");
			}

		}
	};


	// This is the last step. Its end version, 14, matches the version on the @Database annotation,
	// which is what lets Room finish the upgrade and open the file.
	public static final Migration MIGRATION_13_14 = new Migration(13,14) {
		@Override
		public void migrate(@NonNull final SupportSQLiteDatabase database) {
			showDBInfo(database);
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("BEGIN TRANSACTION;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"BEGIN TRANSACTION;");
			}
			// DEFAULT 0 is required for the NOT NULL column. Existing articles read
			// dropcapsDisabled as 0.
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("ALTER TABLE `TemplateArticle` ADD dropcapsDisabled INTEGER NOT NULL DEFAULT 0;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"ALTER TABLE `TemplateArticle` ADD dropcapsDisabled INTEGER NOT NULL DEFAULT 0;");
			}
			if (!((Object) database instanceof SQLiteDatabase)) {
				database.execSQL("COMMIT;");
			}
			else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)database,"COMMIT;");
			}

		}
	};


}
