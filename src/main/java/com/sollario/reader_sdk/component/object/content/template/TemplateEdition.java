/*
 * Extends ReaderEdition with the template-feed settings of one edition and is stored as a Room
 * row. The article, section and pullout tables point at that row's id through cascading foreign
 * keys. Scalar fields are plain stored state, read through getters whose names differ from the
 * lower-case field names. The section and pullout lists are kept out of this row and stay null
 * until something sets them.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.util.SparseArray;

import androidx.room.Entity;
import androidx.room.Ignore;

import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.List;

/**
 * An edition built from templates. The lower-case fields keep the names of the edition feed;
 * mPageBrowserSections maps the 0-based index of a section's first page to the section name.
 * The sections and pullouts are stored in their own tables and are attached when loaded.
 */
@Entity
public class TemplateEdition extends ReaderEdition {
    private String flow;
    private String image;
    private boolean islive;
    private String datemode;
    private String articlemode;
    private long lastprocessed;
    private boolean silentpushsent;
    private String applicationguid;
    private boolean finishedprocessing;
    private String cache;
    private long epochPubDate;
    private PSConfigEditionRules editionRules;
    /**
     * Example: keys 0 and 12 with values News and Sport mean News starts at page index 0 and Sport
     * at index 12, the 13th page. SparseArray keeps its keys sorted, so walking it by index visits
     * sections in page order.
     */
    private SparseArray<String> mPageBrowserSections;
    @Ignore
    private transient List<TemplateSection> templateSections;
    @Ignore
    private transient List<TemplatePullout> templatePullouts;

    public String getFlow() { return flow; }
    public void setFlow(String flow) { this.flow = flow; }
    /**
     * Overrides ReaderEdition so that code shared across editions sees this edition's image field.
     */
    @Override public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    /**
     * The isLive and setIsLive pair maps to the field islive. Renaming either side changes which
     * value is read and written.
     */
    public boolean isLive() { return islive; }
    public void setIsLive(boolean isLive) { this.islive = isLive; }
    public String getDateMode() { return datemode; }
    public void setDateMode(String dateMode) { this.datemode = dateMode; }
    public String getArticleMode() { return articlemode; }
    public void setArticleMode(String articleMode) { this.articlemode = articleMode; }
    public long getLastProcessed() { return lastprocessed; }
    public void setLastProcessed(long lastProcessed) { this.lastprocessed = lastProcessed; }
    public boolean isSilentPushSent() { return silentpushsent; }
    public void setSilentPushSent(boolean silentPushSent) { this.silentpushsent = silentPushSent; }
    public String getApplicationGuid() { return applicationguid; }
    public void setApplicationGuid(String applicationGuid) { this.applicationguid = applicationGuid; }
    public boolean isFinishedProcessing() { return finishedprocessing; }
    public void setFinishedProcessing(boolean finishedProcessing) { this.finishedprocessing = finishedProcessing; }
    public String getCache() { return cache; }
    public void setCache(String cache) { this.cache = cache; }
    public long getEpochPubDate() { return epochPubDate; }
    public void setEpochPubDate(long epochPubDate) { this.epochPubDate = epochPubDate; }
    public PSConfigEditionRules getEditionRules() { return editionRules; }
    public void setEditionRules(PSConfigEditionRules editionRules) { this.editionRules = editionRules; }
    public SparseArray<String> getPageBrowserSections() { return mPageBrowserSections; }
    public void setPageBrowserSections(SparseArray<String> sections) { this.mPageBrowserSections = sections; }
    public List<TemplateSection> getTemplateSections() { return templateSections; }
    public void setTemplateSections(List<TemplateSection> templateSections) { this.templateSections = templateSections; }
    public List<TemplatePullout> getTemplatePullouts() { return templatePullouts; }
    public void setTemplatePullouts(List<TemplatePullout> templatePullouts) { this.templatePullouts = templatePullouts; }
}
