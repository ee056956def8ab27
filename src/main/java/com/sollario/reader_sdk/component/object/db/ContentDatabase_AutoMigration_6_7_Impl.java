/*
 * Upgrades a Room database from schema version 6 to 7 by adding five tables and three indexes, and
 * leaves existing tables and rows as they are. A single migrate call runs eight statements in a
 * fixed order. First comes TemplatePage. Then TemplateArticle, TemplatePullout and TemplateSection
 * are each created and followed by an index on editionGuid. TemplateEdition is created last, and
 * the three middle tables reference it through cascading foreign keys. Each statement goes through
 * one of two paths chosen by the runtime type of the database object, and both paths carry
 * identical SQL.
 */
package com.sollario.reader_sdk.component.object.db;

import android.database.sqlite.SQLiteDatabase;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * Holds no fields, so one instance can serve any number of upgrades; Room selects it by the
 * version pair given to the superclass constructor.
 */
class ContentDatabase_AutoMigration_6_7_Impl extends Migration
{

    public ContentDatabase_AutoMigration_6_7_Impl()
    {
        // Room matches this pair, so the migration runs only when a version-6 database file is
        // opened by code expecting version 7.
        super(6, 7);
    }

    /**
     * Every CREATE uses IF NOT EXISTS, so a table or index that already exists is skipped instead
     * of failing, and such a table keeps whatever columns it already had. An exception from any
     * statement propagates out of migrate and the upgrade does not complete.
     */
    @Override
    public void migrate(SupportSQLiteDatabase database)
    {
        // The cast through Object lets the instanceof test compile across the two types. When it
        // matches, SQLiteInstrumentation.execSQL runs the SQL on the framework SQLiteDatabase;
        // otherwise the SupportSQLiteDatabase runs it itself. The same test repeats before each
        // statement below.
        if ((Object) database instanceof SQLiteDatabase)
        {
            // TemplatePage is keyed by id alone and has no foreign key, so its rows are not
            // removed when an edition is deleted. Every insert must supply the INTEGER NOT NULL
            // columns, such as isDownloaded and pageCount, and id is the only TEXT column that
            // cannot be null.
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE TABLE IF NOT EXISTS `TemplatePage` (`level` TEXT, `section` TEXT, `articles` TEXT" +
                    ", `isFullPage` INTEGER NOT NULL, `platformId` INTEGER NOT NULL, `originalTemplateName` TEXT, `templateName` TEXT" +
                    ", `sectionColour` TEXT, `orderBy` INTEGER NOT NULL, `isSectionPage` TEXT, `customUniqueId` TEXT" +
                    ", `author` TEXT, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT" +
                    ", `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL" +
                    ", `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT" +
                    ", `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL" +
                    ", `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL" +
                    ", `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT" +
                    ", `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT" +
                    ", `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL" +
                    ", PRIMARY KEY(`id`))");
        }
        else
        {
            database.execSQL("CREATE TABLE IF NOT EXISTS `TemplatePage` (`level` TEXT, `section` TEXT, `articles` TEXT" +
                    ", `isFullPage` INTEGER NOT NULL, `platformId` INTEGER NOT NULL, `originalTemplateName` TEXT, `templateName` TEXT" +
                    ", `sectionColour` TEXT, `orderBy` INTEGER NOT NULL, `isSectionPage` TEXT, `customUniqueId` TEXT" +
                    ", `author` TEXT, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT" +
                    ", `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL" +
                    ", `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `thumbsPageId` TEXT, `viewId` TEXT" +
                    ", `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL" +
                    ", `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `id` TEXT NOT NULL" +
                    ", `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT" +
                    ", `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT" +
                    ", `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL" +
                    ", PRIMARY KEY(`id`))");
        }

        // With SQLite foreign-key enforcement on, deleting a TemplateEdition row deletes the
        // articles whose editionGuid matches it (ON DELETE CASCADE), while a changed edition id is
        // not carried over (NO ACTION). articleGuid is the primary key, so a second row with the
        // same guid is rejected unless a conflict strategy applies.
        if ((Object) database instanceof SQLiteDatabase)
        {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE TABLE IF NOT EXISTS `TemplateArticle` (`byline` TEXT, `images` TEXT, `videos` TEXT" +
                    ", `headline` TEXT, `uniqueId` TEXT, `shareLink` TEXT, `dateCreated` TEXT" +
                    ", `description` TEXT, `subHeadline` TEXT, `shortHeadline` TEXT, `articleTemplate` TEXT" +
                    ", `textDescription` TEXT, `descriptionNoScript` TEXT, `editionGuid` TEXT, `sectionColour` TEXT" +
                    ", `orderInSection` INTEGER NOT NULL, `sectionName` TEXT, `articleGuid` TEXT NOT NULL, PRIMARY KEY(`articleGuid`)" +
                    ", FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        }
        else
        {
            database.execSQL("CREATE TABLE IF NOT EXISTS `TemplateArticle` (`byline` TEXT, `images` TEXT, `videos` TEXT" +
                    ", `headline` TEXT, `uniqueId` TEXT, `shareLink` TEXT, `dateCreated` TEXT" +
                    ", `description` TEXT, `subHeadline` TEXT, `shortHeadline` TEXT, `articleTemplate` TEXT" +
                    ", `textDescription` TEXT, `descriptionNoScript` TEXT, `editionGuid` TEXT, `sectionColour` TEXT" +
                    ", `orderInSection` INTEGER NOT NULL, `sectionName` TEXT, `articleGuid` TEXT NOT NULL, PRIMARY KEY(`articleGuid`)" +
                    ", FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        }

        // Indexing the foreign-key column lets per-edition lookups, and the cascade's search for
        // child rows when an edition is deleted, avoid scanning the whole table; the pullout and
        // section indexes below do the same.
        if ((Object) database instanceof SQLiteDatabase)
        {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE INDEX IF NOT EXISTS `index_TemplateArticle_editionGuid` ON `TemplateArticle` (`editionGuid`)");
        }
        else
        {
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_TemplateArticle_editionGuid` ON `TemplateArticle` (`editionGuid`)");
        }

        // TemplatePullout is keyed by sectionid alone, so one sectionid holds at most one row even
        // across different editions; filtered is NOT NULL and must always be supplied.
        if ((Object) database instanceof SQLiteDatabase)
        {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE TABLE IF NOT EXISTS `TemplatePullout` (`filtered` INTEGER NOT NULL" +
                    ", `name` TEXT, `sectionid` TEXT NOT NULL, `thumbnail` TEXT, `editionGuid` TEXT" +
                    ", PRIMARY KEY(`sectionid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON UPDATE NO ACTION" +
                    " ON DELETE CASCADE )");
        }
        else
        {
            database.execSQL("CREATE TABLE IF NOT EXISTS `TemplatePullout` (`filtered` INTEGER NOT NULL" +
                    ", `name` TEXT, `sectionid` TEXT NOT NULL, `thumbnail` TEXT, `editionGuid` TEXT" +
                    ", PRIMARY KEY(`sectionid`), FOREIGN KEY(`editionGuid`) REFERENCES `TemplateEdition`(`id`) ON UPDATE NO ACTION" +
                    " ON DELETE CASCADE )");
        }

        if ((Object) database instanceof SQLiteDatabase)
        {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE INDEX IF NOT EXISTS `index_TemplatePullout_editionGuid` ON `TemplatePullout` (`editionGuid`)");
        }
        else
        {
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_TemplatePullout_editionGuid` ON `TemplatePullout` (`editionGuid`)");
        }

        // TemplateSection is keyed by name, so two sections with the same name cannot be stored at
        // once, even under different editionGuid values; a null editionGuid is not checked against
        // TemplateEdition.
        if ((Object) database instanceof SQLiteDatabase)
        {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE TABLE IF NOT EXISTS `TemplateSection` (`name` TEXT NOT NULL" +
                    ", `editionGuid` TEXT, `colour` TEXT, `logoUrl` TEXT, `sectionGuid` TEXT" +
                    ", `adverts` TEXT, PRIMARY KEY(`name`), FOREIGN KEY(`editionGuid`) REFERENCES" +
                    " `TemplateEdition`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        }
        else
        {
            database.execSQL("CREATE TABLE IF NOT EXISTS `TemplateSection` (`name` TEXT NOT NULL" +
                    ", `editionGuid` TEXT, `colour` TEXT, `logoUrl` TEXT, `sectionGuid` TEXT" +
                    ", `adverts` TEXT, PRIMARY KEY(`name`), FOREIGN KEY(`editionGuid`) REFERENCES" +
                    " `TemplateEdition`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        }

        if ((Object) database instanceof SQLiteDatabase)
        {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE INDEX IF NOT EXISTS `index_TemplateSection_editionGuid` ON `TemplateSection` (`editionGuid`)");
        }
        else
        {
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_TemplateSection_editionGuid` ON `TemplateSection` (`editionGuid`)");
        }

        // TemplateEdition is created after the tables that reference it. SQLite resolves a
        // foreign-key parent only when child rows are written or deleted, so this order works
        // because no rows are inserted here. Its id is the value that editionGuid in the article,
        // pullout and section tables must match.
        if ((Object) database instanceof SQLiteDatabase)
        {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE TABLE IF NOT EXISTS `TemplateEdition` (`flow` TEXT, `image` TEXT" +
                    ", `islive` INTEGER NOT NULL, `datemode` TEXT, `articlemode` TEXT, `lastprocessed` INTEGER NOT NULL" +
                    ", `silentpushsent` INTEGER NOT NULL, `applicationguid` TEXT, `finishedprocessing` INTEGER NOT NULL" +
                    ", `cache` TEXT, `epochPubDate` INTEGER NOT NULL, `editionRules` TEXT" +
                    ", `mPageBrowserSections` TEXT, `lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT" +
                    ", `publicationName` TEXT, `date` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL" +
                    ", `sections` TEXT, `publicationId` TEXT, `zipUrl` TEXT, `id` TEXT NOT NULL" +
                    ", `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT" +
                    ", `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT" +
                    ", `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL" +
                    ", PRIMARY KEY(`id`))");
        }
        else
        {
            database.execSQL("CREATE TABLE IF NOT EXISTS `TemplateEdition` (`flow` TEXT, `image` TEXT" +
                    ", `islive` INTEGER NOT NULL, `datemode` TEXT, `articlemode` TEXT, `lastprocessed` INTEGER NOT NULL" +
                    ", `silentpushsent` INTEGER NOT NULL, `applicationguid` TEXT, `finishedprocessing` INTEGER NOT NULL" +
                    ", `cache` TEXT, `epochPubDate` INTEGER NOT NULL, `editionRules` TEXT" +
                    ", `mPageBrowserSections` TEXT, `lastModifiedString` TEXT, `popupListFileName` TEXT, `popupListUrl` TEXT" +
                    ", `publicationName` TEXT, `date` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL" +
                    ", `sections` TEXT, `publicationId` TEXT, `zipUrl` TEXT, `id` TEXT NOT NULL" +
                    ", `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT" +
                    ", `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT" +
                    ", `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL" +
                    ", PRIMARY KEY(`id`))");
        }
    }
}
