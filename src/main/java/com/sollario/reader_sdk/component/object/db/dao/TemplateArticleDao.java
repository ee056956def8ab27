/*
 * Looks up stored template articles by a list of article GUIDs. It builds an IN query with one
 * bound placeholder per GUID and passes it to getList.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;

import java.util.List;

@Dao
public abstract class TemplateArticleDao extends BaseDao<TemplateArticle> {
    public List<TemplateArticle> getArticles(List<String> articleGuids) {
        StringBuilder sql = new StringBuilder("SELECT * FROM TemplateArticle WHERE `articleGuid` IN (");
        // With three GUIDs this appends "?,?,?", so each GUID is bound as its own parameter and
        // none is spliced into the SQL text.
        StringUtil.appendPlaceholders(sql, articleGuids.size());
        return getList(new SimpleSQLiteQuery(sql.append(")").toString(), articleGuids.toArray()));
    }
}
