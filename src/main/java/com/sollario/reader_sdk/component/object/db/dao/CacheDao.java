/*
 * Room DAO for the CachedObject table. It finds the first row with a given url and stores objects,
 * replacing any row they clash with.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;

@Dao
public interface CacheDao {
    @Query("SELECT * FROM CachedObject WHERE `url` = :url LIMIT 1")
    CachedObject getByUrl(String url);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CachedObject cachedObject);
}
