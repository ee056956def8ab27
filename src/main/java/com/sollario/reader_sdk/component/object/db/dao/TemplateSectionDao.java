package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.sollario.reader_sdk.component.object.content.template.TemplateSection;

import java.util.List;

@Dao
public abstract class TemplateSectionDao extends BaseDao<TemplateSection> {
    /** In the order they were stored. */
    public List<TemplateSection> getSections(String editionGuid) {
        return getList(new SimpleSQLiteQuery("SELECT * FROM TemplateSection WHERE `editionGuid` = ? ORDER BY rowid", new Object[]{editionGuid}));
    }
}
