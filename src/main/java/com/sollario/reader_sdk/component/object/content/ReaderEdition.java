/*
 * Stored edition row that adds four nullable string columns to PageCollection: a last-modified
 * text, popup list location and publication name. Identity, pages and merging come from
 * PageCollection and BaseContent.
 */
package com.sollario.reader_sdk.component.object.content;

import androidx.room.Entity;

/**
 * An edition of a publication as the reader stores it.
 */
@Entity
public class ReaderEdition extends PageCollection {
    /**
     * Kept alongside the inherited long lastModified; nothing here converts between the two.
     * addContent is not overridden in this chain, so a merge leaves these four fields as they
     * were.
     */
    private String lastModifiedString;
    private String popupListFileName;
    private String popupListUrl;
    private String publicationName;

    public String getLastModifiedString() { return lastModifiedString; }
    public void setLastModifiedString(String lastModifiedString) { this.lastModifiedString = lastModifiedString; }
    public String getPopupListFileName() { return popupListFileName; }
    public void setPopupListFileName(String popupListFileName) { this.popupListFileName = popupListFileName; }
    public String getPopupListUrl() { return popupListUrl; }
    public void setPopupListUrl(String popupListUrl) { this.popupListUrl = popupListUrl; }
    public String getPublicationName() { return publicationName; }
    public void setPublicationName(String publicationName) { this.publicationName = publicationName; }
}
