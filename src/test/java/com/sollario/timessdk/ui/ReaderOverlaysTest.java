/*
 * Drives the published-edition reader under Robolectric through three overlays: an access-expired
 * popover, the editions browser and the settings drawer. Each is opened by posting an action on
 * the reader's action manager, as a toolbar item would. Every test first calls openReader, which
 * starts the SDK, waits for its config, registers an observer that records every action into
 * actions, and only then builds the activity. Between steps, idle and waitFor sleep and pump the
 * main looper, because callbacks arrive both there and from worker threads. The selected and
 * toggleTitled helpers then find what the reader produced: the recorded select action and a
 * settings row's switch.
 */
package com.sollario.timessdk.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sollario.configlib.model.ConfigModel;
import com.sollario.configlib.util.ConfigListener;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.menu.PSMenuDrawer;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.testing.AppDriver;
import com.sollario.testing.BackendServer;
import com.sollario.timessdk.SdkManagerInstance;
import com.sollario.timessdk.data.model.PublishedEdition;
import com.sollario.timessdk.sdk.SdkManager;
import com.sollario.timessdk.ui.activity.PublishedEditionReaderActivity;
import com.sollario.timessdk.ui.fragment.reader.PublishedTemplateReader;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import uk.co.ni.times.R;

/**
 * The published-edition reader's overlays, opened as its toolbar items and the SDK open them, with the
 * SDK started against the backend stand-in: a popover, the editions browser and the settings drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderOverlaysTest {
    /**
     * A JUnit class rule, so one server is set up before the first test of this class and serves
     * every test in it.
     */
    @ClassRule
    public static BackendServer server = new BackendServer();

    /**
     * Set by openReader; the settings test reads its Wi-Fi download flag before and after the tap.
     */
    private SdkManager sdk;
    private PublishedEditionReaderActivity reader;
    /**
     * Filled by the observer that openReader registers, in arrival order; selected() scans it for
     * the browser's choice.
     */
    private final List<Action> actions = new ArrayList<>();

    @Test
    public void accessExpiredPopoverShowsAndItsOkDismissesIt() throws Exception {
        openReader();
        notify(new Action(Action.ActionName.ACCESS_CHECK_USER_FAILED, "test"));
        // The popover is added through posted work, so the looper must run before its container is
        // counted.
        idle();

        ViewGroup popovers = reader.findViewById(R.id.popoverContainer);
        assertEquals(1, popovers.getChildCount());
        // While the popover is up, the touch blocker covers the reader beneath it.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.reader_touchBlocker).getVisibility());
        reader.findViewById(R.id.accessExpired_okButton).performClick();
        idle();
        // The OK button removes the popover outright rather than hiding it, so its button is gone
        // from the hierarchy as well.
        assertEquals(0, popovers.getChildCount());
        assertNull(reader.findViewById(R.id.accessExpired_okButton));
    }

    @Test
    public void editionsBrowserShowsThePublishedEditionsAndATapSelectsOne() throws Exception {
        openReader();
        notify(new Action(Action.ActionName.OPEN_CUSTOM_VIEW, "test", Action.ActionParam.CUSTOM_VIEW, "Editions"));
        // The browser's content arrives asynchronously, so this polls until the carousel view
        // exists.
        waitFor(() -> reader.findViewById(R.id.pageBrowser_imageCarousel) != null);

        RecyclerView carousel = reader.findViewById(R.id.pageBrowser_imageCarousel);
        // One carousel entry per edition group that the backend's edition list yields.
        assertEquals(3, carousel.getAdapter().getItemCount());
        // The newest edition's group: its date, its cover card, then its "Sport" pull-out card.
        ViewGroup newest = carousel.getChildAt(0).findViewById(R.id.item_nested_container);
        assertEquals("Sport", ((TextView) newest.getChildAt(1).findViewById(R.id.headline)).getText().toString());
        newest.getChildAt(1).performClick();
        // The card's click is seen only as an action recorded by the observer, so this polls the
        // recorded list until a SelectEdition action appears.
        waitFor(() -> selected() != null);
        // The reader takes the choice: it closes the browser to open that edition at that pull-out.
        waitFor(() -> ((ViewGroup) reader.findViewById(R.id.pageBrowser_container)).getChildCount() == 0);

        // The select action carries the chosen edition under the CUSTOM_ACTION_NAME parameter and
        // the pull-out under PULLOUT.
        Action select = selected();
        assertEquals("Wednesday 5 March", ((PublishedEdition) select.getParam(Action.ActionParam.CUSTOM_ACTION_NAME)).getName());
        assertEquals("Sport", ((TemplatePullout) select.getParam(Action.ActionParam.PULLOUT)).getName());
    }

    @Test
    public void settingsDrawerOpensAndAToggleStoresItsSetting() throws Exception {
        openReader();
        // The flag starts false, so the later true can only come from the tap.
        assertFalse(sdk.shouldDownloadOnWifiOnly());
        notify(new Action(Action.ActionName.OPEN_CUSTOM_VIEW, "test", Action.ActionParam.CUSTOM_VIEW, "Settings"));
        drawFrames();
        assertTrue(((PSMenuDrawer) reader.findViewById(R.id.menu_drawerLayout)).isDrawerOpen());

        SwitchCompat wifiOnly = toggleTitled("Download on Wi-Fi only");
        // The switch shown agrees with the stored setting before it is tapped.
        assertFalse(wifiOnly.isChecked());
        AppDriver.tap(wifiOnly);
        // The SDK flag is set through the action flow after the tap, so this polls until it reads
        // true.
        waitFor(sdk::shouldDownloadOnWifiOnly);

        // The setting is also stored in the reader's user preferences under limitDownloadsToWifi.
        assertTrue(ReaderPreferences.getUserPrefs().getBoolean("limitDownloadsToWifi", false));
        // The row is looked up again because the list may rebind its rows after the change.
        assertTrue(toggleTitled("Download on Wi-Fi only").isChecked());
    }

    /** As the app starts it: the SDK, its config from the backend, then the reader. */
    private void openReader() throws InterruptedException {
        // A fresh SdkManager for each test, registered as the global instance before initSdk so
        // that code reaching SdkManagerInstance finds it.
        sdk = new SdkManager();
        SdkManagerInstance.init(sdk);
        // A one-element array lets the lambda write a result that the test thread reads; if init
        // reports failure, the flag stays false and waitFor fails with "not in time".
        boolean[] started = new boolean[1];
        sdk.initSdk(RuntimeEnvironment.getApplication(), "reader", success -> started[0] = success);
        waitFor(() -> started[0]);
        ConfigModel[] config = new ConfigModel[1];
        // Config is fetched for the application GUID from the string resources; a failure callback
        // turns into an AssertionError.
        sdk.updateConfig(RuntimeEnvironment.getApplication().getString(R.string.applicationGuid), null, null, null, new ConfigListener() {
            @Override public void configObtained(ConfigModel model) { config[0] = model; }
            @Override public void failed(ContentException ex) { throw new AssertionError(ex); }
        });
        waitFor(() -> config[0] != null);
        IActionManager manager = ReaderManagerInstance.getInstance().getActionManager();
        // The lambda records the action and then returns false, since add(...) && false is always
        // false.
        IActionListener observer = action -> actions.add(action) && false;
        manager.addObserver(observer);
        // The observer is added and enabled before the activity is built, so actions raised while
        // the reader starts are recorded too.
        manager.enableObserver(observer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishedEditionReaderActivity.class)
                .putExtra(ReaderContainerActivity.EXTRA_READER, PublishedTemplateReader.class.getName());
        // setup() takes the activity through create, start, resume and becoming visible.
        reader = Robolectric.buildActivity(PublishedEditionReaderActivity.class, intent).setup().get();
        idle();
    }

    /** The drawer slides as frames are drawn; Robolectric draws none unless asked. */
    private void drawFrames() {
        View screen = reader.getWindow().getDecorView();
        // An off-screen bitmap the size of the decor view, so that draw() has a canvas to paint
        // into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty rounds of 50 ms give one second of looper time, with a frame drawn after each
        // round.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.draw(canvas);
        }
    }

    private static void notify(Action action) {
        ReaderManagerInstance.getInstance().getActionManager().notify(action);
    }

    /**
     * Returns the first OPEN_CUSTOM_VIEW action whose CUSTOM_VIEW parameter is "SelectEdition", or
     * null if none has been recorded yet.
     */
    private Action selected() {
        for (Action action : actions) {
            if (action.getName() == Action.ActionName.OPEN_CUSTOM_VIEW && "SelectEdition".equals(action.getParam(Action.ActionParam.CUSTOM_VIEW))) {
                return action;
            }
        }
        return null;
    }

    /**
     * Searches only the rows the RecyclerView has laid out as children; a row matches only if its
     * title equals the text and it holds a switch. Otherwise it throws.
     */
    private SwitchCompat toggleTitled(String title) {
        ViewPager pager = reader.findViewById(R.id.drawer_pager);
        RecyclerView rows = pager.findViewById(R.id.settings_menu_recycler);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView text = row.findViewById(R.id.menu_title_tv);
            // contentEquals compares against the CharSequence, which need not be a String.
            if (text != null && title.contentEquals(text.getText()) && row.findViewById(R.id.menu_switch) != null) {
                return row.findViewById(R.id.menu_switch);
            }
        }
        throw new AssertionError("no toggle row " + title);
    }

    /**
     * A fixed pause of about half a second of wall time, 20 × 25 ms, with the looper drained each
     * round so work posted back from worker threads runs.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Volley answers on the main looper, the content managers on their worker threads. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is tested before each round, so it returns at once if already true;
        // otherwise it waits up to 400 × 25 ms, about ten seconds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("not in time", done.getAsBoolean());
    }
}
