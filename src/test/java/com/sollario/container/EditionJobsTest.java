/*
 * Drives the app from launch through AppDriver against BackendServer. It covers the editions
 * browser, downloads and their progress, the Wi-Fi-only and offline refusals, the new-edition
 * popover on resume, and deletion of old downloads. start() opens the reader and registers an
 * observer that records the name of each SHOWN_VIEW action into shownViews. Tests change the
 * server's editions through desk(), switch the shadow network with network(), and move the refresh
 * timestamp back with fiveMinutesLater(). Helpers find views by their shown text in the current
 * activity's window.
 */
package com.sollario.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.db.ContentDatabase;
import com.sollario.reader_sdk.fragment.reader.PSReader;
import com.sollario.testing.AppDriver;
import com.sollario.testing.BackendServer;
import com.sollario.timessdk.SdkManagerInstance;
import com.sollario.timessdk.data.model.PublishedEdition;
import com.sollario.timessdk.sdk.manager.SdkEditionManager;
import com.sollario.timessdk.sdk.published.PublishedEditionsManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import uk.co.ni.times.R;

/** The editions jobs, run from the launcher against the backend stand-in as a person would. */
@RunWith(RobolectricTestRunner.class)
public class EditionJobsTest {
    @ClassRule
    public static BackendServer server = new BackendServer();

    /**
     * WEDNESDAY is the edition the reader opens at start unless it has been withdrawn, in which
     * case TUESDAY opens.
     */
    private static final String MONDAY = "5d0c3a1e-0001-4c2b-9a7e-3f1b2c3d4e01", TUESDAY = "5d0c3a1e-0002-4c2b-9a7e-3f1b2c3d4e02", WEDNESDAY = "5d0c3a1e-0003-4c2b-9a7e-3f1b2c3d4e03";
    /**
     * JUnit makes one instance per test method, so each test gets a fresh driver and an empty
     * shownViews.
     */
    private final AppDriver app = new AppDriver();
    private final List<String> shownViews = new ArrayList<>();

    @Test
    public void browserMarksTheEditionsAndATapDownloadsOneBehindTheLoadingScreenOrOpensAPulloutSection() throws Exception {
        start();
        app.step("tap Editions");
        // label() reads the card's page-number text, which carries the edition's state.
        assertEquals("Now reading", label("Wednesday 5 March"));

        app.step("tap Tuesday 4 March");
        app.waitFor(15, () -> TUESDAY.equals(edition()));
        assertTrue(shownViews.contains("PublishedEditionLoadingScreen"));
        // A non-null answer from isEditionDownloaded is taken as stored.
        app.waitFor(15, () -> SdkManagerInstance.getInstance().getPublishedEditionsManager().isEditionDownloaded(TUESDAY) != null);

        app.step("tap Editions");
        // After the switch, the edition opened earlier is labelled Opened and the new one Now
        // reading.
        assertEquals("Opened", label("Wednesday 5 March"));
        assertEquals("Now reading", label("Tuesday 4 March"));
        app.step("tap Sport");
        // The section opens inside Wednesday's edition, so the reader goes back to Wednesday on a
        // Sport page.
        app.waitFor(15, () -> WEDNESDAY.equals(edition()) && "Sport".equals(((TemplatePage) reader().getCurrentPage()).getSection()));
    }

    @Test
    public void whileAnEditionsLaterStageDownloadsTheFooterProgressBarRisesAndThePagesShow() throws Exception {
        start();
        // The desk holds back Monday's later-stage files (more than the downloader fetches at once) and lets them go one by one.
        desk(MONDAY, "hold");
        app.step("tap Editions");
        RecyclerView carousel = app.current().findViewById(R.id.pageBrowser_imageCarousel);
        // Scrolls the carousel each round until Monday's card is laid out and its headline shown.
        app.waitFor(15, () -> {
            carousel.scrollToPosition(2);
            return shows("Monday 3 March");
        });
        app.step("tap Monday 3 March");
        // Waits until Monday is open and the loading screen's progress bar is gone, so the held
        // later stage downloads behind the pages.
        app.waitFor(15, () -> MONDAY.equals(edition()) && app.current().findViewById(R.id.published_loading_progressBar) == null);
        ProgressBar bar = ((PSNavigationBarView) app.current().findViewById(R.id.footerNavigationBar)).getProgressBar();
        desk(MONDAY, "release");
        // Each release lets held files through. The footer bar must show and rise past its last
        // value.
        app.waitFor(15, () -> bar.isShown() && bar.getProgress() > 0);
        int first = bar.getProgress();
        desk(MONDAY, "release");
        app.waitFor(15, () -> bar.isShown() && bar.getProgress() > first);
        // At most 10 more releases, 0.2 s apart, until the edition counts as downloaded.
        for (int i = 0; i < 10 && SdkManagerInstance.getInstance().getPublishedEditionsManager().isEditionDownloaded(MONDAY) == null; i++) {
            desk(MONDAY, "release");
            app.settle(0.2);
        }
        // Once complete, the footer bar hides and the reader stays on Monday.
        app.waitFor(15, () -> SdkManagerInstance.getInstance().getPublishedEditionsManager().isEditionDownloaded(MONDAY) != null && !bar.isShown());
        assertEquals(MONDAY, edition());
    }

    @Test
    public void wifiOnlyStopsADownloadWithItsMessage() throws Exception {
        start();
        Action wifiOnly = new Action(Action.ActionName.UPDATE_SETTING, "test");
        wifiOnly.addParam(Action.ActionParam.FLAG, "downloadOnWifiOnly");
        wifiOnly.addParam(Action.ActionParam.VALUE, true);
        // Turns on the downloadOnWifiOnly setting through an UPDATE_SETTING action, not through
        // the settings screen.
        SdkManagerInstance.getInstance().getReaderManager().getActionManager().notify(wifiOnly);
        app.step("tap Editions");
        app.step("tap Tuesday 4 March");

        app.waitFor(15, () -> shows("Wi-Fi only"));
        app.step("tap OK");
        // After OK the header bar's items are on screen again and the reader still holds
        // Wednesday.
        app.waitFor(15, () -> headerItems() > 0);
        assertEquals(WEDNESDAY, edition());
        // No loading screen means the download never started.
        assertFalse(shownViews.contains("PublishedEditionLoadingScreen"));
    }

    @Test
    public void aDownloadThatFailsGoesBackToTheEditionBeingReadAndCanBeTriedAgain() throws Exception {
        start();
        app.step("tap Editions");
        // Withdrawn after the browser has listed Tuesday, so its card is still there but the
        // download fails.
        desk(TUESDAY, "withdraw");
        app.step("tap Tuesday 4 March");
        app.waitFor(15, () -> shownViews.contains("PublishedEditionLoadingScreen"));
        // After the failure the reader is back on Wednesday with the editions browser showing.
        app.waitFor(15, () -> WEDNESDAY.equals(edition()) && shows("Editions"));

        // Republished, the same tap now opens Tuesday.
        desk(TUESDAY, "publish");
        app.step("tap Editions");
        app.step("tap Tuesday 4 March");
        app.waitFor(15, () -> TUESDAY.equals(edition()));
    }

    @Test
    public void aDownloadedEditionOpensWithoutTheNetworkAndAnotherStopsWithTheOfflineMessage() throws Exception {
        start();
        // The edition opened at the start has downloaded whole (its later stage too) before the person moves on.
        app.waitFor(15, () -> SdkManagerInstance.getInstance().getPublishedEditionsManager().isEditionDownloaded(WEDNESDAY) != null);
        app.step("tap Editions");
        app.step("tap Tuesday 4 March");
        app.waitFor(15, () -> TUESDAY.equals(edition()));
        // Cleared so only views shown after the network goes count.
        shownViews.clear();

        // The list is refreshed with the network, then the network goes.
        app.step("tap Editions");
        // setActiveNetworkInfo(null) leaves no active network, which NetworkUtils.isConnected
        // reports as false.
        network(null);
        app.step("tap Wednesday 5 March");
        app.waitFor(15, () -> WEDNESDAY.equals(edition()));
        // Stored Wednesday opens from disk with no loading screen.
        assertFalse(shownViews.contains("PublishedEditionLoadingScreen"));
        app.step("tap Editions");
        // Gives the browser time to lay out before scrolling to Monday's card at position 2.
        app.settle(1.5);
        ((RecyclerView) app.current().findViewById(R.id.pageBrowser_imageCarousel)).scrollToPosition(2);
        app.step("tap Monday 3 March");
        // Monday was never downloaded, so the offline message shows and OK leaves the reader on
        // Wednesday.
        app.waitFor(15, () -> shows("You're offline"));
        app.step("tap OK");
        app.waitFor(15, () -> headerItems() > 0);
        assertEquals(WEDNESDAY, edition());
    }

    @Test
    public void onResumeAfterFiveMinutesANewOrUpdatedEditionShowsThePopoverWhoseButtonsDownloadOrKeepIt() throws Exception {
        // Withdrawn before launch, so the start opens Tuesday.
        desk(WEDNESDAY, "withdraw");
        start();
        assertEquals(TUESDAY, edition());

        desk(WEDNESDAY, "publish");
        // Each round republishes, moves the refresh time back past five minutes, then goes away
        // and back so the resume check runs.
        fiveMinutesLater();
        app.step("away");
        // Wednesday is new to a reader on Tuesday, so the popover offers to download it.
        app.step("tap Download new edition");
        app.waitFor(15, () -> WEDNESDAY.equals(edition()) && shownViews.contains("PublishedEditionLoadingScreen"));

        desk(WEDNESDAY, "publish");
        fiveMinutesLater();
        app.step("away");
        app.step("tap Keep this version");
        // Keeping the current version closes the popover and leaves the reader on Wednesday.
        assertFalse(shows("This edition has been updated"));
        assertEquals(WEDNESDAY, edition());

        // A forced re-download of the edition being read.
        desk(WEDNESDAY, "publish");
        fiveMinutesLater();
        app.step("away");
        shownViews.clear();
        // Updating the edition being read re-downloads it, so the loading screen is reported
        // again.
        app.step("tap Update edition");
        app.waitFor(15, () -> shownViews.contains("PublishedEditionLoadingScreen"));
        app.waitFor(15, () -> WEDNESDAY.equals(edition()) && SdkManagerInstance.getInstance().getPublishedEditionsManager().isEditionDownloaded(WEDNESDAY) != null);
    }

    @Test
    public void atStartEditionsDownloadedLongerAgoThanTheStoragePeriodAreDeleted() throws Exception {
        start();
        app.step("tap Editions");
        app.step("tap Tuesday 4 March");
        // Once the download is stored, its own time is set back; the start downloads only the newest edition, never this one.
        android.content.SharedPreferences downloaded = RuntimeEnvironment.getApplication().getSharedPreferences(SdkEditionManager.FILE_PREFS_EDITION_TIMESTAMP, Context.MODE_PRIVATE);
        // Tuesday must be both timestamped and in the content database. The database query runs on
        // a pool thread through supplyAsync and join.
        app.waitFor(15, () -> downloaded.contains(TUESDAY) && !CompletableFuture.supplyAsync(() -> ContentDatabase.getInstance()
                .getTemplateEditionDao().getEditions(Collections.singletonList(TUESDAY), true)).join().isEmpty());
        File tuesday = folder(TUESDAY), wednesday = folder(WEDNESDAY);
        assertTrue(tuesday.exists() && wednesday.exists());
        // 31 × 24 × 3600 × 1000 = 2,678,400,000 ms, 31 days back, which puts Tuesday past the
        // storage period. commit writes synchronously, so the next launch reads it.
        downloaded.edit().putLong(TUESDAY, System.currentTimeMillis() - 31L * 24 * 3600 * 1000).commit();

        // A second launch runs the start-up cleanup, which deletes Tuesday's folder and keeps
        // Wednesday's.
        AppDriver again = new AppDriver();
        again.launch();
        again.waitFor(15, () -> !tuesday.exists());
        assertTrue(wednesday.exists());
    }

    @Test
    public void withPublishedEditionsOffTheTemplateReaderOpensTheNewestListedEdition() throws Exception {
        // usePreviewMode false in userPrefs turns published editions off before launch, so the
        // template reader activity opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("userPrefs", Context.MODE_PRIVATE).edit().putBoolean("usePreviewMode", false).commit();
        app.launch();
        app.step("tap Accept all");
        app.waitFor(15, () -> edition() != null);

        assertTrue(app.current() instanceof com.sollario.container.activity.reader.ContainerTemplateReaderActivity);
        assertEquals(WEDNESDAY, edition());
        // More than one page shows the edition's page list was loaded.
        assertTrue(reader().getPageCollection().getPages().size() > 1);
    }

    /** From the launcher to the reader on its edition, recording the views the reader reports shown. */
    private void start() throws Exception {
        app.launch();
        app.step("tap Accept all");
        app.waitFor(15, () -> edition() != null);
        IActionManager actions = SdkManagerInstance.getInstance().getReaderManager().getActionManager();
        // Records the CUSTOM_VIEW parameter of each SHOWN_VIEW action. The trailing && false makes
        // the observer always return false.
        IActionListener observer = action -> action.getName() == Action.ActionName.SHOWN_VIEW
                && shownViews.add(String.valueOf(action.getParam(Action.ActionParam.CUSTOM_VIEW))) && false;
        actions.addObserver(observer);
        actions.enableObserver(observer);
        app.step("tap Exit");
    }

    private static File folder(String edition) {
        // Finds the edition in the flattened published list to get the publication and published
        // GUIDs that the path manager needs. A GUID that is not listed throws.
        for (PublishedEdition listed : SdkManagerInstance.getInstance().getPublishedEditionsManager().getPublishedEditions().getFlattenedList()) {
            if (edition.equals(listed.getEditionGUID())) {
                return new File(SdkManagerInstance.getInstance().getReaderManager().getPathManager()
                        .getPersistentDirFor(listed.getPublicationGUID(), listed.getEditionGUID(), listed.getPublishedGUID()));
            }
        }
        throw new IllegalArgumentException(edition);
    }

    private PSReader<?> reader() {
        return (PSReader<?>) ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.reader_fragment_target);
    }

    private String edition() {
        // Null until the reader fragment has both a page collection and a current page.
        return reader() != null && reader().getPageCollection() != null && reader().getCurrentPage() != null ? reader().getPageCollection().getId() : null;
    }

    /** The label on the editions browser's card with the given headline. */
    private String label(String headline) {
        // The card is the parent of the shown headline text. A headline that is not shown makes
        // find return null, and getParent then throws.
        ViewGroup card = (ViewGroup) find(app.current().getWindow().getDecorView(), headline).getParent();
        return ((TextView) card.findViewById(R.id.pageNumber)).getText().toString();
    }

    /** How many of the header bar's items are on screen. */
    private int headerItems() {
        return shownLeaves(((PSNavigationBarView) app.current().findViewById(R.id.navigationBar)).getItemsContainer());
    }

    private static int shownLeaves(View view) {
        // A shown view that is not a group counts as one. A group adds its shown children, and a
        // hidden group adds nothing.
        int leaves = view.isShown() && !(view instanceof ViewGroup) ? 1 : 0;
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            leaves += shownLeaves(((ViewGroup) view).getChildAt(i));
        }
        return leaves;
    }

    private boolean shows(String text) {
        return find(app.current().getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
        // contentEquals compares characters only, so styled text matches. The search is
        // depth-first and returns the first match.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void network(Integer type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // null clears the active network. Any other value installs a connected NetworkInfo of that
        // type with subtype 0.
        shadowOf(manager).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The publisher's desk withdraws an edition or publishes it (again). */
    private static void desk(String edition, String act) throws Exception {
        // POSTs to /desk/editions/{edition}/{act} on the server. Any status but 200 fails the
        // test.
        HttpURLConnection desk = (HttpURLConnection) new URL("http://localhost:" + BackendServer.PORT + "/desk/editions/" + edition + "/" + act).openConnection();
        desk.setRequestMethod("POST");
        assertEquals(200, desk.getResponseCode());
    }

    /** The editions list was last refreshed five minutes ago. */
    private static void fiveMinutesLater() throws Exception {
        Field refreshed = PublishedEditionsManager.class.getDeclaredField("mTimeStampSinceLastRefresh");
        refreshed.setAccessible(true);
        Object manager = SdkManagerInstance.getInstance().getPublishedEditionsManager();
        // Moves the private refresh timestamp back by 5 × 60 × 1000 + 1 = 300,001 ms, strictly
        // more than five minutes.
        refreshed.setLong(manager, refreshed.getLong(manager) - 5 * 60 * 1000 - 1);
    }
}
