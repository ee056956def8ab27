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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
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
import java.util.List;
import java.util.function.BooleanSupplier;

import uk.co.ni.times.R;

/** The editions jobs, run from the launcher against the backend stand-in as a person would. */
@RunWith(RobolectricTestRunner.class)
public class EditionJobsTest {
    @ClassRule
    public static BackendServer server = new BackendServer();

    private static final String TUESDAY = "5d0c3a1e-0002-4c2b-9a7e-3f1b2c3d4e02", WEDNESDAY = "5d0c3a1e-0003-4c2b-9a7e-3f1b2c3d4e03";
    private final AppDriver app = new AppDriver();
    private final List<String> shownViews = new ArrayList<>();

    @Test
    public void browserMarksTheEditionsAndATapDownloadsOneBehindTheLoadingScreenOrOpensAPulloutSection() throws Exception {
        start();
        app.step("tap Editions");
        assertEquals("Now reading", label("Wednesday 5 March"));

        app.step("tap Tuesday 4 March");
        await(() -> TUESDAY.equals(edition()));
        assertTrue(shownViews.contains("PublishedEditionLoadingScreen"));
        await(() -> SdkManagerInstance.getInstance().getPublishedEditionsManager().isEditionDownloaded(TUESDAY) != null);

        app.step("tap Editions");
        assertEquals("Opened", label("Wednesday 5 March"));
        assertEquals("Now reading", label("Tuesday 4 March"));
        app.step("tap Sport");
        await(() -> WEDNESDAY.equals(edition()) && "Sport".equals(((TemplatePage) reader().getCurrentPage()).getSection()));
    }

    @Test
    public void wifiOnlyStopsADownloadWithItsMessage() throws Exception {
        start();
        Action wifiOnly = new Action(Action.ActionName.UPDATE_SETTING, "test");
        wifiOnly.addParam(Action.ActionParam.FLAG, "downloadOnWifiOnly");
        wifiOnly.addParam(Action.ActionParam.VALUE, true);
        SdkManagerInstance.getInstance().getReaderManager().getActionManager().notify(wifiOnly);
        app.step("tap Editions");
        app.step("tap Tuesday 4 March");

        await(() -> shows("Wi-Fi only"));
        assertEquals(WEDNESDAY, edition());
        assertFalse(shownViews.contains("PublishedEditionLoadingScreen"));
    }

    @Test
    public void aDownloadThatFailsGoesBackToTheEditionBeingReadAndCanBeTriedAgain() throws Exception {
        start();
        app.step("tap Editions");
        desk(TUESDAY, "withdraw");
        app.step("tap Tuesday 4 March");
        await(() -> shownViews.contains("PublishedEditionLoadingScreen"));
        await(() -> WEDNESDAY.equals(edition()) && shows("Editions"));

        desk(TUESDAY, "publish");
        app.step("tap Editions");
        app.step("tap Tuesday 4 March");
        await(() -> TUESDAY.equals(edition()));
    }

    @Test
    public void aDownloadedEditionOpensWithoutTheNetworkAndAnotherStopsWithTheOfflineMessage() throws Exception {
        start();
        app.step("tap Editions");
        app.step("tap Tuesday 4 March");
        await(() -> TUESDAY.equals(edition()));
        network(null);
        shownViews.clear();

        app.step("tap Editions");
        app.step("tap Wednesday 5 March");
        await(() -> WEDNESDAY.equals(edition()));
        assertFalse(shownViews.contains("PublishedEditionLoadingScreen"));
        app.step("tap Editions");
        app.settle(1.5);
        ((RecyclerView) app.current().findViewById(R.id.pageBrowser_imageCarousel)).scrollToPosition(2);
        app.step("tap Monday 3 March");
        await(() -> shows("You're offline"));
        assertEquals(WEDNESDAY, edition());
    }

    @Test
    public void onResumeAfterFiveMinutesANewOrUpdatedEditionShowsThePopoverWhoseButtonsDownloadOrKeepIt() throws Exception {
        desk(WEDNESDAY, "withdraw");
        start();
        assertEquals(TUESDAY, edition());

        desk(WEDNESDAY, "publish");
        fiveMinutesLater();
        app.step("away");
        app.step("tap Download new edition");
        await(() -> WEDNESDAY.equals(edition()) && shownViews.contains("PublishedEditionLoadingScreen"));

        desk(WEDNESDAY, "publish");
        fiveMinutesLater();
        app.step("away");
        app.step("tap Keep this version");
        assertFalse(shows("This edition has been updated"));
        assertEquals(WEDNESDAY, edition());

        // A forced re-download of the edition being read.
        desk(WEDNESDAY, "publish");
        fiveMinutesLater();
        app.step("away");
        shownViews.clear();
        app.step("tap Update edition");
        await(() -> shownViews.contains("PublishedEditionLoadingScreen"));
        await(() -> WEDNESDAY.equals(edition()) && SdkManagerInstance.getInstance().getPublishedEditionsManager().isEditionDownloaded(WEDNESDAY) != null);
    }

    @Test
    public void atStartEditionsDownloadedLongerAgoThanTheStoragePeriodAreDeleted() throws Exception {
        start();
        PublishedEdition newest = SdkManagerInstance.getInstance().getPublishedEditionsManager().getPublishedEditions().getFlattenedList().get(0);
        File folder = new File(SdkManagerInstance.getInstance().getReaderManager().getPathManager()
                .getPersistentDirFor(newest.getPublicationGUID(), newest.getEditionGUID(), newest.getPublishedGUID()));
        assertTrue(folder.exists());
        // The download's own time is kept first, then set back.
        android.content.SharedPreferences downloaded = RuntimeEnvironment.getApplication().getSharedPreferences(SdkEditionManager.FILE_PREFS_EDITION_TIMESTAMP, Context.MODE_PRIVATE);
        await(() -> downloaded.contains(WEDNESDAY));
        downloaded.edit().putLong(WEDNESDAY, System.currentTimeMillis() - 31L * 24 * 3600 * 1000).commit();

        new AppDriver().launch();
        for (int i = 0; i < 100 && folder.exists(); i++) {
            app.settle(0.1);
        }
        assertFalse(folder.exists());
    }

    @Test
    public void withPublishedEditionsOffTheTemplateReaderOpensTheNewestListedEdition() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("userPrefs", Context.MODE_PRIVATE).edit().putBoolean("usePreviewMode", false).commit();
        app.launch();
        app.step("tap Accept all");
        await(() -> edition() != null);

        assertTrue(app.current() instanceof com.sollario.container.activity.reader.ContainerTemplateReaderActivity);
        assertEquals(WEDNESDAY, edition());
        assertTrue(reader().getPageCollection().getPages().size() > 1);
    }

    /** From the launcher to the reader on its edition, recording the views the reader reports shown. */
    private void start() throws Exception {
        app.launch();
        app.step("tap Accept all");
        await(() -> edition() != null);
        IActionManager actions = SdkManagerInstance.getInstance().getReaderManager().getActionManager();
        IActionListener observer = action -> action.getName() == Action.ActionName.SHOWN_VIEW
                && shownViews.add(String.valueOf(action.getParam(Action.ActionParam.CUSTOM_VIEW))) && false;
        actions.addObserver(observer);
        actions.enableObserver(observer);
        app.step("tap Exit");
    }

    private PSReader<?> reader() {
        return (PSReader<?>) ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.reader_fragment_target);
    }

    private String edition() {
        return reader() != null && reader().getPageCollection() != null && reader().getCurrentPage() != null ? reader().getPageCollection().getId() : null;
    }

    /** The label on the editions browser's card with the given headline. */
    private String label(String headline) {
        ViewGroup card = (ViewGroup) find(app.current().getWindow().getDecorView(), headline).getParent();
        return ((TextView) card.findViewById(R.id.pageNumber)).getText().toString();
    }

    private boolean shows(String text) {
        return find(app.current().getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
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

    private void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            app.settle(0.05);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    private static void network(Integer type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The publisher's desk withdraws an edition or publishes it (again). */
    private static void desk(String edition, String act) throws Exception {
        HttpURLConnection desk = (HttpURLConnection) new URL("http://localhost:" + BackendServer.PORT + "/desk/editions/" + edition + "/" + act).openConnection();
        desk.setRequestMethod("POST");
        assertEquals(200, desk.getResponseCode());
    }

    /** The editions list was last refreshed five minutes ago. */
    private static void fiveMinutesLater() throws Exception {
        Field refreshed = PublishedEditionsManager.class.getDeclaredField("mTimeStampSinceLastRefresh");
        refreshed.setAccessible(true);
        Object manager = SdkManagerInstance.getInstance().getPublishedEditionsManager();
        refreshed.setLong(manager, refreshed.getLong(manager) - 5 * 60 * 1000 - 1);
    }
}
