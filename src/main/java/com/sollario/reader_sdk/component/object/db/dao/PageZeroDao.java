/*
 * Room DAO for the PageZero table, running every BasePageDao query against that table name.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.PageZero;

@Dao
public abstract class PageZeroDao extends BasePageDao<PageZero> {
    public PageZeroDao() {
        super("PageZero");
    }
}
