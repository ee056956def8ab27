/*
 * Represents one image of an article and crosses Parcel boundaries by writing its whole state as a
 * single JSON string. writeToParcel serialises the object with a shared Gson instance, and CREATOR
 * reads that same single string back and rebuilds the object through Gson, so the two must stay in
 * step. As IContent it refuses every merge, and TemplateArticle.getLeadAsset reads its lead flag.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.sollario.reader_sdk.component.object.content.IContent;

/**
 * An article image with its small version, caption, credit and crops. It is parcelled as its
 * JSON.
 */
public class TemplateImage implements IContent, Parcelable {
    /**
     * A shared static instance. Gson leaves static fields out by default, so neither this nor
     * CREATOR ends up in the JSON.
     */
    private static final Gson GSON = new Gson();
    public static final Creator<TemplateImage> CREATOR = new Creator<TemplateImage>() {
        @Override public TemplateImage createFromParcel(Parcel in) {
            // Reads exactly the one string that writeToParcel wrote. Gson fills the fields by name
            // through reflection, without calling the setters.
            return GSON.fromJson(in.readString(), TemplateImage.class);
        }

        @Override public TemplateImage[] newArray(int size) {
            return new TemplateImage[size];
        }
    };
    private String displayName;
    private String image;
    private String imageSmall;
    private String imageCaption;
    private String imageCopyright;
    /**
     * Read by TemplateArticle.getLeadAsset: the first image with this flag set becomes the lead,
     * unless a video is flagged.
     */
    private boolean isLeadAsset;
    private boolean isAdvert;
    private boolean isVideoThumbnail;
    private TemplateCrops crops;

    /** Images are values of their article and take in no other content. */
    @Override
    public boolean addContent(IContent content) {
        // Always false, so merging anything into an image leaves it unchanged.
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored, so the output is the same JSON whatever write flags are passed.
        dest.writeString(GSON.toJson(this));
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a string and no file descriptors.
        return 0;
    }

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getImageSmall() { return imageSmall; }
    public void setImageSmall(String imageSmall) { this.imageSmall = imageSmall; }
    public String getImageCaption() { return imageCaption; }
    public void setImageCaption(String imageCaption) { this.imageCaption = imageCaption; }
    public String getImageCopyright() { return imageCopyright; }
    public void setImageCopyright(String imageCopyright) { this.imageCopyright = imageCopyright; }
    public boolean isLeadAsset() { return isLeadAsset; }
    public void setIsLeadAsset(boolean isLeadAsset) { this.isLeadAsset = isLeadAsset; }
    public boolean isAdvert() { return isAdvert; }
    public boolean isVideoThumbnail() { return isVideoThumbnail; }
    public TemplateCrops getCrops() { return crops; }
    public void setCrops(TemplateCrops crops) { this.crops = crops; }
}
