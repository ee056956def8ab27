/*
 * Full stored page: page and thumbnail file locations, media-object overlay data and display flags
 * on top of BaseReaderPage. addContent first runs the BaseReaderPage and BaseContent merges and
 * continues only when they accept the id. It then merges these fields when the other object is a
 * ReaderPage. PageGroups.setPage takes this type to replace a page in a loaded collection.
 */
package com.sollario.reader_sdk.component.object.content;

import androidx.room.Entity;

import java.util.List;

/**
 * A page of an edition with its files: page, thumbnail and media objects (overlays).
 */
@Entity
public class ReaderPage extends BaseReaderPage {
    private boolean loadedSafely;
    /**
     * List of overlays, each of which turns into JSON through toString. The copy constructor and
     * addContent share this list reference rather than copying it.
     */
    private List<MediaObject> mediaObjects;
    private String mediaObjectsFileName;
    private String mediaObjectsUrl;
    private String pageFileName;
    private boolean preview;
    private boolean suggestDoublePageMode;
    private String thumbnailFileName;
    private String thumbnailUrl;
    private String thumbsPageId;
    private String viewId;

    public ReaderPage() {
    }

    /**
     * Shallow copy: the mediaObjects list and each MediaObject in it are shared with source, so
     * setting readyToRender on an overlay is seen through both pages.
     */
    public ReaderPage(ReaderPage source) {
        super(source);
        loadedSafely = source.loadedSafely;
        mediaObjects = source.mediaObjects;
        mediaObjectsFileName = source.mediaObjectsFileName;
        mediaObjectsUrl = source.mediaObjectsUrl;
        pageFileName = source.pageFileName;
        preview = source.preview;
        suggestDoublePageMode = source.suggestDoublePageMode;
        thumbnailFileName = source.thumbnailFileName;
        thumbnailUrl = source.thumbnailUrl;
        thumbsPageId = source.thumbsPageId;
        viewId = source.viewId;
    }

    @Override
    public boolean addContent(IContent content) {
        if (!super.addContent(content)) {
            return false;
        }
        if (content instanceof ReaderPage) {
            ReaderPage other = (ReaderPage) content;
            // A non-null list from the other page replaces this one wholesale, and an empty list
            // replaces it too; items are not merged one by one.
            if (other.mediaObjects != null) mediaObjects = other.mediaObjects;
            if (other.mediaObjectsFileName != null) mediaObjectsFileName = other.mediaObjectsFileName;
            if (other.mediaObjectsUrl != null) mediaObjectsUrl = other.mediaObjectsUrl;
            if (other.pageFileName != null) pageFileName = other.pageFileName;
            if (other.thumbnailFileName != null) thumbnailFileName = other.thumbnailFileName;
            if (other.thumbnailUrl != null) thumbnailUrl = other.thumbnailUrl;
            if (other.thumbsPageId != null) thumbsPageId = other.thumbsPageId;
            if (other.viewId != null) viewId = other.viewId;
            // These three flags always take the other's value, as in BaseContent, so merging a
            // record that leaves them false resets them to false here.
            loadedSafely = other.loadedSafely;
            preview = other.preview;
            suggestDoublePageMode = other.suggestDoublePageMode;
        }
        return true;
    }

    public boolean isLoadedSafely() { return loadedSafely; }
    public void setLoadedSafely(boolean loadedSafely) { this.loadedSafely = loadedSafely; }
    public List<MediaObject> getMediaObjects() { return mediaObjects; }
    public void setMediaObjects(List<MediaObject> mediaObjects) { this.mediaObjects = mediaObjects; }
    public String getMediaObjectsFileName() { return mediaObjectsFileName; }
    public void setMediaObjectsFileName(String mediaObjectsFileName) { this.mediaObjectsFileName = mediaObjectsFileName; }
    public String getMediaObjectsUrl() { return mediaObjectsUrl; }
    public void setMediaObjectsUrl(String mediaObjectsUrl) { this.mediaObjectsUrl = mediaObjectsUrl; }
    public String getPageFileName() { return pageFileName; }
    public void setPageFileName(String pageFileName) { this.pageFileName = pageFileName; }
    public boolean isPreview() { return preview; }
    public void setPreview(boolean preview) { this.preview = preview; }
    public boolean isSuggestDoublePageMode() { return suggestDoublePageMode; }
    public void setSuggestDoublePageMode(boolean suggestDoublePageMode) { this.suggestDoublePageMode = suggestDoublePageMode; }
    public String getThumbnailFileName() { return thumbnailFileName; }
    public void setThumbnailFileName(String thumbnailFileName) { this.thumbnailFileName = thumbnailFileName; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getThumbsPageId() { return thumbsPageId; }
    public void setThumbsPageId(String thumbsPageId) { this.thumbsPageId = thumbsPageId; }
    public String getViewId() { return viewId; }
    public void setViewId(String viewId) { this.viewId = viewId; }

    /** A page is browsed by its thumbnail. */
    @Override public String getImage() { return thumbnailUrl; }
}
