/*
 * Room DAO for DownloadEntry rows keyed by edition. It reads one row by editionGuid, or null when
 * absent, inserts by replacing any row with the same key, and deletes by key.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.sollario.reader_sdk.component.object.db.DownloadEntry;

@Dao
public interface EditionDao {
    @Query("SELECT * FROM DownloadEntry WHERE `editionGuid` = :editionGuid")
    DownloadEntry getEntry(String editionGuid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DownloadEntry entry);

    @Delete
    void delete(DownloadEntry entry);
}
