/*
 * Writes an edition, an article and two pages into the content database, bookmarks one page and
 * stores the pages again. It then checks through each DAO that the bookmark survived and that the
 * bookmarked page's article link resolves. Every database call goes through off, which runs it on
 * a new worker thread and blocks for its result.
 */
package com.sollario.reader_sdk.component.object.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePageDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContentDatabaseTest {

    // Room refuses queries on the main thread, as the app's callers run them on worker threads.
    private static <T> T off(Callable<T> work) throws Exception {
        // get() waits for the work and rethrows any failure wrapped in an ExecutionException, so a
        // failing query fails the test.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Page n of edition ed-1 carries one article stub with guid a-n, so p-2 points at a-2, the
     * only article stored.
     */
    private static TemplatePage page(String id, int pageNum) {
        TemplatePage page = new TemplatePage();
        page.setId(id);
        page.setEditionGuid("ed-1");
        page.setPageType("template");
        page.setPageNum(pageNum);
        TemplateArticleStub stub = new TemplateArticleStub();
        stub.setArticleGuid("a-" + pageNum);
        page.setArticles(Collections.singletonList(stub));
        return page;
    }

    private static boolean isBookmarked(TemplatePageDao dao, String id) {
        // The id is bound as a query argument rather than written into the SQL text.
        return dao.isBookmarkedQuery(new SimpleSQLiteQuery("SELECT `isBookmarked` FROM `TemplatePage` WHERE `id` = ?", new Object[]{id}));
    }

    @Test
    public void bookmarkedPagesOfAStoredEditionReadBack() throws Exception {
        ContentDatabase db = ContentDatabase.create(RuntimeEnvironment.getApplication());
        TemplatePageDao pages = db.getTemplatePageDao();
        TemplateEdition edition = new TemplateEdition();
        edition.setId("ed-1");
        edition.setPageType("template");
        edition.setIsDownloaded(true);
        TemplateArticle article = new TemplateArticle();
        article.setArticleGuid("a-2");
        article.setEditionGuid("ed-1");
        article.setHeadline("Headline");
        // All writes run in one worker call in this order, so the bookmark is set between the two
        // page inserts.
        off(() -> {
            db.getTemplateEditionDao().upsert(edition);
            db.getTemplateArticleDao().upsert(Collections.singletonList(article));
            pages.insertPages(Arrays.asList(page("p-1", 1), page("p-2", 2)));
            // The bookmarks job marks the page and stores it.
            TemplatePage marked = pages.getPage("ed-1", "template", "p-2");
            marked.setIsBookmarked(true);
            pages.replace(marked);
            // The edition stored again after a download: its pages keep their bookmarks.
            pages.insertPages(Arrays.asList(page("p-1", 1), page("p-2", 2)));
            return null;
        });

        // Only p-2 was marked, so exactly one page comes back, and its stub still names a-2.
        List<TemplatePage> forEdition = off(() -> pages.getBookmarksForEdition("ed-1"));
        assertEquals(1, forEdition.size());
        assertEquals("p-2", forEdition.get(0).getId());
        assertEquals("a-2", forEdition.get(0).getArticles().get(0).getArticleGuid());
        assertEquals("p-2", off(() -> pages.getAllBookmarks()).get(0).getId());
        assertTrue(off(() -> isBookmarked(pages, "p-2")));
        assertFalse(off(() -> isBookmarked(pages, "p-1")));
        // The article stored first is read back by the guid that the bookmarked page's stub gives.
        assertEquals("Headline", off(() -> db.getTemplateArticleDao().getArticles(Collections.singletonList("a-2"))).get(0).getHeadline());
        // getEditions(null, true) returns the single stored edition, which still has the
        // downloaded flag set before it was upserted.
        assertTrue(off(() -> db.getTemplateEditionDao().getEditions(null, true)).get(0).isDownloaded());
    }
}
