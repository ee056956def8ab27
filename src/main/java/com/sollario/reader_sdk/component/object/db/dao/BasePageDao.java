/*
 * Page access shared by the Room DAOs of tables that hold reader pages. Every read, delete and
 * bookmark lookup is built by the private query helper, which filters the subclass's table and
 * appends a tail supplied by the caller. The result goes to abstract raw-query methods that the
 * Room subclass implements. Single-page upserts go through insert with IGNORE and fall back to
 * replace, carrying the stored bookmark over.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.room.RawQuery;
import androidx.room.Transaction;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pages of one table by edition and page type (a null or empty edition id or page type matches
 * any), in page order.
 */
public abstract class BasePageDao<T extends BaseReaderPage> extends BaseDao<T> {
    /**
     * Table name supplied by the subclass. It is pasted into the SQL text rather than bound, so it
     * must be a literal table name.
     */
    private final String mTable;

    BasePageDao(String table) {
        mTable = table;
    }

    @RawQuery
    public abstract boolean delete(SupportSQLiteQuery query);

    @RawQuery
    public abstract boolean isBookmarkedQuery(SupportSQLiteQuery query);

    @RawQuery(observedEntities = {ReaderEdition.class, ReaderPage.class, PopupPage.class, TemplatePage.class,
        TemplateEdition.class, TemplateSection.class, TemplatePullout.class})
    abstract LiveData<T> getLive(SupportSQLiteQuery query);

    @RawQuery(observedEntities = {ReaderEdition.class, ReaderPage.class, PopupPage.class, TemplatePage.class,
        TemplateEdition.class, TemplateSection.class})
    abstract LiveData<List<T>> getLiveList(SupportSQLiteQuery query);

    public boolean isBookmarked(String pageId) {
        // Looks up the page by id alone, across all editions and page types. A page that is not
        // stored reads as not bookmarked.
        return isBookmarkedQuery(query("SELECT `isBookmarked`", null, null, " AND `id` = ?", pageId));
    }

    @Transaction
    public T getPage(String editionId, String pageType, String pageId) {
        // Example: editionId "e", pageType "t" and pageId "p" give SELECT * FROM `PageZero` WHERE
        // 1 AND `editionGuid` = ? AND `pageType` = ? AND `id` = ? with args e, t, p. With no
        // match, get returns null.
        return get(query("SELECT *", editionId, pageType, " AND `id` = ?", pageId));
    }

    /** All the pages, or only the bookmarked ones. */
    @Transaction
    public List<T> getPages(String editionId, String pageType, boolean isBookmarked) {
        return getList(query("SELECT *", editionId, pageType,
            (isBookmarked ? " AND `isBookmarked` = 1" : "") + " ORDER BY `pageNum`"));
    }

    /** One LiveData per page, each following its own row. */
    @Transaction
    public List<LiveData<T>> getDistinctPages(String editionGuid, String pageType) {
        List<LiveData<T>> pages = new ArrayList<>();
        // Only the id column is fetched, so the converter leaves the other fields unset. Each id
        // then gets a LiveData filtered on id alone, not on edition or type.
        for (T page : getList(query("SELECT `id`", editionGuid, pageType, " ORDER BY `pageNum`"))) {
            pages.add(getLive(query("SELECT *", null, null, " AND `id` = ?", page.getId())));
        }
        return pages;
    }

    @Transaction
    public void insertPages(List<? extends T> pageList) {
        for (T page : pageList) {
            upsertPage(page);
        }
    }

    /** Stores the page; a page already stored keeps its bookmark. */
    @Transaction
    public void upsertPage(T basePage) {
        // insert uses IGNORE and returns -1 when the key is already stored. The stored bookmark is
        // then copied into the caller's page object before replace overwrites the row.
        if (insert(basePage) == -1) {
            basePage.setIsBookmarked(isBookmarked(basePage.getId()));
            replace(basePage);
        }
    }

    /** A null or empty view id, or a negative page number, matches any. */
    @Transaction
    public void deletePages(String editionId, String pageType, String viewId, int pageNum) {
        List<Object> args = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        if (!TextUtils.isEmpty(viewId)) {
            where.append(" AND `viewId` = ?");
            args.add(viewId);
        }
        // Page number 0 still filters; only a negative value skips this clause. Example: viewId
        // null and pageNum 3 add only AND `pageNum` = ? with arg 3.
        if (pageNum >= 0) {
            where.append(" AND `pageNum` = ?");
            args.add(pageNum);
        }
        delete(query("DELETE", editionId, pageType, where.toString(), args.toArray()));
    }

    private SupportSQLiteQuery query(String head, String editionId, String pageType, String tail, Object... tailArgs) {
        // WHERE 1 is always true, so each filter can be appended as AND whether or not an earlier
        // filter was added.
        StringBuilder sql = new StringBuilder(head).append(" FROM `").append(mTable).append("` WHERE 1");
        List<Object> args = new ArrayList<>();
        if (!TextUtils.isEmpty(editionId)) {
            sql.append(" AND `editionGuid` = ?");
            args.add(editionId);
        }
        if (!TextUtils.isEmpty(pageType)) {
            sql.append(" AND `pageType` = ?");
            args.add(pageType);
        }
        // Tail arguments come after the edition and type arguments because the tail text follows
        // their placeholders. The args must match the order of the ? marks.
        Collections.addAll(args, tailArgs);
        return new SimpleSQLiteQuery(sql.append(tail).toString(), args.toArray());
    }
}
