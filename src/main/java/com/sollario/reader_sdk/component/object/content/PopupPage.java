/*
 * A Room entity for a popup page: ReaderPage plus a custom id and an author. Parcelling goes
 * through Gson. writeToParcel writes the object as one JSON string. The Parcel constructor parses
 * that string into a throwaway PopupPage and hands it to the copy constructor. addContent merges
 * another page into this one. equals and hashCode use only ReaderPage values.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;

import com.google.gson.Gson;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A page opened over another page (e.g. an article); parentPage is the page it belongs to. It is
 * parcelled as the JSON of its PopupPage fields; a subclass that adds fields writes its own.
 */
@Entity
public class PopupPage extends ReaderPage implements Parcelable {
    /**
     * One shared Gson instance serves every write and read of a parcel.
     */
    private static final Gson GSON = new Gson();
    public static final Creator<PopupPage> CREATOR = new Creator<PopupPage>() {
        @Override public PopupPage createFromParcel(Parcel in) {
            return new PopupPage(in);
        }

        @Override public PopupPage[] newArray(int size) {
            return new PopupPage[size];
        }
    };
    private String customUniqueId;
    private String author;

    public PopupPage() {
    }

    public PopupPage(PopupPage source) {
        super(source);
        customUniqueId = source.customUniqueId;
        author = source.author;
    }

    public PopupPage(Parcel in) {
        // The parsed object is temporary, and its ReaderPage fields reach this one through
        // super(source) in the copy constructor.
        this(GSON.fromJson(in.readString(), PopupPage.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this, PopupPage.class));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean addContent(IContent content) {
        // When ReaderPage rejects the content, the two popup fields stay unchanged. Otherwise only
        // non-null values overwrite them. For example, an update whose author is null keeps the
        // existing author "A".
        if (!super.addContent(content)) {
            return false;
        }
        if (content instanceof PopupPage) {
            PopupPage other = (PopupPage) content;
            if (other.customUniqueId != null) customUniqueId = other.customUniqueId;
            if (other.author != null) author = other.author;
        }
        return true;
    }

    /** The id of the page this one opens over. */
    public String getParentId() {
        return String.valueOf(getParentPage());
    }

    /** Pages are equal when they are the same stored page in the same state. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PopupPage)) {
            return false;
        }
        PopupPage that = (PopupPage) o;
        // customUniqueId and author are not compared, so two popups that differ only in author are
        // equal. Bookmarking or downloading a page changes its equality.
        return new EqualsBuilder().append(getId(), that.getId())
            .append(getEditionGuid(), that.getEditionGuid())
            .append(getPageType(), that.getPageType())
            .append(getUrl(), that.getUrl())
            .append(getLastModified(), that.getLastModified())
            .append(isBookmarked(), that.isBookmarked())
            .append(isDownloaded(), that.isDownloaded())
            .isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the same seven values as equals, so equal pages hash alike. Changing either method
        // means changing the other.
        return new HashCodeBuilder(17, 37).append(getId())
            .append(getEditionGuid())
            .append(getPageType())
            .append(getUrl())
            .append(getLastModified())
            .append(isBookmarked())
            .append(isDownloaded())
            .toHashCode();
    }

    public String getCustomUniqueId() { return customUniqueId; }
    public void setCustomUniqueId(String customUniqueId) { this.customUniqueId = customUniqueId; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
}
