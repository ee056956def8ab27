package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.RawQuery;
import androidx.room.Transaction;
import androidx.room.Update;
import androidx.room.Upsert;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

/**
 * Writes of one content table by entity, and reads by queries the DAO builds. insert skips a row
 * whose key is stored; replace and upsert update it in place, so an edition's cascading children
 * survive its update.
 */
public abstract class BaseDao<T> {
    /**
     * Returns -1 when a row with the same key is already stored; upsert(T) relies on this.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract long insert(T item);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract long[] insert(List<T> items);

    @Delete
    public abstract void delete(T item);

    @Delete
    public abstract void delete(List<T> items);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void replace(T item);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void replace(List<T> items);

    @Upsert
    public abstract void upsert(List<T> items);

    /** Inserts the item, or updates the stored row with its key. */
    @Transaction
    public void upsert(T item) {
        // Both steps run in one transaction. On a key clash the insert is ignored and returns -1,
        // and then the update overwrites the stored row instead of deleting it.
        if (insert(item) == -1) {
            replace(item);
        }
    }

    @RawQuery
    abstract T get(SupportSQLiteQuery query);

    @RawQuery
    abstract List<T> getList(SupportSQLiteQuery query);
}
