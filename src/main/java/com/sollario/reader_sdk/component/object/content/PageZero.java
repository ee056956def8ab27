package com.sollario.reader_sdk.component.object.content;

import androidx.room.Entity;

import java.util.List;

/**
 * The page shown before an edition's first page: an offline image or a web view, with the
 * edition's sections.
 */
@Entity
public class PageZero extends BaseReaderPage {
    private String offlineImage;
    private String webviewUrl;
    /**
     * Stored with this page, separate from the sections of its edition.
     */
    private List<ReaderSection> sections;

    public String getOfflineImage() { return offlineImage; }
    public void setOfflineImage(String offlineImage) { this.offlineImage = offlineImage; }
    public String getWebviewUrl() { return webviewUrl; }
    public void setWebviewUrl(String webviewUrl) { this.webviewUrl = webviewUrl; }
    public List<ReaderSection> getSections() { return sections; }
    public void setSections(List<ReaderSection> sections) { this.sections = sections; }
}
