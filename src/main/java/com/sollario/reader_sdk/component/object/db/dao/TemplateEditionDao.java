package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;

import java.util.ArrayList;
import java.util.List;

/**
 * Deleting an edition deletes its sections, articles and pullouts (foreign keys); its pages are
 * deleted through TemplatePageDao.deletePages.
 */
@Dao
public abstract class TemplateEditionDao extends BaseDao<TemplateEdition> {
    /**
     * Null when no row has this id.
     */
    public TemplateEdition getEdition(String editionGuid) {
        return get(new SimpleSQLiteQuery("SELECT * FROM TemplateEdition WHERE `id` = ?", new Object[]{editionGuid}));
    }

    /** The editions with these guids (all when null), only downloaded or not ones when downloaded is set. */
    public List<TemplateEdition> getEditions(List<String> editionGuids, Boolean downloaded) {
        List<Object> args = new ArrayList<>();
        // "WHERE 1" is always true, so each optional filter below can start with AND.
        StringBuilder sql = new StringBuilder("SELECT * FROM TemplateEdition WHERE 1");
        if (editionGuids != null) {
            sql.append(" AND `id` IN (");
            // One placeholder per guid. An empty list gives "IN ()", which SQLite treats as false,
            // so no rows come back.
            StringUtil.appendPlaceholders(sql, editionGuids.size());
            sql.append(")");
            args.addAll(editionGuids);
        }
        if (downloaded != null) {
            sql.append(" AND `isDownloaded` = ?");
            args.add(downloaded ? 1 : 0);
        }
        return getList(new SimpleSQLiteQuery(sql.toString(), args.toArray()));
    }
}
