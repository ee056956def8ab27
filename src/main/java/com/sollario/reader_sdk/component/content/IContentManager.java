/*
 * Declares callback-based content access: every request returns nothing and answers through a
 * listener, either with deliverContent or with failed and a ContentException. Several url fetches
 * come in pairs, one overload without ContentOptions and one with it; zip downloads also report
 * progress with a download state. Database reads select editions, pages, sections, pullouts and
 * articles by guid and narrow them with the options.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ZipContent;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;

import java.util.List;

/**
 * Gets the reader's content: urls' bytes, feeds, images and zips (by the options' cache
 * strategy), and editions, pages, sections, pullouts and articles from the content database.
 * Results come back through listeners.
 */
public interface IContentManager {
    /**
     * The listener for a single result: content arrives through deliverContent, or the error
     * through failed.
     */
    interface IContentListener<T> {
        void deliverContent(T content);

        void failed(ContentException ex);
    }

    /**
     * Same shape as IContentListener but a separate type, so a list query cannot be given a
     * single-result listener; T is the list type, for example List<PageCollection>.
     */
    interface IContentListListener<T> {
        void deliverContent(T content);

        void failed(ContentException ex);
    }

    /**
     * Extends IContentListener, so a zip download also ends with deliverContent or failed;
     * progressUpdate carries the url, a progress value and the download state in between.
     */
    interface IContentProgressListener<T> extends IContentListener<T> {
        void progressUpdate(String url, int progress, PSEditionManager.PSDownloadState state);
    }

    void getFeed(String url, IContentListener<Feed> listener);

    void getFeed(String url, ContentOptions options, IContentListener<Feed> listener);

    void getImage(String url, IContentListener<ByteContent> listener);

    void getImage(String url, ContentOptions options, IContentListener<ByteContent> listener);

    void getBytesFromUrl(String url, IContentListener<ByteContent> listener);

    void getBytesFromUrl(String url, ContentOptions options, IContentListener<ByteContent> listener);

    /**
     * No overload without options here, and the listener must be able to take progress updates.
     */
    void getZip(String url, ContentOptions options, IContentProgressListener<ZipContent> listener);

    /**
     * Selects the temporary zip by its download id; the listener's result type is Long.
     */
    void deleteTempZip(long downloadId, IContentListener<Long> listener);

    /**
     * Takes the page type as a plain string; the overload below takes full ContentOptions, which
     * also hold a pageType field.
     */
    void getEdition(String editionGuid, String pageType, IContentListener<PageCollection> listener);

    void getEdition(String editionGuid, ContentOptions options, IContentListener<PageCollection> listener);

    void insertEdition(PageCollection edition, IContentListener<PageCollection> listener);

    /**
     * downloaded is a boxed Boolean, so a caller can pass null; here the listener comes before the
     * options, unlike the page and template queries.
     */
    void getEditionListFromDb(List<String> editionGuids, Boolean downloaded,
                              IContentListListener<List<PageCollection>> listener, ContentOptions options);

    /**
     * The listener's result type is the list of editions.
     */
    void deleteAllEditions(IContentListListener<List<PageCollection>> listener, ContentOptions options);

    void getPageFromDb(String editionGuid, String pageGuid, IContentListener<BaseReaderPage> listener);

    /**
     * Same lookup as the overload above, with an added page type.
     */
    void getPageFromDb(String editionGuid, String pageGuid, String pageType, IContentListener<BaseReaderPage> listener);

    void getPageListFromDb(String editionGuid, ContentOptions options, IContentListListener<List<BaseReaderPage>> listener);

    /**
     * Selects pages by their own guids rather than by edition.
     */
    void getPageListFromDb(List<String> pageGuids, ContentOptions options, IContentListListener<List<BaseReaderPage>> listener);

    void getTemplateSectionsFromDb(String editionGuid, ContentOptions options,
                                   IContentListListener<List<TemplateSection>> listener);

    void getTemplatePulloutsFromDb(String editionGuid, ContentOptions options,
                                   IContentListListener<List<TemplatePullout>> listener);

    /**
     * Unlike sections and pullouts, articles are selected by a list of article guids, not by an
     * edition guid.
     */
    void getTemplateArticlesFromDb(List<String> articleGuids, ContentOptions options,
                                   IContentListListener<List<TemplateArticle>> listener);
}
