/*
 * Holds one template-driven page of reader content: its level, section, template name, ordering,
 * article stubs, full articles, puzzles, adverts and hyperlinks. A page can be copied field by
 * field. It can be merged through addContent, where only the fields the incoming page has set
 * replace this page's values. It crosses a Parcel as a single JSON string that Converters produces
 * and parses. Sorting puts template names in reverse order and then orderBy ascending, while
 * equality rests only on the superclass and the full article list.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class TemplatePage extends PopupPage implements Comparable<TemplatePage> {
  private static final String TAG = "PS_TemplatePage";
  public static final Creator<TemplatePage> CREATOR = new Creator<TemplatePage>() {
    @Override public TemplatePage createFromParcel(final Parcel in) {
      return new TemplatePage(in);
    }

    @Override public TemplatePage[] newArray(final int size) {
      return new TemplatePage[size];
    }
  };
  private String appendToUrl;
  private List<TemplatePuzzle> mPuzzles;
  private List<String> mHyperlinks;
  private String level;
  private String section;
  private List<TemplateArticleStub> articles;
  private List<TemplateArticle> mFullArticles;
  private boolean isFullPage =
      false;
  /**
   * -1 marks an unset platform id, and addContent copies only a value other than -1.
   */
  private int platformId = -1;
  private String originalTemplateName;
  /**
   * Defaults to NONE, which addContent treats as not set.
   */
  private SECTION_PAGE isSectionPage = SECTION_PAGE.NONE;
  private String templateName;
  private String sectionColour;
  /**
   * -1 marks an unset order, and addContent copies only a value other than -1.
   */
  private int orderBy = -1;
  private List<TemplateAdvert> mAdverts;
  private boolean pullout;

  public TemplatePage() {

  }

  /**
   * Copies every field from source by reference, so the list fields are shared with source rather
   * than duplicated. Any exception during the copy is wrapped in a ContentException and reported
   * through ReaderManager instead of being thrown, and the fields copied before the failure keep
   * their values.
   */
  public TemplatePage(final TemplatePage source) {
    super(source);
    try {
      this.level = source.getLevel();
      this.section = source.getSection();
      this.articles = source.getArticles();
      this.isFullPage = source.isFullPage();
      this.platformId = source.getPlatformId();
      this.originalTemplateName = source.getOriginalTemplateName();
      this.templateName = source.getTemplateName();
      this.sectionColour = source.getSectionColour();
      this.orderBy = source.getOrderBy();
      this.isSectionPage = source.getIsSectionPage();
      this.mAdverts = source.getAdverts();
      this.mFullArticles = source.getFullArticles();
      this.mPuzzles = source.getPuzzles();
      this.mHyperlinks = source.getHyperlinks();
      this.appendToUrl = source.getAppendToUrl();
      this.pullout = source.isPullout();
    } catch (Exception e) {
      ContentException contentException =
          new ContentException(ContentException.Reason.EXCEPTION, TAG);
      contentException.setInternalException(e);
      ReaderManager.reportError(contentException);
    }
  }

  /**
   * The parcel holds the page's JSON, as its database column does, so every field travels.
   */
  public TemplatePage(Parcel in) {
    // Delegates to the copy constructor, so a page read from a parcel goes through the same field
    // copy and error reporting.
    this(Converters.fromStringToTemplatePage(in.readString()));
  }

  @Override
  public int compareTo(final TemplatePage o) {
    // Negating the name comparison sorts names in descending order: "sport" comes before "news",
    // and both names must be non-null. Pages with equal names fall back to orderBy ascending, so
    // orderBy 1 comes before 3.
    int retval = TemplatePage.this.getTemplateName().compareTo(o.getTemplateName()) * -1;
    if (retval != 0)
      return retval;
    retval = Integer.compare(TemplatePage.this.getOrderBy(), o.getOrderBy());
    return retval;
  }

  /**
   * Merges another TemplatePage into this one. A reference field is replaced only when the
   * incoming value is non-null, platformId and orderBy only when not -1, and isSectionPage only
   * when not NONE. Section and isFullPage are never taken over, while pullout is always taken,
   * even when false. Failures are reported rather than thrown, and super.addContent runs in every
   * case, including for content that is not a TemplatePage.
   */
  @Override public boolean addContent(final IContent content) {
    try {
      if (content instanceof TemplatePage) {
        final TemplatePage tPage = ((TemplatePage) content);
        if (tPage.level != null) {
          this.level = tPage.level;
        }
        if (tPage.articles != null) {
          this.articles = tPage.articles;
        }
        if (tPage.mFullArticles != null) {
          this.mFullArticles = tPage.mFullArticles;
        }
        if (tPage.mAdverts != null) {
          this.mAdverts = tPage.mAdverts;
        }
        if (tPage.platformId != -1) {
          this.platformId = tPage.platformId;
        }
        if (tPage.originalTemplateName != null) {
          this.originalTemplateName = tPage.originalTemplateName;
        }
        if (tPage.templateName != null) {
          this.templateName = tPage.templateName;
        }
        if (tPage.sectionColour != null) {
          this.sectionColour = tPage.sectionColour;
        }
        if (tPage.orderBy != -1) {
          this.orderBy = tPage.orderBy;
        }
        if (tPage.isSectionPage != SECTION_PAGE.NONE) {
          this.isSectionPage = tPage.isSectionPage;
        }
        if (tPage.mPuzzles != null) {
          this.mPuzzles = tPage.mPuzzles;
        }
        if (tPage.mHyperlinks != null) {
          this.mHyperlinks = tPage.mHyperlinks;
        }
        if (tPage.appendToUrl != null) {
          this.appendToUrl = tPage.appendToUrl;
        }
        this.setPullout(tPage.isPullout());
      }
    } catch (Exception e) {
      ContentException contentException =
          new ContentException(ContentException.Reason.EXCEPTION, TAG);
      contentException.setInternalException(e);
      ReaderManager.reportError(contentException);
    }
    return super.addContent(content);
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // Writes the whole page as one JSON string, and the Parcel constructor reads exactly one
    // string back, so the two must stay in step.
    dest.writeString(Converters.fromTemplatePageToString(this));
  }

  @Override
  public int describeContents() {
    // 0 means no flags, because the parcel holds only a string and no file descriptors.
    return 0;
  }

  @Override
  public boolean equals(final Object o) {

    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final TemplatePage that = (TemplatePage) o;
    // Two pages are equal when the superclass says so and their full article lists match, and all
    // other fields here, such as template name and order, are ignored.
    return new EqualsBuilder().appendSuper(super.equals(o))
        .append(mFullArticles, that.getFullArticles())
        .isEquals();
  }

  @Override
  public int hashCode() {
    // Built from the same parts as equals, so equal pages get equal hashes.
    return new HashCodeBuilder(17, 37).appendSuper(super.hashCode())
        .append(mFullArticles)
        .toHashCode();
  }

  public String getLevel() {
    return level;
  }

  public void setLevel(String level) {
    this.level = level;
  }

  public String getSection() {
    return section;
  }

  public void setSection(String section) {
    this.section = section;
  }

  public List<TemplateArticleStub> getArticles() {
    return articles;
  }

  public void setArticles(List<TemplateArticleStub> articleStubs) {
    this.articles = articleStubs;
  }

  public boolean isFullPage() {
    return isFullPage;
  }

  public void setFullPage(boolean fullPage) {
    isFullPage = fullPage;
  }

  public int getPlatformId() {
    return platformId;
  }

  public void setPlatformId(int platformId) {
    this.platformId = platformId;
  }

  public String getOriginalTemplateName() {
    return originalTemplateName;
  }

  public void setOriginalTemplateName(String originalTemplateName) {
    this.originalTemplateName = originalTemplateName;
  }

  public SECTION_PAGE getIsSectionPage() {
    return isSectionPage;
  }

  public void setIsSectionPage(SECTION_PAGE isSectionPage) {
    this.isSectionPage = isSectionPage;
  }

  @Override
  public String getParentId() {
    // Always null for a template page, overriding whatever the superclass returns.
    return null;
  }

  public String getSectionColour() {
    return sectionColour;
  }

  public void setSectionColour(String sectionColour) {
    this.sectionColour = sectionColour;
  }

  public int getOrderBy() {
    return orderBy;
  }

  public void setOrderBy(int orderBy) {
    this.orderBy = orderBy;
  }

  public String getTemplateName() {
    return templateName;
  }

  public void setTemplateName(String templateName) {
    this.templateName = templateName;
  }

  public List<TemplateArticle> getFullArticles() {
    return mFullArticles;
  }

  public void setFullArticles(final List<TemplateArticle> list) {
    mFullArticles = list;
  }

  public List<TemplatePuzzle> getPuzzles() {
    return mPuzzles;
  }

  public void setPuzzles(final List<TemplatePuzzle> list) {
    this.mPuzzles = list;
  }

  public List<TemplateAdvert> getAdverts() {
    return mAdverts;
  }

  public void setAdverts(List<TemplateAdvert> adverts) {
    this.mAdverts = adverts;
  }

  public List<String> getHyperlinks() {
    return mHyperlinks;
  }

  public void setHyperlinks(final List<String> list) {
    this.mHyperlinks = list;
  }

  public String getAppendToUrl() {
    return appendToUrl;
  }

  public void setAppendToUrl(final String value) {
    this.appendToUrl = value;
  }

  public boolean isPullout() {
    return pullout;
  }

  /**
   * Unlike the other fields, addContent calls this unconditionally, so a merge can clear pullout.
   */
  public void setPullout(boolean pullout) {
    this.pullout = pullout;
  }

  public enum SECTION_PAGE {FIRST_EVER, FIRST_IN_SECTION, NONE}
}
