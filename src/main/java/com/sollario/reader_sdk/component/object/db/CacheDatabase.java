package com.sollario.reader_sdk.component.object.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.object.db.dao.CacheDao;

/**
 * version must equal the target of the last registered migration. Raising it needs a new Migration
 * added to create().
 */
@Database(
    entities = {CachedObject.class},
    version = 3,
    exportSchema = false )

public abstract class CacheDatabase extends RoomDatabase {
  // Rebuilds the table by creating the new layout, copying rows, swapping names and then dropping
  // the old table.
  public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
    @Override
    public void migrate(SupportSQLiteDatabase database) {
      database.execSQL("BEGIN TRANSACTION;");

      // Create the new table
      database.execSQL(
          "CREATE TABLE IF NOT EXISTS `CachedObject_new` (`etag` TEXT, `serverDate` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `ttl` INTEGER NOT NULL, `softTtl` INTEGER NOT NULL, `responseHeaders` TEXT, `allResponseHeaders` TEXT, `dirPath` TEXT, `filename` TEXT, `androidDownloadId` INTEGER NOT NULL DEFAULT -1, `key` TEXT NOT NULL, `type` TEXT, `url` TEXT, `hashedUrl` TEXT, `isFromCache` INTEGER NOT NULL, `isFromZip;` INTEGER NOT NULL, PRIMARY KEY(`key`))");

      // Copy the data
      database.execSQL("INSERT INTO `CachedObject_new` SELECT * FROM `CachedObject`");

      // Move the old table aside
      database.execSQL("ALTER TABLE `CachedObject` RENAME TO `CachedObject_old`");

      // Change the table name to the correct one
      database.execSQL("ALTER TABLE `CachedObject_new` RENAME TO `CachedObject`");

      // The old table is dropped only after the new one holds its name.
      database.execSQL("DROP TABLE IF EXISTS `CachedObject_old`");
      database.execSQL("COMMIT;");
    }
  };
  public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
    @Override public void migrate(SupportSQLiteDatabase database) {
      database.execSQL("BEGIN TRANSACTION;");

      // Create the new table
      database.execSQL(
          "CREATE TABLE IF NOT EXISTS `CachedObject_new` (`etag` TEXT, `serverDate` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `ttl` INTEGER NOT NULL, `softTtl` INTEGER NOT NULL, `responseHeaders` TEXT, `allResponseHeaders` TEXT, `dirPath` TEXT, `filename` TEXT, `androidDownloadId` INTEGER NOT NULL DEFAULT -1, `key` TEXT NOT NULL, `type` TEXT, `url` TEXT, `hashedUrl` TEXT, `isFromCache` INTEGER NOT NULL, `isFromZip;` INTEGER NOT NULL, PRIMARY KEY(`key`))");

      // Copy the data
      database.execSQL("INSERT INTO `CachedObject_new` SELECT * FROM `CachedObject`");

      // Move the old table aside
      database.execSQL("ALTER TABLE `CachedObject` RENAME TO `CachedObject_old`");

      // Change the table name to the correct one
      database.execSQL("ALTER TABLE `CachedObject_new` RENAME TO `CachedObject`");

      database.execSQL("DROP TABLE IF EXISTS `CachedObject_old`");
      database.execSQL("COMMIT;");
    }
  };
  private static final String DB_NAME = "cacheDatabase.db";
  // volatile makes an instance assigned on one thread visible to other threads.
  private static volatile CacheDatabase instance;

  // Builds the database on first use. Later calls return the same instance and ignore the context.
  public static CacheDatabase initDb(Context context) {
    if (instance == null) {
      instance = create(context);
    }
    return instance;
  }

  static synchronized CacheDatabase getInstance() {
    return instance;
  }

  // Always builds a new database and replaces the shared instance, even when one already exists.
  public static CacheDatabase create(final Context context) {
    instance = Room.databaseBuilder(context, CacheDatabase.class, DB_NAME)
        .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
        .build();

    return instance;
  }

  public abstract CacheDao cacheDao();
}
