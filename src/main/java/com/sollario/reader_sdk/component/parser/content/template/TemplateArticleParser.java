package com.sollario.reader_sdk.component.parser.content.template;

import com.google.gson.Gson;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.parser.BasicParser;

/**
 * Reads an article object, whose keys are TemplateArticle's field names, into an article of the
 * given edition. An article without an articleGuid gives null.
 */
public class TemplateArticleParser extends BasicParser<TemplateArticle> {
    private static final Gson GSON = new Gson();
    protected String mEditionGuid;

    public TemplateArticleParser(String editionGuid) {
        mEditionGuid = editionGuid;
    }

    @Override
    public TemplateArticle parse(Object input, int position) {
        super.parse(input, position);
        // Cleared, so non-object input gives null instead of the article from the previous
        // element.
        mResult = null;
        if (mRootJson != null) {
            TemplateArticle article = GSON.fromJson(mRootJson.toString(), TemplateArticle.class);
            // Pages and the edition match articles by this guid, so an article without one is left
            // out.
            if (article.getArticleGuid() != null) {
                article.setEditionGuid(mEditionGuid);
                mResult = article;
            }
        }
        return mResult;
    }
}
