/*
 * Builds one page from its JSON, with defaults for missing keys, and then fills its article lists.
 * The edition parser supplies the edition guid and the section map, which is only read here.
 * Section colour is taken from the map only when the page gives none. parseArticles runs last
 * because it writes into mResult, which is set to the new page before the fields are read.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.template.TemplateAdvert;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePuzzle;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.ListParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a page object of a template edition. Keys are the page's field names; "articles" holds
 * article objects (or just their articleGuid and sectionName), "puzzles" and "adverts" hold
 * puzzle and advert objects and "hyperlinks" strings. A page without a colour takes its section's.
 */
public class TemplatePageParser extends BasicParser<TemplatePage> {
    private static final Gson GSON = new Gson();
    protected String mEditionGuid;
    protected HashMap<String, TemplateSection> mSectionsMap;

    public TemplatePageParser(String editionGuid, HashMap<String, TemplateSection> sectionsMap,
                              PSConfigEditionRules editionRules) {
        mEditionGuid = editionGuid;
        mSectionsMap = sectionsMap;
    }

    @Override
    public TemplatePage parse(Object input, int position) {
        super.parse(input, position);
        mResult = null;
        JSONObject json = mRootJson;
        if (json == null) {
            return null;
        }
        TemplatePage page = new TemplatePage();
        mResult = page;
        page.setId(json.optString("id", null));
        page.setEditionGuid(mEditionGuid);
        page.setPageType("template");
        // Without a pageNum, the page's list position gives one, counting from 1: position 0
        // becomes page 1.
        page.setPageNum(json.optInt("pageNum", position + 1));
        page.setName(json.optString("name", null));
        page.setDisplayName(json.optString("displayName", null));
        page.setUrl(json.optString("url", null));
        page.setThumbnailUrl(json.optString("thumbnailUrl", null));
        // optString without a default gives an empty string when the key is missing, while the
        // fields around it give null.
        page.setContentType(json.optString("contentType"));
        page.setIosPid(json.optString("iosPid", null));
        // A missing value gives 0, which the edition parser later replaces with the edition's
        // lastModified.
        page.setLastModified(json.optLong("lastModified"));
        page.setSection(json.optString("section", null));
        page.setLevel(json.optString("level", null));
        page.setTemplateName(json.optString("templateName", null));
        // Falls back to templateName, so it must come after templateName is set.
        page.setOriginalTemplateName(json.optString("originalTemplateName", page.getTemplateName()));
        page.setSectionColour(json.optString("sectionColour", null));
        // orderBy and platformId are -1 when missing.
        page.setOrderBy(json.optInt("orderBy", -1));
        page.setFullPage(json.optBoolean("isFullPage"));
        page.setPlatformId(json.optInt("platformId", -1));
        page.setAppendToUrl(json.optString("appendToUrl", null));
        page.setPullout(json.optBoolean("pullout"));
        // An explicit sectionColour always wins; otherwise the page's section name is looked up in
        // the edition's sections.
        if (page.getSectionColour() == null && mSectionsMap != null && page.getSection() != null) {
            TemplateSection section = mSectionsMap.get(page.getSection());
            if (section != null) {
                page.setSectionColour(section.getColour());
            }
        }
        JSONArray hyperlinks = json.optJSONArray("hyperlinks");
        if (hyperlinks != null) {
            page.setHyperlinks(GSON.fromJson(hyperlinks.toString(), new TypeToken<List<String>>() {}.getType()));
        }
        JSONArray adverts = json.optJSONArray("adverts");
        if (adverts != null) {
            page.setAdverts(GSON.fromJson(adverts.toString(), new TypeToken<List<TemplateAdvert>>() {}.getType()));
        }
        JSONArray puzzles = json.optJSONArray("puzzles");
        if (puzzles != null) {
            page.setPuzzles(GSON.fromJson(puzzles.toString(), new TypeToken<List<TemplatePuzzle>>() {}.getType()));
        }
        // Must stay after mResult is set, because parseArticles writes into it.
        parseArticles(json.optJSONArray("articles"), page.getPuzzles());
        return page;
    }

    /** Sets the page's full articles and, from them, its article stubs. */
    @SuppressWarnings("unchecked")
    public void parseArticles(JSONArray articlesObj, List<TemplatePuzzle> templatePuzzles) {
        if (articlesObj == null) {
            return;
        }
        // Each article is given this edition's guid; an article without an articleGuid is read as
        // null.
        ListParser parser = new ListParser(new TemplateArticleParser(mEditionGuid));
        List<TemplateArticle> articles = (List<TemplateArticle>) (mParserManager != null
            ? mParserManager.parse(parser, articlesObj, null) : parser.parse(articlesObj, 0));
        if (articles == null) {
            return;
        }
        List<TemplateArticleStub> stubs = new ArrayList<>();
        for (TemplateArticle article : articles) {
            TemplateArticleStub stub = new TemplateArticleStub();
            stub.setArticleGuid(article.getArticleGuid());
            // A stub takes the article's own section name, or the page's section when that name is
            // null or empty: an article with no sectionName on a page in section "Sport" gets a
            // stub in "Sport".
            stub.setSectionName(TextUtils.isEmpty(article.getSectionName()) ? mResult.getSection() : article.getSectionName());
            stubs.add(stub);
        }
        // The full articles and the stubs are in the same order, one stub for each article.
        mResult.setFullArticles(articles);
        mResult.setArticles(stubs);
    }
}
