/*
 * Base for every stored content row. It holds an id plus names, location, flags and a modification
 * time, and offers a copy constructor and an addContent merge that lets a partial record fill in a
 * fuller one. Subclasses call super.addContent first and merge their own fields only when it
 * returns true, so the id check here guards the whole chain. pageContent sits beside the row's
 * columns to hold the loaded payload.
 */
package com.sollario.reader_sdk.component.object.content;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.sollario.reader_sdk.component.listener.IBrowsable;

/**
 * Columns shared by every stored page and edition, keyed by id. pageContent holds the loaded
 * content and is never stored.
 */
public abstract class BaseContent implements IContent, IBrowsable {
    /**
     * Room's primary key, so it must be non-null by the time the row is inserted. An object made
     * by the no-argument constructor has it null until setId or addContent sets it.
     */
    @PrimaryKey
    @NonNull
    private String id;
    private String displayName;
    private String contentDir;
    private String contentType;
    private String fileName;
    private boolean isBookmarked;
    private boolean isDownloaded;
    private String pageType;
    private String url;
    private String key;
    private boolean isFromZip;
    private boolean isEncrypted;
    private long lastModified;
    @Ignore
    private transient SimpleContent<?> pageContent;

    public BaseContent() {
    }

    /**
     * Shallow copy: pageContent is assigned by reference, so both objects share the same payload
     * and a change to it shows through both.
     */
    public BaseContent(BaseContent source) {
        id = source.id;
        displayName = source.displayName;
        contentDir = source.contentDir;
        contentType = source.contentType;
        fileName = source.fileName;
        isBookmarked = source.isBookmarked;
        isDownloaded = source.isDownloaded;
        pageType = source.pageType;
        url = source.url;
        key = source.key;
        isFromZip = source.isFromZip;
        isEncrypted = source.isEncrypted;
        lastModified = source.lastModified;
        pageContent = source.pageContent;
    }

    /**
     * Takes the set values of another content with the same id (or any, while this one has no id):
     * null strings and a zero lastModified leave the current value, flags are copied.
     */
    @Override
    public boolean addContent(IContent content) {
        // Any other IContent type is refused with false, and so is null, because instanceof is
        // false for null.
        if (!(content instanceof BaseContent)) {
            return false;
        }
        BaseContent other = (BaseContent) content;
        // A null or empty id on this side accepts any other record. For example, this id "p1"
        // against other "p2" returns false and changes nothing, while a null id here takes "p2".
        if (!TextUtils.isEmpty(id) && !id.equals(other.id)) {
            return false;
        }
        // Strings overwrite only when the other side is non-null. The four booleans below have no
        // unset state and always take the other's value, so merging a record whose isBookmarked is
        // false clears a true bookmark here.
        if (other.id != null) id = other.id;
        if (other.displayName != null) displayName = other.displayName;
        if (other.contentDir != null) contentDir = other.contentDir;
        if (other.contentType != null) contentType = other.contentType;
        if (other.fileName != null) fileName = other.fileName;
        if (other.pageType != null) pageType = other.pageType;
        if (other.url != null) url = other.url;
        if (other.key != null) key = other.key;
        // Zero counts as unset for the timestamp, so a record without a time keeps the current
        // one.
        if (other.lastModified != 0) lastModified = other.lastModified;
        if (other.pageContent != null) pageContent = other.pageContent;
        isBookmarked = other.isBookmarked;
        isDownloaded = other.isDownloaded;
        isFromZip = other.isFromZip;
        isEncrypted = other.isEncrypted;
        return true;
    }

    @Override public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    @Override public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getContentDir() { return contentDir; }
    public void setContentDir(String contentDir) { this.contentDir = contentDir; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public boolean isBookmarked() { return isBookmarked; }
    public void setIsBookmarked(boolean isBookmarked) { this.isBookmarked = isBookmarked; }
    public boolean isDownloaded() { return isDownloaded; }
    public void setIsDownloaded(boolean isDownloaded) { this.isDownloaded = isDownloaded; }
    public String getPageType() { return pageType; }
    public void setPageType(String pageType) { this.pageType = pageType; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public boolean isFromZip() { return isFromZip; }
    public void setIsFromZip(boolean isFromZip) { this.isFromZip = isFromZip; }
    @Override public boolean isEncrypted() { return isEncrypted; }
    public void setIsEncrypted(boolean isEncrypted) { this.isEncrypted = isEncrypted; }
    @Override public long getLastModified() { return lastModified; }
    public void setLastModified(long lastModified) { this.lastModified = lastModified; }
    public SimpleContent<?> getPageContent() { return pageContent; }
    public void setPageContent(SimpleContent<?> pageContent) { this.pageContent = pageContent; }
}
