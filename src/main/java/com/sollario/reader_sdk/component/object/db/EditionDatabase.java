/*
 * Declares the Room database that stores DownloadEntry rows, keeps one shared instance of it, and
 * upgrades older files step by step to version 5. create always builds a new instance and stores
 * it. initDb builds one only when none is stored yet. getInstance just returns the stored value,
 * so it is null until create or initDb has run. Four migrations chain 1 to 5: two rebuild
 * DownloadEntry with five columns, two rewrite stored values in place.
 */
package com.sollario.reader_sdk.component.object.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.sollario.reader_sdk.component.object.db.dao.EditionDao;

import org.apache.commons.lang3.StringUtils;

@Database(entities = {DownloadEntry.class}, version = 5, exportSchema = false)

public abstract class EditionDatabase extends RoomDatabase
{

	private static final String DB_NAME = "editionDatabase.db";
	// Written by create and initDb and read by getInstance; volatile makes a stored instance
	// visible to other threads.
	private static volatile EditionDatabase instance;

	public static EditionDatabase create(final Context context)
	{
		// Each call builds a new instance and replaces the stored one, while callers holding the
		// earlier instance keep it. The four listed migrations give Room a path to 5 from any
		// version between 1 and 4.
		instance = Room.databaseBuilder(context, EditionDatabase.class, DB_NAME).addMigrations(EditionDatabase.MIGRATION_1_2, EditionDatabase.MIGRATION_2_3, EditionDatabase.MIGRATION_3_4, EditionDatabase.MIGRATION_4_5).build();
		return instance;
	}

	public static EditionDatabase initDb(final Context context)
	{
		if(instance == null)
			instance = create(context);
		return instance;
	}

	static synchronized EditionDatabase getInstance()
	{
		return instance;
	}

	public abstract EditionDao editionDao();

	public static final Migration MIGRATION_1_2 = new Migration(1, 2)
	{
		@Override
		public void migrate(SupportSQLiteDatabase database)
		{
			// Used only to inspect the table's shape; its rows are not read.
			Cursor downloadEntryCursor = database.query("SELECT * FROM DownloadEntry");
			// Only a three-column table is rebuilt; a null cursor or any other column count ends
			// the migration with no change.
			if(downloadEntryCursor == null || downloadEntryCursor.getColumnCount() != 3)
				return;

			// The steps below create DownloadEntry_new and copy rows into it. SELECT * fills the
			// listed columns by position, so the old order must be editionGuid, state, timestamp:
			// for example, a row (g1, S, 100) becomes (g1, S, 100, NULL, NULL). The old table is
			// then renamed aside, the new one takes its name, and the old one is dropped.
			if((Object) database instanceof SQLiteDatabase)
				SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "BEGIN TRANSACTION;");
			else
				database.execSQL("BEGIN TRANSACTION;");

			//new table
			if((Object) database instanceof SQLiteDatabase)
				SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE TABLE IF NOT EXISTS `DownloadEntry_new` (`editionGuid` TEXT NOT NULL, `state` TEXT, `timestamp` INTEGER NOT NULL, `options` TEXT, `zipLocation` TEXT, PRIMARY KEY(`editionGuid`))");
			else
				database.execSQL("CREATE TABLE IF NOT EXISTS `DownloadEntry_new` (`editionGuid` TEXT NOT NULL, `state` TEXT, `timestamp` INTEGER NOT NULL, `options` TEXT, `zipLocation` TEXT, PRIMARY KEY(`editionGuid`))");

			//copy data
			if((Object) database instanceof SQLiteDatabase)
				SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "INSERT INTO DownloadEntry_new (editionGuid, state, timestamp) SELECT * FROM `DownloadEntry`");
			else
				database.execSQL("INSERT INTO DownloadEntry_new (editionGuid, state, timestamp) SELECT * FROM `DownloadEntry`");

			//delete old table but save name
			if((Object) database instanceof SQLiteDatabase)
				SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE `DownloadEntry` RENAME TO `DownloadEntry_old`");
			else
				database.execSQL("ALTER TABLE `DownloadEntry` RENAME TO `DownloadEntry_old`");

			//rename new table to old table name
			if((Object) database instanceof SQLiteDatabase)
				SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE `DownloadEntry_new` RENAME TO `DownloadEntry`");
			else
				database.execSQL("ALTER TABLE `DownloadEntry_new` RENAME TO `DownloadEntry`");

			//delete old table
			if((Object) database instanceof SQLiteDatabase)
				SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "DROP TABLE IF EXISTS `DownloadEntry_old`");
			else
				database.execSQL("DROP TABLE IF EXISTS `DownloadEntry_old`");

			if((Object) database instanceof SQLiteDatabase)
				SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "COMMIT;");
			else
				database.execSQL("COMMIT;");
		}
	};

	public static final Migration MIGRATION_2_3 = new Migration(2, 3)
	{
		@Override
		public void migrate(SupportSQLiteDatabase database)
		{
			// Same rebuild as MIGRATION_1_2 but with no column list and no shape check. SELECT *
			// must yield exactly five values in the order editionGuid, state, timestamp, options,
			// zipLocation, or SQLite rejects the insert.
			if((Object) database instanceof SQLiteDatabase)
			{
				SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "BEGIN TRANSACTION;");

				//new table
				SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE TABLE IF NOT EXISTS `DownloadEntry_new` (`editionGuid` TEXT NOT NULL, `state` TEXT, `timestamp` INTEGER NOT NULL, `options` TEXT, `zipLocation` TEXT, PRIMARY KEY(`editionGuid`))");

				//copy data
				SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "INSERT INTO `DownloadEntry_new` SELECT * FROM `DownloadEntry`");

				//delete old table but save name
				SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE `DownloadEntry` RENAME TO `DownloadEntry_old`");

				//rename new table to old table name
				SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE `DownloadEntry_new` RENAME TO `DownloadEntry`");

				//delete old table
				SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "DROP TABLE IF EXISTS `DownloadEntry_old`");

				SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "COMMIT;");
			}
			else
			{
				database.execSQL("BEGIN TRANSACTION;");

				//new table
				database.execSQL("CREATE TABLE IF NOT EXISTS `DownloadEntry_new` (`editionGuid` TEXT NOT NULL, `state` TEXT, `timestamp` INTEGER NOT NULL, `options` TEXT, `zipLocation` TEXT, PRIMARY KEY(`editionGuid`))");

				//copy data
				database.execSQL("INSERT INTO `DownloadEntry_new` SELECT * FROM `DownloadEntry`");

				//delete old table but save name
				database.execSQL("ALTER TABLE `DownloadEntry` RENAME TO `DownloadEntry_old`");

				//rename new table to old table name
				database.execSQL("ALTER TABLE `DownloadEntry_new` RENAME TO `DownloadEntry`");

				//delete old table
				database.execSQL("DROP TABLE IF EXISTS `DownloadEntry_old`");

				database.execSQL("COMMIT;");
			}
		}
	};

	public static final Migration MIGRATION_3_4 = new Migration(3, 4)
	{
		@Override
		public void migrate(SupportSQLiteDatabase database)
		{
			// The stored state includes its double quotes, so the WHERE clause matches the quoted
			// text. A value of "SUCCESS" with quotes becomes "COMPLETED", while a bare SUCCESS is
			// left unchanged.
			if((Object) database instanceof SQLiteDatabase)
				SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) database), "BEGIN TRANSACTION;");
			else
				database.execSQL("BEGIN TRANSACTION;");

			//To update all values in older state string to correct enum value
			if((Object) database instanceof SQLiteDatabase)
				SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) database), "UPDATE `DownloadEntry` SET state='\"COMPLETED\"' WHERE state='\"SUCCESS\"' ");
			else
				database.execSQL("UPDATE `DownloadEntry` SET state='\"COMPLETED\"' WHERE state='\"SUCCESS\"' ");

			if((Object) database instanceof SQLiteDatabase)
				SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) database), "COMMIT;");
			else
				database.execSQL("COMMIT;");
		}
	};

	public static final Migration MIGRATION_4_5 = new Migration(4, 5)
	{
		@Override
		public void migrate(SupportSQLiteDatabase database)
		{
			// Any failure is printed and rethrown, so Room does not treat the migration as
			// finished at version 5.
			try
			{
				Cursor downloadEntryCursor = null;
				downloadEntryCursor = database.query("SELECT * FROM DownloadEntry");
				// An empty table ends the migration here, before any transaction is opened.
				if(downloadEntryCursor == null || downloadEntryCursor.getCount() <= 0)
					return;

				if((Object) database instanceof SQLiteDatabase)
					SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) database), "BEGIN TRANSACTION;");
				else
					database.execSQL("BEGIN TRANSACTION;");
				// Indexes are looked up once. A missing column gives -1, the later getString call
				// then throws, and the catch below rethrows that error.
				final int COLUMN_INDEX_OPTIONS = downloadEntryCursor.getColumnIndex("options");
				final int COLUMN_INDEX_EDITION_GUID = downloadEntryCursor.getColumnIndex("editionGuid");
				// Each row is updated by its editionGuid key, and both values go in as bind
				// arguments, so text in options is not parsed as SQL.
				while(downloadEntryCursor.moveToNext())
				{
					String updateSql = "UPDATE `DownloadEntry` SET options=? WHERE editionGuid=?";
					// replace() changes every occurrence in the string. For example,
					// "…reader.PSPopupsReader" becomes "…reader.PSPopupReader", and other text
					// stays the same. A null options value stays null.
					Object[] bindArgs = new Object[]{StringUtils.replace(downloadEntryCursor.getString(COLUMN_INDEX_OPTIONS), "com.sollario.reader_sdk.fragment.reader.PSPopupsReader", "com.sollario.reader_sdk.fragment.reader.PSPopupReader"), downloadEntryCursor.getString(COLUMN_INDEX_EDITION_GUID)};
					if(!((Object) database instanceof SQLiteDatabase))
						database.execSQL(updateSql, bindArgs);
					else
						SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, updateSql, bindArgs);
				}

				// COMMIT runs only after every row has been rewritten; an exception earlier skips
				// it.
				if(!((Object) database instanceof SQLiteDatabase))
					database.execSQL("COMMIT;");
				else
					SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) database), "COMMIT;");
			}
			catch(Throwable err)
			{
				err.printStackTrace();
				throw new RuntimeException(err);
			}
		}
	};
}
