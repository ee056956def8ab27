/*
 * Carries only an article's guid and its section name, so a page can point at a TemplateArticle by
 * that article's primary key without holding the article itself.
 */
package com.sollario.reader_sdk.component.object.content.template;

/**
 * A page's reference to one of its articles.
 */
public class TemplateArticleStub {
    private String articleGuid;
    private String sectionName;

    public String getArticleGuid() { return articleGuid; }
    public void setArticleGuid(String articleGuid) { this.articleGuid = articleGuid; }
    public String getSectionName() { return sectionName; }
    public void setSectionName(String sectionName) { this.sectionName = sectionName; }
}
