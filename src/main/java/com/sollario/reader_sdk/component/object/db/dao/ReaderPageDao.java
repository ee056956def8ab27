/*
 * Room DAO for ReaderPage on BasePageDao; its constructor passes "ReaderPage", the table name in
 * ReaderPageDao_Impl's SQL.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.ReaderPage;

@Dao
public abstract class ReaderPageDao extends BasePageDao<ReaderPage> {
    public ReaderPageDao() {
        super("ReaderPage");
    }
}
