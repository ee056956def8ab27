/*
 * Opens PublishedEditionReaderActivity the way the app does, on the first edition of the
 * downloaded list, and checks what the reader renders. It checks the first page's HTML, as
 * captured by Robolectric's WebView shadow, and the page browser's section tabs and card carousel.
 * openNewestEdition starts the SDK, waits for its config and the published-editions download, and
 * only then builds the activity. Each test must call it first, because it sets the activity and
 * edition fields that reader(), shownPage and waitForView read. Unlike a plain sleep loop, waitFor
 * also advances looper time, so delayed posts such as the carousel's focus can come due.
 */
package com.sollario.timessdk.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sollario.configlib.model.ConfigModel;
import com.sollario.configlib.util.ConfigListener;
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity;
import com.sollario.reader_sdk.adapter.reader.PagesAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.testing.BackendServer;
import com.sollario.timessdk.SdkManagerInstance;
import com.sollario.timessdk.data.model.PublishedEdition;
import com.sollario.timessdk.data.model.PublishedEditionsModel;
import com.sollario.timessdk.sdk.SdkManager;
import com.sollario.timessdk.ui.activity.PublishedEditionReaderActivity;
import com.sollario.timessdk.ui.fragment.reader.PublishedTemplateReader;
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.PublishedPageBrowserFragment;
import com.sollario.timessdk.util.PublishedEditionsListener;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import uk.co.ni.times.R;

/** The published edition reader, started as the app starts it, on the SDK started against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderScreensTest {
    /**
     * A JUnit class rule, so one server is shared by every test in this class.
     */
    @ClassRule
    public static BackendServer server = new BackendServer();

    /**
     * Set by openNewestEdition; all fragment and view lookups go through it.
     */
    private PublishedEditionReaderActivity activity;
    /**
     * The edition passed to the activity by GUID; its name is expected in the rendered page.
     */
    private PublishedEdition edition;

    @Test
    public void publishedReaderOpensAnEditionAndShowsItsFirstPage() {
        openNewestEdition();

        // shownPage waits until the page at index 0 has been given HTML, then returns that load.
        ShadowWebView.LoadDataWithBaseURL page = shownPage(0);
        // The section template of page 1, filled with the edition and its first story.
        assertTrue(page.data, page.data.contains("class=\"page section"));
        assertTrue(page.data, page.data.contains(edition.getName()));
        assertTrue(page.data, page.data.contains("<h2>Market hall to open on Sundays</h2>"));
        // Opening an edition starts the reader at index 0.
        assertEquals(0, reader().getCurrentPageIndex());
    }

    @Test
    public void pageBrowserOpensAndATapTurnsToThatPage() {
        openNewestEdition();
        shownPage(0);

        // As the navigation bar's "PageBrowser" item does.
        SdkManagerInstance.getInstance().getReaderManager().getActionManager().notify(
                new Action(Action.ActionName.OPEN_CUSTOM_VIEW, "test", Action.ActionParam.CUSTOM_VIEW, "PageBrowser"));
        // Blocks until the browser's carousel is in the hierarchy, then returns it.
        RecyclerView cards = waitForView(R.id.pageBrowser_imageCarousel);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.pageBrowser_container) instanceof PublishedPageBrowserFragment);
        // The section tabs name their sections, readable on the strip's colour: that of the
        // section shown, News.
        TabLayout tabs = activity.findViewById(R.id.pageBrowser_sections);
        // Tabs are filled in after the cards load, so this waits for both sections, the strip to
        // be visible and the first tab selected.
        waitFor(() -> tabs.getTabCount() == 2 && tabs.getVisibility() == View.VISIBLE && tabs.getSelectedTabPosition() == 0);
        // The strip's background is read as a plain colour drawable; its colour follows the
        // selected section.
        int band = ((ColorDrawable) tabs.getBackground()).getColor();
        assertEquals(Color.rgb(200, 16, 46), band);
        // Checks the text colour for the selected state and for the empty state set;
        // getColorForState returns 0 if neither matches.
        for (int[] state : new int[][] {{android.R.attr.state_selected}, {}}) {
            int text = tabs.getTabTextColors().getColorForState(state, 0);
            // calculateContrast gives a ratio from 1 to 21; at least 3 is required against the
            // strip's colour.
            assertTrue(Integer.toHexString(text), ColorUtils.calculateContrast(text, band) >= 3);
        }
        // A second after the cards load, the carousel focuses its start card, and a focus that
        // lands mid-scroll pulls the carousel back: the tap comes once that has run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A tap on SPORT brings its first card, page 4, to the start, in Sport's colour.
        tabs.getTabAt(1).view.performClick();
        LinearLayoutManager cardsLayout = (LinearLayoutManager) cards.getLayoutManager();
        // Page 4 is zero-based position 3; the wait ends when that card is the first one fully
        // visible.
        waitFor(() -> cardsLayout.findFirstCompletelyVisibleItemPosition() == 3);
        assertEquals(1, tabs.getSelectedTabPosition());
        // Selecting Sport changes the strip's colour to that section's colour.
        assertEquals(Color.rgb(0, 102, 153), ((ColorDrawable) tabs.getBackground()).getColor());
        cardsLayout.findViewByPosition(3).performClick();

        // Tapping the card turns the reader to the same index it was shown at.
        waitFor(() -> reader().getCurrentPageIndex() == 3);
        assertNotNull(shownPage(3));
    }

    private void openNewestEdition() {
        SdkManager sdk = new SdkManager();
        SdkManagerInstance.init(sdk);
        Application app = RuntimeEnvironment.getApplication();
        boolean[] started = new boolean[1];
        // Stays false if init reports failure, so the wait below then fails with "not in time".
        sdk.initSdk(app, "reader", success -> started[0] = success);
        waitFor(() -> started[0]);
        ConfigModel[] config = new ConfigModel[1];
        // Fetches config for the application GUID; a failure callback turns into an
        // AssertionError.
        sdk.updateConfig(app.getString(R.string.applicationGuid), null, null, null, new ConfigListener() {
            @Override public void configObtained(ConfigModel model) { config[0] = model; }
            @Override public void failed(ContentException ex) { throw new AssertionError(ex); }
        });
        waitFor(() -> config[0] != null);
        PublishedEditionsModel[] editions = new PublishedEditionsModel[1];
        // Downloads the edition list for the account and application GUIDs from the string
        // resources, with null as the first argument.
        sdk.getPublishedEditionsManager().downloadPublishedEditions(null, app.getString(R.string.accountGuid), app.getString(R.string.applicationGuid),
                new PublishedEditionsListener() {
                    @Override public void publishedEditionsObtained(PublishedEditionsModel model) { editions[0] = model; }
                    @Override public void failed(ContentException ex) { throw new AssertionError(ex); }
                });
        waitFor(() -> editions[0] != null);
        // The first entry of the flattened list is the edition these tests open and check.
        edition = editions[0].getFlattenedList().get(0);

        Intent intent = new Intent(app, PublishedEditionReaderActivity.class)
                .putExtra(ReaderContainerActivity.EXTRA_READER, PublishedTemplateReader.class.getName())
                .putExtra("editionGuid", edition.getEditionGUID());
        activity = Robolectric.buildActivity(PublishedEditionReaderActivity.class, intent).setup().get();
    }

    /**
     * Null until the reader fragment is attached to its container, which is why shownPage checks
     * it first.
     */
    private PublishedTemplateReader reader() {
        return (PublishedTemplateReader) activity.getSupportFragmentManager().findFragmentById(R.id.reader_fragment_target);
    }

    /** The HTML the web view of the reader's page at that index was given. */
    private ShadowWebView.LoadDataWithBaseURL shownPage(int index) {
        // The checks are ordered so that loaded(), which calls requireView, runs only once the
        // reader and its view exist.
        waitFor(() -> reader() != null && reader().getView() != null && loaded(index) != null);
        return loaded(index);
    }

    private ShadowWebView.LoadDataWithBaseURL loaded(int index) {
        ViewPager pager = reader().requireView().findViewById(R.id.readerPager);
        // getExistingFragment gives only pages the adapter has already created; null means not yet
        // made.
        Fragment page = ((PagesAdapter) pager.getAdapter()).getExistingFragment(index);
        WebView web = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.reader_webview);
        // The shadow keeps the last loadDataWithBaseURL call; null means the page was never given
        // HTML.
        return web == null ? null : shadowOf(web).getLastLoadDataWithBaseURL();
    }

    /**
     * The view type is inferred from the assignment at the call site.
     */
    private <T extends View> T waitForView(int id) {
        waitFor(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /** Volley answers on the main looper, the content and download managers on their worker threads. */
    private static void waitFor(BooleanSupplier done) {
        // Up to 600 rounds, each sleeping 20 ms and advancing 50 ms of looper time: at most about
        // 12 s of sleep and 30 s of looper time.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The method declares no checked exception, so an interrupt fails the test.
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("not in time", done.getAsBoolean());
    }
}
