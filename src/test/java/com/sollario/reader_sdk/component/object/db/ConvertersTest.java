/*
 * Robolectric tests of Converters, the string forms that Room columns use for template pages,
 * their lists and enums, and the page-browser section map. They also test TemplatePage's parcel
 * round trip. Each check writes a value, reads it back and compares fields, so a change to either
 * direction of a converter shows up here.
 */
package com.sollario.reader_sdk.component.object.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConvertersTest {

    @Test
    public void templatePageAndItsColumnsRoundTrip() {
        TemplatePage page = new TemplatePage();
        page.setId("page-1");
        page.setEditionGuid("ed-1");
        page.setPubGuid("pub-1");
        page.setIsDownloaded(true);
        page.setTemplateName("templateArticle");
        page.setIsSectionPage(TemplatePage.SECTION_PAGE.FIRST_IN_SECTION);
        // The article is built from JSON with one image that is flagged as the lead asset and has
        // a crop11 URL, so the nested crop survives the round trip below.
        TemplateArticle article = new Gson().fromJson(
            "{\"articleGuid\":\"a-1\",\"headline\":\"Hello\",\"images\":[{\"image\":\"i.jpg\",\"isLeadAsset\":true,"
                + "\"crops\":{\"crop11\":{\"url\":\"c.jpg\"}}}]}", TemplateArticle.class);
        page.setFullArticles(Collections.singletonList(article));

        TemplatePage back = Converters.fromStringToTemplatePage(Converters.fromTemplatePageToString(page));
        assertEquals("page-1", back.getId());
        assertTrue(back.isDownloaded());
        assertEquals("pub-1", back.getPubGuid());
        assertEquals(TemplatePage.SECTION_PAGE.FIRST_IN_SECTION, back.getIsSectionPage());
        assertEquals("c.jpg", back.getFullArticles().get(0).getImages().get(0).getCrops().getCrop11().getUrl());
        // The lead asset is still found after the string round trip, because the image's
        // isLeadAsset flag is kept.
        assertTrue(back.getFullArticles().get(0).getLeadAsset() != null);

        // Through a parcel (an intent extra, saved state) the page keeps its own fields as well.
        Parcel parcel = Parcel.obtain();
        page.writeToParcel(parcel, 0);
        // Rewinds the parcel to the start. Without this step, CREATOR would read from the end of
        // the written data.
        parcel.setDataPosition(0);
        TemplatePage parcelled = TemplatePage.CREATOR.createFromParcel(parcel);
        assertEquals("templateArticle", parcelled.getTemplateName());
        assertEquals(TemplatePage.SECTION_PAGE.FIRST_IN_SECTION, parcelled.getIsSectionPage());
        assertEquals("page-1", parcelled.getId());

        // The section-page column holds the enum as a quoted JSON string.
        assertEquals("\"FIRST_EVER\"", Converters.fromSectionEnumToString(TemplatePage.SECTION_PAGE.FIRST_EVER));
        TemplateArticleStub stub = new TemplateArticleStub();
        stub.setArticleGuid("a-1");
        String stubs = Converters.fromTemplateArticleStubsListToString(Collections.singletonList(stub));
        assertEquals("a-1", Converters.fromStringToTemplateArticleStubsList(stubs).get(0).getArticleGuid());
        // A NULL column reads back as an empty list.
        assertTrue(Converters.fromStringToTemplatePuzzleList(null).isEmpty());
    }

    @Test
    public void pageBrowserSectionsUseTheirOwnFormat() {
        SparseArray<String> sections = new SparseArray<>();
        sections.put(4, "Sport");
        sections.put(0, "News");
        String stored = Converters.fromTemplateEditionSparseArray(sections);
        // SparseArray keeps its keys in order, so 4 put before 0 is still written first as 0. Each
        // pair is written as key-=-value, and pairs are joined by -,-.
        assertEquals("0-=-News-,-4-=-Sport", stored);

        SparseArray<String> back = Converters.fromStringToTemplateEditionSparseArray(stored);
        assertEquals(2, back.size());
        assertEquals("Sport", back.get(4));
        // An empty array is written as "{}", and "{}" reads back as an empty array.
        assertEquals("{}", Converters.fromTemplateEditionSparseArray(new SparseArray<>()));
        assertEquals(0, Converters.fromStringToTemplateEditionSparseArray("{}").size());
        // A null column reads back as null here, unlike the puzzle list, which gives an empty
        // list.
        assertNull(Converters.fromStringToTemplateEditionSparseArray(null));
    }
}
