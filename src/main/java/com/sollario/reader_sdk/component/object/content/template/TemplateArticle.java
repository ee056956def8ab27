/*
 * Holds one article of a template edition, both as a Room row and as content that can be merged.
 * addContent copies the set fields of another TemplateArticle over this one, so repeated merges
 * build one complete article out of partial copies. getLeadAsset then picks the article's featured
 * media from its videos and images. editionGuid ties the row to its TemplateEdition, and the index
 * on that column lets the cascade find child rows.
 */
package com.sollario.reader_sdk.component.object.content.template;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.sollario.reader_sdk.component.object.content.IContent;

import java.util.List;

/**
 * An article of a template edition, keyed by articleGuid and deleted with its edition.
 */
@Entity(foreignKeys = @ForeignKey(entity = TemplateEdition.class, parentColumns = "id",
    childColumns = "editionGuid", onDelete = ForeignKey.CASCADE),
    indices = @Index("editionGuid"))
public class TemplateArticle implements IContent {
    private String byline;
    private List<TemplateImage> images;
    private List<TemplateVideo> videos;
    private String headline;
    private String uniqueId;
    private String shareLink;
    private String dateCreated;
    private String description;
    private String subHeadline;
    private String label;
    private String shortHeadline;
    private String articleTemplate;
    private String textDescription;
    private String descriptionNoScript;
    /**
     * Foreign key to TemplateEdition.id. It is indexed, so the cascading delete can find this
     * edition's articles without scanning the whole table.
     */
    private String editionGuid;
    private String sectionColour;
    /**
     * Position within its section. addContent treats 0 or less as unset, so a merge never replaces
     * a real position with 0.
     */
    private int orderInSection;
    private String publishDatetime;
    private String author;
    /**
     * Only ever turned on by addContent: once either merged side has it set, the result keeps it.
     */
    private boolean dropcapsDisabled;
    private String sectionName;
    /**
     * Primary key, so Room rejects null here. addContent only replaces it with another non-null
     * value.
     */
    @PrimaryKey
    @NonNull
    private String articleGuid;

    /**
     * Takes the set values of another article: null values leave the current ones, so linking an
     * article to its pages fills in what each side lacks.
     */
    @Override
    public boolean addContent(IContent content) {
        // Any other type, and also null (instanceof is false for null), is refused with false and
        // leaves this article unchanged.
        if (!(content instanceof TemplateArticle)) {
            return false;
        }
        TemplateArticle other = (TemplateArticle) content;
        if (other.byline != null) byline = other.byline;
        // The list is taken by reference, so after the merge both articles share one list object,
        // and a change made through one shows in the other.
        if (other.images != null) images = other.images;
        if (other.videos != null) videos = other.videos;
        if (other.headline != null) headline = other.headline;
        if (other.uniqueId != null) uniqueId = other.uniqueId;
        if (other.shareLink != null) shareLink = other.shareLink;
        if (other.dateCreated != null) dateCreated = other.dateCreated;
        if (other.description != null) description = other.description;
        if (other.subHeadline != null) subHeadline = other.subHeadline;
        if (other.label != null) label = other.label;
        if (other.shortHeadline != null) shortHeadline = other.shortHeadline;
        if (other.articleTemplate != null) articleTemplate = other.articleTemplate;
        if (other.textDescription != null) textDescription = other.textDescription;
        if (other.descriptionNoScript != null) descriptionNoScript = other.descriptionNoScript;
        if (other.editionGuid != null) editionGuid = other.editionGuid;
        if (other.sectionColour != null) sectionColour = other.sectionColour;
        // Example: this holds 4 and other holds 0 or -2, so 4 stays; if other holds 7, this
        // becomes 7.
        if (other.orderInSection > 0) orderInSection = other.orderInSection;
        if (other.publishDatetime != null) publishDatetime = other.publishDatetime;
        if (other.author != null) author = other.author;
        if (other.sectionName != null) sectionName = other.sectionName;
        if (other.articleGuid != null) articleGuid = other.articleGuid;
        // Example: true merged with false stays true, and false merged with true becomes true. No
        // merge can turn it back to false.
        dropcapsDisabled = dropcapsDisabled || other.dropcapsDisabled;
        return true;
    }

    /** The lead video, else the lead image, else null. */
    public IContent getLeadAsset() {
        // Videos are searched first, so a lead video wins over any lead image. Within each list,
        // the first flagged item in list order is returned. Example: videos [v1 not lead] and
        // images [i1 lead, i2 lead] gives i1.
        if (videos != null) {
            for (TemplateVideo video : videos) {
                if (video.isLeadAsset()) return video;
            }
        }
        if (images != null) {
            for (TemplateImage image : images) {
                if (image.isLeadAsset()) return image;
            }
        }
        // Also reached when both lists are null or when no item in either list is flagged.
        return null;
    }

    /**
     * Returns the same key as getArticleGuid.
     */
    public String getId() { return articleGuid; }
    public String getByline() { return byline; }
    public void setByline(String byline) { this.byline = byline; }
    public List<TemplateImage> getImages() { return images; }
    public void setImages(List<TemplateImage> images) { this.images = images; }
    public List<TemplateVideo> getVideos() { return videos; }
    public void setVideos(List<TemplateVideo> videos) { this.videos = videos; }
    public String getHeadline() { return headline; }
    public void setHeadline(String headline) { this.headline = headline; }
    public String getUniqueId() { return uniqueId; }
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
    public String getShareLink() { return shareLink; }
    public void setShareLink(String shareLink) { this.shareLink = shareLink; }
    public String getDateCreated() { return dateCreated; }
    public void setDateCreated(String dateCreated) { this.dateCreated = dateCreated; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getSubHeadline() { return subHeadline; }
    public void setSubHeadline(String subHeadline) { this.subHeadline = subHeadline; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getShortHeadline() { return shortHeadline; }
    public void setShortHeadline(String shortHeadline) { this.shortHeadline = shortHeadline; }
    public String getArticleTemplate() { return articleTemplate; }
    public void setArticleTemplate(String articleTemplate) { this.articleTemplate = articleTemplate; }
    public String getTextDescription() { return textDescription; }
    public void setTextDescription(String textDescription) { this.textDescription = textDescription; }
    public String getDescriptionNoScript() { return descriptionNoScript; }
    public void setDescriptionNoScript(String descriptionNoScript) { this.descriptionNoScript = descriptionNoScript; }
    public String getEditionGuid() { return editionGuid; }
    public void setEditionGuid(String editionGuid) { this.editionGuid = editionGuid; }
    public String getSectionColour() { return sectionColour; }
    public void setSectionColour(String sectionColour) { this.sectionColour = sectionColour; }
    public int getOrderInSection() { return orderInSection; }
    public void setOrderInSection(int orderInSection) { this.orderInSection = orderInSection; }
    public String getPublishDatetime() { return publishDatetime; }
    public void setPublishDatetime(String publishDatetime) { this.publishDatetime = publishDatetime; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public boolean isDropcapsDisabled() { return dropcapsDisabled; }
    public void setDropcapsDisabled(boolean dropcapsDisabled) { this.dropcapsDisabled = dropcapsDisabled; }
    public String getSectionName() { return sectionName; }
    public void setSectionName(String sectionName) { this.sectionName = sectionName; }
    public String getArticleGuid() { return articleGuid; }
    public void setArticleGuid(String articleGuid) { this.articleGuid = articleGuid; }
}
