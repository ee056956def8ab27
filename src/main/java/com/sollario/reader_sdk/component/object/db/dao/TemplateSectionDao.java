package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.sollario.reader_sdk.component.object.content.template.TemplateSection;

import java.util.List;

@Dao
public abstract class TemplateSectionDao extends BaseDao<TemplateSection> {
    /**
     * The sections the edition's pages name, in the order they were stored. A section is keyed by its
     * name alone, so its row belongs to the edition stored last that has it.
     */
    public List<TemplateSection> getSections(String editionGuid) {
        // The subquery takes the section names of this edition's pages. A section no page names is
        // left out, and a name used by many pages appears once.
        return getList(new SimpleSQLiteQuery("SELECT * FROM TemplateSection WHERE `name` IN (SELECT `section` FROM TemplatePage WHERE `editionGuid` = ?) ORDER BY rowid", new Object[]{editionGuid}));
    }
}
