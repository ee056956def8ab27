package com.sollario.reader_sdk.component.object.content;

import androidx.room.Ignore;

import java.util.List;

/**
 * A collection of pages (an edition). Its id is the edition guid. pages and pageGroups are
 * filled when the edition is loaded and are never stored.
 */
public abstract class PageCollection extends BaseContent {
    private String date;
    private String name;
    private int pageCount;
    private List<ReaderSection> sections;
    private String publicationId;
    private String zipUrl;
    @Ignore
    private transient List<BaseReaderPage> pages;
    @Ignore
    private transient PageGroups pageGroups;

    /**
     * The edition guid is the content id, not a separate field.
     */
    public String getEditionGuid() {
        return getId();
    }

    @Override public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    @Override public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getPageCount() { return pageCount; }
    public void setPageCount(int pageCount) { this.pageCount = pageCount; }
    public List<ReaderSection> getSections() { return sections; }
    public void setSections(List<ReaderSection> sections) { this.sections = sections; }
    public String getPublicationId() { return publicationId; }
    public void setPublicationId(String publicationId) { this.publicationId = publicationId; }
    public String getZipUrl() { return zipUrl; }
    public void setZipUrl(String zipUrl) { this.zipUrl = zipUrl; }

    public List<BaseReaderPage> getPages() {
        return pages;
    }

    /**
     * Drops the cached groups so the next getPageGroups rebuilds them from the new list.
     */
    public void setPages(List<BaseReaderPage> pages) {
        this.pages = pages;
        pageGroups = null;
    }

    /** One group per page, made from pages on first use; null while there are no pages. */
    public PageGroups getPageGroups() {
        // Groups are built once. Changes made inside the same pages list afterwards are not seen
        // until setPages is called again.
        if (pageGroups == null && pages != null) {
            pageGroups = new PageGroups(pages);
        }
        return pageGroups;
    }

    /**
     * An edition's pub guid is its publication id.
     */
    @Override public String getPubGuid() { return publicationId; }
    @Override public String getImage() { return null; }
    @Override public String getIosPid() { return null; }
    @Override public String getPageId() { return getId(); }
    /**
     * An edition always reports page number 1.
     */
    @Override public int getPageNum() { return 1; }
}
