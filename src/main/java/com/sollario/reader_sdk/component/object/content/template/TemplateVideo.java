/*
 * Represents one video of an article, with its poster URLs, caption, crops and lead flag. It is
 * parcelled the same way as TemplateImage: writeToParcel writes the whole object as one Gson JSON
 * string, and CREATOR reads that string back. As IContent it refuses every merge, and
 * TemplateArticle.getLeadAsset checks videos before images.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.sollario.reader_sdk.component.object.content.IContent;

/**
 * An article video (a Brightcove video id with its account and policy key), its poster image,
 * caption and crops. It is parcelled as its JSON.
 */
public class TemplateVideo implements IContent, Parcelable {
    /**
     * A shared static instance. Gson leaves static fields out by default, so neither this nor
     * CREATOR appears in the JSON.
     */
    private static final Gson GSON = new Gson();
    public static final Creator<TemplateVideo> CREATOR = new Creator<TemplateVideo>() {
        @Override public TemplateVideo createFromParcel(Parcel in) {
            // Must read exactly one string, matching the single writeString in writeToParcel. Gson
            // then restores the fields by name through reflection.
            return GSON.fromJson(in.readString(), TemplateVideo.class);
        }

        @Override public TemplateVideo[] newArray(int size) {
            return new TemplateVideo[size];
        }
    };
    private String videoId;
    private String videoAccountId;
    private String videoAccountPolicy;
    private String videoCaption;
    private String videoImageUrl;
    private String videoImageUrlSmall;
    /**
     * Checked first by TemplateArticle.getLeadAsset, so a flagged video is picked even when an
     * image is also flagged.
     */
    private boolean isLeadAsset;
    private TemplateCrops crops;

    /** Videos are values of their article and take in no other content. */
    @Override
    public boolean addContent(IContent content) {
        // Always false, so merging anything into a video leaves it unchanged.
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored, so the JSON is the same whatever write flags are passed.
        dest.writeString(GSON.toJson(this));
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only a string and no file descriptors.
        return 0;
    }

    /**
     * Returns the same value as getVideoId.
     */
    public String getId() { return videoId; }
    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getVideoAccountId() { return videoAccountId; }
    public void setVideoAccountId(String videoAccountId) { this.videoAccountId = videoAccountId; }
    public String getVideoAccountPolicy() { return videoAccountPolicy; }
    public void setVideoAccountPolicy(String videoAccountPolicy) { this.videoAccountPolicy = videoAccountPolicy; }
    public String getVideoCaption() { return videoCaption; }
    public void setVideoCaption(String videoCaption) { this.videoCaption = videoCaption; }
    public String getVideoImageUrl() { return videoImageUrl; }
    public void setVideoImageUrl(String videoImageUrl) { this.videoImageUrl = videoImageUrl; }
    public String getVideoImageUrlSmall() { return videoImageUrlSmall; }
    public void setVideoImageUrlSmall(String videoImageUrlSmall) { this.videoImageUrlSmall = videoImageUrlSmall; }
    public boolean isLeadAsset() { return isLeadAsset; }
    public void setIsLeadAsset(boolean isLeadAsset) { this.isLeadAsset = isLeadAsset; }
    public TemplateCrops getCrops() { return crops; }
    public void setCrops(TemplateCrops crops) { this.crops = crops; }
}
