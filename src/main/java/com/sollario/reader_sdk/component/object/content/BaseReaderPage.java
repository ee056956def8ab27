/*
 * Page fields layered on BaseContent: edition link, name, numbering and ids. addContent runs the
 * base merge first and stops if the ids clash. It then merges these page fields only when the
 * other object is also a BaseReaderPage, so a plain BaseContent argument merges just the base
 * columns.
 */
package com.sollario.reader_sdk.component.object.content;

import androidx.room.ColumnInfo;

/**
 * A page of an edition. The pubGuid field is stored in the uniqueId column.
 */
public class BaseReaderPage extends BaseContent {
    private String editionGuid;
    private String name;
    private int pageCount;
    private int pageNum;
    private int parentPage;
    /**
     * Stored under column uniqueId rather than pubGuid, so Room queries on the table must use that
     * column name.
     */
    @ColumnInfo(name = "uniqueId")
    private String pubGuid;
    private String iosPid;

    public BaseReaderPage() {
    }

    /**
     * Shares any pageContent of source by reference, through the BaseContent copy constructor.
     */
    public BaseReaderPage(BaseReaderPage source) {
        super(source);
        editionGuid = source.editionGuid;
        name = source.name;
        pageCount = source.pageCount;
        pageNum = source.pageNum;
        parentPage = source.parentPage;
        pubGuid = source.pubGuid;
        iosPid = source.iosPid;
    }

    @Override
    public boolean addContent(IContent content) {
        if (!super.addContent(content)) {
            return false;
        }
        if (content instanceof BaseReaderPage) {
            BaseReaderPage other = (BaseReaderPage) content;
            if (other.editionGuid != null) editionGuid = other.editionGuid;
            if (other.name != null) name = other.name;
            // The three numbers treat zero or below as unset. For example, other pageNum 0 keeps
            // the current value, while 3 replaces it, so a merge can never set a number back to 0.
            if (other.pageCount > 0) pageCount = other.pageCount;
            if (other.pageNum > 0) pageNum = other.pageNum;
            if (other.parentPage > 0) parentPage = other.parentPage;
            if (other.pubGuid != null) pubGuid = other.pubGuid;
            if (other.iosPid != null) iosPid = other.iosPid;
        }
        return true;
    }

    public String getEditionGuid() { return editionGuid; }
    public void setEditionGuid(String editionGuid) { this.editionGuid = editionGuid; }
    @Override public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getPageCount() { return pageCount; }
    public void setPageCount(int pageCount) { this.pageCount = pageCount; }
    @Override public int getPageNum() { return pageNum; }
    public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    public int getParentPage() { return parentPage; }
    public void setParentPage(int parentPage) { this.parentPage = parentPage; }
    @Override public String getPubGuid() { return pubGuid; }
    public void setPubGuid(String pubGuid) { this.pubGuid = pubGuid; }
    @Override public String getIosPid() { return iosPid; }
    public void setIosPid(String iosPid) { this.iosPid = iosPid; }

    /** Pages carry no date of their own. */
    @Override public String getDate() { return null; }

    @Override public String getImage() { return null; }

    /**
     * The page's own id doubles as its page id, the same rule PageCollection uses for editions.
     */
    @Override public String getPageId() { return getId(); }
}
