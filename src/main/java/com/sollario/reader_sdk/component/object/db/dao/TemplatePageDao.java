/*
 * Room DAO for TemplatePage rows, built on BasePageDao with that table name. Each query returns
 * pages in pageNum order: all pages of one edition, only the bookmarked pages of one edition, or
 * the bookmarked pages across every edition.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.object.content.template.TemplatePage;

import java.util.List;

@Dao
public abstract class TemplatePageDao extends BasePageDao<TemplatePage> {
    /**
     * The name passed up must match the table that the queries below read.
     */
    public TemplatePageDao() {
        super("TemplatePage");
    }

    @Query("SELECT * FROM TemplatePage WHERE `editionGuid`=:editionGuid ORDER BY pageNum")
    public abstract List<TemplatePage> getTemplatePagesByEditionGuid(String editionGuid);

    @Query("SELECT * FROM TemplatePage WHERE `editionGuid`=:editionGuid AND `isBookmarked`== 1 ORDER BY pageNum")
    public abstract List<TemplatePage> getBookmarksForEdition(String editionGuid);

    @Query("SELECT * FROM TemplatePage WHERE `isBookmarked`== 1 ORDER BY pageNum")
    public abstract List<TemplatePage> getAllBookmarks();
}
