/*
 * Holds one Room row per edition, keyed by editionGuid, with plain getters and setters. setState
 * does not touch timestamp, so a caller that changes the state must set the timestamp as well.
 */
package com.sollario.reader_sdk.component.object.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;

import java.io.File;

/**
 * The download record of an edition: its state, when it was last set, the options it was
 * requested with and where its zip is.
 */
@Entity
public class DownloadEntry {
    /**
     * This primary key has no foreign key to TemplateEdition, so unlike the template tables this
     * row is not deleted when its edition row is.
     */
    @PrimaryKey
    @NonNull
    private String editionGuid;
    private PSEditionManager.PSDownloadState state;
    private long timestamp;
    private ContentOptions options;
    private File zipLocation;

    public String getEditionGuid() { return editionGuid; }
    public void setEditionGuid(String editionGuid) { this.editionGuid = editionGuid; }
    public PSEditionManager.PSDownloadState getState() { return state; }
    public void setState(PSEditionManager.PSDownloadState state) { this.state = state; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public ContentOptions getOptions() { return options; }
    public void setOptions(ContentOptions options) { this.options = options; }
    public File getZipLocation() { return zipLocation; }
    public void setZipLocation(File zipLocation) { this.zipLocation = zipLocation; }
}
