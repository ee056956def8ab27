/*
 * Fills one edition from its JSON in a fixed order: scalar fields first, each falling back to the
 * edition's current value, then sections and pullouts read with Gson, then pages through a list
 * parser built around the page parser. Sections are indexed by name before pages are read, because
 * the page parser looks up colours in that map. After parsing, pages get the edition's content
 * directory and publication, articles repeated across pages are merged into one copy per guid,
 * preparePages swaps that copy into every page, and markSections records where each section
 * starts.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.ListParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Reads a template edition object. Keys are the edition's field names ("id" is the edition guid);
 * "sections" and "pullouts" hold section and pullout objects, "pages" page objects read by the
 * page parser. Extras may give the "url" the edition came from, its publication ("pub_guid") and
 * the directory its content is kept in ("content_dir"). Built with an existing edition, the
 * parser fills that edition in.
 */
public class TemplateEditionParser extends BasicParser<TemplateEdition> {
    private static final Gson GSON = new Gson();
    protected PSConfigEditionRules mEditionRules;
    /**
     * When set, this same object is filled and returned by every parse call instead of a new
     * edition.
     */
    protected TemplateEdition mExistingEdition;

    public TemplateEditionParser(PSConfigEditionRules editionRules) {
        mEditionRules = editionRules;
    }

    public TemplateEditionParser(TemplateEdition existingEdition) {
        mExistingEdition = existingEdition;
        // The rules come from the existing edition, so a re-parse keeps them; a null edition
        // leaves the rules null.
        mEditionRules = existingEdition != null ? existingEdition.getEditionRules() : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public TemplateEdition parse(Object input, int position) {
        super.parse(input, position);
        // Cleared first so a call whose input gives no root object returns null rather than an
        // earlier result.
        mResult = null;
        JSONObject json = mRootJson;
        if (json == null) {
            return null;
        }
        // Because every optX below defaults to the edition's current value, keys missing from the
        // JSON keep what an existing edition already held, while a new edition keeps its own
        // defaults.
        TemplateEdition edition = mExistingEdition != null ? mExistingEdition : new TemplateEdition();
        mResult = edition;
        // The id is set first because sections, pullouts and pages are all stamped with
        // edition.getId() further down.
        edition.setId(json.optString("id", edition.getId()));
        edition.setPageType("template");
        edition.setEditionRules(mEditionRules);
        edition.setName(json.optString("name", edition.getName()));
        edition.setDisplayName(json.optString("displayName", edition.getDisplayName()));
        edition.setDate(json.optString("date", edition.getDate()));
        edition.setEpochPubDate(json.optLong("epochPubDate", edition.getEpochPubDate()));
        edition.setLastModified(json.optLong("lastModified", edition.getLastModified()));
        edition.setPublicationName(json.optString("publicationName", edition.getPublicationName()));
        edition.setFlow(json.optString("flow", edition.getFlow()));
        edition.setImage(json.optString("image", edition.getImage()));
        edition.setIsLive(json.optBoolean("islive", edition.isLive()));
        edition.setDateMode(json.optString("datemode", edition.getDateMode()));
        edition.setArticleMode(json.optString("articlemode", edition.getArticleMode()));
        edition.setLastProcessed(json.optLong("lastprocessed", edition.getLastProcessed()));
        edition.setSilentPushSent(json.optBoolean("silentpushsent", edition.isSilentPushSent()));
        edition.setApplicationGuid(json.optString("applicationguid", edition.getApplicationGuid()));
        edition.setFinishedProcessing(json.optBoolean("finishedprocessing", edition.isFinishedProcessing()));
        edition.setCache(json.optString("cache", edition.getCache()));
        edition.setUrl(json.optString("url", edition.getUrl()));
        // The extras are applied after the JSON, so their url replaces the one the JSON gave.
        if (mExtras != null) {
            edition.setUrl(mExtras.getString("url", edition.getUrl()));
            edition.setPublicationId(mExtras.getString("pub_guid", edition.getPublicationId()));
            edition.setContentDir(mExtras.getString("content_dir", edition.getContentDir()));
        }

        // Keyed by section name; if two sections share a name, the later one wins in the map while
        // the list keeps both. With no "sections" the map stays empty and pages get no section
        // colour from it.
        HashMap<String, TemplateSection> sectionsMap = new HashMap<>();
        JSONArray sections = json.optJSONArray("sections");
        if (sections != null) {
            List<TemplateSection> list = GSON.fromJson(sections.toString(), new TypeToken<List<TemplateSection>>() {}.getType());
            for (TemplateSection section : list) {
                section.setEditionGuid(edition.getId());
                sectionsMap.put(section.getName(), section);
            }
            edition.setTemplateSections(list);
        }
        JSONArray pullouts = json.optJSONArray("pullouts");
        if (pullouts != null) {
            List<TemplatePullout> list = GSON.fromJson(pullouts.toString(), new TypeToken<List<TemplatePullout>>() {}.getType());
            for (TemplatePullout pullout : list) {
                pullout.setEditionGuid(edition.getId());
            }
            edition.setTemplatePullouts(list);
        }

        JSONArray pagesJson = json.optJSONArray("pages");
        if (pagesJson != null) {
            // A page parser is built for each parse with this edition's id, its section map and
            // its rules; subclasses can supply another page parser through getPageParser.
            ListParser pagesParser = new ListParser(getPageParser(edition.getId(), sectionsMap, mEditionRules));
            List<TemplatePage> pages = (List<TemplatePage>) (mParserManager != null
                ? mParserManager.parse(pagesParser, pagesJson, null) : pagesParser.parse(pagesJson, 0));
            // A null result counts as no pages, so the edition still gets an empty page list and a
            // page count of 0.
            if (pages == null) {
                pages = new ArrayList<>();
            }
            for (TemplatePage page : pages) {
                page.setContentDir(edition.getContentDir());
                page.setPubGuid(edition.getPublicationId());
                // A page without its own lastModified (0) takes the edition's, e.g. page 0 and
                // edition 1700 gives 1700.
                if (page.getLastModified() == 0) {
                    page.setLastModified(edition.getLastModified());
                }
            }
            // The first article seen for a guid becomes the shared copy and later ones add their
            // content to it: if page 1 lists article A by guid only and page 3 carries its body,
            // page 1's object receives page 3's content.
            HashMap<String, TemplateArticle> articles = new HashMap<>();
            for (TemplatePage page : pages) {
                if (page.getFullArticles() != null) {
                    for (TemplateArticle article : page.getFullArticles()) {
                        TemplateArticle known = articles.get(article.getArticleGuid());
                        if (known == null) {
                            articles.put(article.getArticleGuid(), article);
                        } else {
                            known.addContent(article);
                        }
                    }
                }
            }
            // Runs only after the merge so each page can be given the merged copy of its articles.
            preparePages(pages, articles);
            markSections(edition, pages);
            // Copied into a new list typed as BaseReaderPage to match the edition's page list.
            edition.setPages(new ArrayList<BaseReaderPage>(pages));
            edition.setPageCount(pages.size());
        }
        return edition;
    }

    /**
     * Gives every page the edition's one copy of each of its articles, so an article listed on
     * several pages (e.g. by guid only on a section front) is complete and shared.
     */
    public void preparePages(List<TemplatePage> pages, HashMap<String, TemplateArticle> articles) {
        // An article whose guid is not in the map keeps the page's own object.
        if (pages == null) {
            return;
        }
        for (TemplatePage page : pages) {
            List<TemplateArticle> pageArticles = page.getFullArticles();
            if (pageArticles != null) {
                for (int i = 0; i < pageArticles.size(); i++) {
                    TemplateArticle article = articles.get(pageArticles.get(i).getArticleGuid());
                    if (article != null) {
                        pageArticles.set(i, article);
                    }
                }
            }
        }
    }

    /**
     * A hook that subclasses can override to use their own page parser.
     */
    public BasicParser<TemplatePage> getPageParser(String editionGuid, HashMap<String, TemplateSection> sectionsMap,
                                                   PSConfigEditionRules editionRules) {
        return new TemplatePageParser(editionGuid, sectionsMap, editionRules);
    }

    /**
     * Marks the first page of each run of a section FIRST_IN_SECTION (the edition's first such page
     * FIRST_EVER) and records where each section starts for the page browser.
     */
    private void markSections(TemplateEdition edition, List<TemplatePage> pages) {
        // Maps a page index to the section that starts there; indexes only grow, so append keeps
        // the array ordered.
        SparseArray<String> starts = new SparseArray<>();
        String previous = null;
        // For sections A, A, none, A, B: index 0 is FIRST_EVER, index 3 is FIRST_IN_SECTION again
        // because the page without a section breaks the run, index 4 is FIRST_IN_SECTION, and the
        // starts are {0: A, 3: A, 4: B}.
        for (int i = 0; i < pages.size(); i++) {
            TemplatePage page = pages.get(i);
            if (page.getSection() != null && !Objects.equals(page.getSection(), previous)) {
                page.setIsSectionPage(starts.size() == 0 ? TemplatePage.SECTION_PAGE.FIRST_EVER
                    : TemplatePage.SECTION_PAGE.FIRST_IN_SECTION);
                starts.append(i, page.getSection());
            }
            previous = page.getSection();
        }
        edition.setPageBrowserSections(starts);
    }
}
