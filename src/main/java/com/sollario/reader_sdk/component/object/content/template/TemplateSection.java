package com.sollario.reader_sdk.component.object.content.template;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.sollario.reader_sdk.component.object.content.IContent;

import java.util.HashMap;
import java.util.List;

/**
 * A section of a template edition, keyed by name and deleted with its edition. adverts maps an
 * advert slot to its settings (setting name to values).
 */
@Entity(foreignKeys = @ForeignKey(entity = TemplateEdition.class, parentColumns = "id",
    childColumns = "editionGuid", onDelete = ForeignKey.CASCADE),
    indices = @Index("editionGuid"))
public class TemplateSection implements IContent {
    /**
     * The name is the primary key, not sectionGuid. Names must therefore be unique across the
     * whole table, not just within one edition. getId still returns sectionGuid.
     */
    @PrimaryKey
    @NonNull
    private String name;
    private String editionGuid;
    private String colour;
    private String logoUrl;
    private String sectionGuid;
    /**
     * Read as adverts.get(slot).get(setting), which gives a list of values. Either lookup may
     * return null.
     */
    private HashMap<String, HashMap<String, List<String>>> adverts;

    /** Sections are values of their edition and take in no other content. */
    @Override
    public boolean addContent(IContent content) {
        return false;
    }

    public String getId() { return sectionGuid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEditionGuid() { return editionGuid; }
    public void setEditionGuid(String editionGuid) { this.editionGuid = editionGuid; }
    public String getColour() { return colour; }
    public void setColour(String colour) { this.colour = colour; }
    public String getLogoUrl() { return logoUrl; }
    public void setLogoUrl(String logoUrl) { this.logoUrl = logoUrl; }
    public String getSectionGuid() { return sectionGuid; }
    public void setSectionGuid(String sectionGuid) { this.sectionGuid = sectionGuid; }
    public HashMap<String, HashMap<String, List<String>>> getAdverts() { return adverts; }
    public void setAdverts(HashMap<String, HashMap<String, List<String>>> adverts) { this.adverts = adverts; }
}
