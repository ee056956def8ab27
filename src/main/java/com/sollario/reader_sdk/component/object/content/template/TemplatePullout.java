/*
 * Stores one pullout as a Room row tied to its edition and also exposes it through IBrowsable.
 * Apart from the name and thumbnail, the IBrowsable methods return fixed values: no date, no
 * publication guid and no iOS id, a last-modified time of 0, not encrypted, and page 1. sectionid
 * serves as both the id and the page id. addContent refuses every merge.
 */
package com.sollario.reader_sdk.component.object.content.template;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.sollario.reader_sdk.component.listener.IBrowsable;
import com.sollario.reader_sdk.component.object.content.IContent;

/**
 * A pullout (supplement) of a template edition: the section sectionid, shown in the edition
 * browser by its name and thumbnail, and deleted with its edition.
 */
@Entity(foreignKeys = @ForeignKey(entity = TemplateEdition.class, parentColumns = "id",
    childColumns = "editionGuid", onDelete = ForeignKey.CASCADE),
    indices = @Index("editionGuid"))
public class TemplatePullout implements IContent, IBrowsable {
    private boolean filtered;
    private String name;
    /**
     * The primary key is sectionid alone, not combined with editionGuid, so the table can hold
     * only one row per sectionid across all editions.
     */
    @PrimaryKey
    @NonNull
    private String sectionid;
    private String thumbnail;
    private String editionGuid;

    /** Pullouts are values of their edition and take in no other content. */
    @Override
    public boolean addContent(IContent content) {
        return false;
    }

    public boolean isFiltered() { return filtered; }
    public void setFiltered(boolean filtered) { this.filtered = filtered; }
    @Override public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSectionid() { return sectionid; }
    public void setSectionid(String sectionid) { this.sectionid = sectionid; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getEditionGuid() { return editionGuid; }
    public void setEditionGuid(String editionGuid) { this.editionGuid = editionGuid; }

    /**
     * getId and getPageId both return sectionid, so they agree only while both read the same
     * field.
     */
    @Override public String getId() { return sectionid; }
    @Override public String getDisplayName() { return name; }
    @Override public String getDate() { return null; }
    @Override public String getImage() { return thumbnail; }
    @Override public String getPubGuid() { return null; }
    /**
     * Fixed at 0, because the row stores no modification time.
     */
    @Override public long getLastModified() { return 0; }
    @Override public String getIosPid() { return null; }
    @Override public String getPageId() { return sectionid; }
    /**
     * Always 1: the pullout reports its first page.
     */
    @Override public int getPageNum() { return 1; }
    @Override public boolean isEncrypted() { return false; }
}
