/*
 * DAO for TemplatePullout rows that adds one edition-scoped lookup on top of BaseDao's operations.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;

import java.util.List;

@Dao
public abstract class TemplatePulloutDao extends BaseDao<TemplatePullout> {
    /** In the order they were stored. */
    public List<TemplatePullout> getPullouts(String editionGuid) {
        // editionGuid is bound as a parameter; getList is supplied by the generated
        // implementation.
        return getList(new SimpleSQLiteQuery("SELECT * FROM TemplatePullout WHERE `editionGuid` = ? ORDER BY rowid", new Object[]{editionGuid}));
    }
}
