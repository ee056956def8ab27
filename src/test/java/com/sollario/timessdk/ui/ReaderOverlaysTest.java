package com.sollario.timessdk.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sollario.configlib.model.ConfigModel;
import com.sollario.configlib.model.Settings;
import com.sollario.configlib.util.ConfigListener;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.testing.BackendServer;
import com.sollario.timessdk.SdkManagerInstance;
import com.sollario.timessdk.data.model.PublishedEdition;
import com.sollario.timessdk.data.model.PublishedEditionsModel;
import com.sollario.timessdk.sdk.SdkManager;
import com.sollario.timessdk.ui.adapter.SettingsPagerAdapter;
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.PublishedEditionsBrowserFragment;
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentErrorMessage;
import com.sollario.timessdk.util.PublishedEditionsListener;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import uk.co.ni.times.R;

/**
 * The reader's overlays hosted as the reader activity hosts them, on the SDK started against the
 * backend stand-in: a popover, the editions browser and the settings menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderOverlaysTest {
    @ClassRule
    public static BackendServer server = new BackendServer();

    private final List<Action> actions = new ArrayList<>();

    @Test
    public void errorPopoverShowsItsMessageAndOkDismissesIt() {
        AppCompatActivity activity = host();
        FragmentErrorMessage popover = new FragmentErrorMessage();
        Bundle args = new Bundle();
        args.putString("arg_content", "You're offline");
        args.putString("arg_error", "Connect to open this edition.");
        popover.setArguments(args);
        // As the reader activity does: OK hands dismissal to the activity, which removes the popover.
        popover.setMListener(() -> activity.getSupportFragmentManager().beginTransaction().remove(popover).commit());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.popoverContainer, popover).commit();
        shadowOf(getMainLooper()).idle();

        View view = popover.requireView();
        assertEquals("You're offline", ((TextView) view.findViewById(R.id.working_title)).getText().toString());
        assertEquals("Connect to open this edition.", ((TextView) view.findViewById(R.id.error_description)).getText().toString());
        view.findViewById(R.id.error_okButton).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(popover.isAdded());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.popoverContainer)).getChildCount());
    }

    @Test
    public void editionsBrowserShowsThePublishedEditionsAndATapSelectsOne() throws Exception {
        SdkManager sdk = startSdk();
        PublishedEditionsModel[] model = new PublishedEditionsModel[1];
        sdk.getPublishedEditionsManager().downloadPublishedEditions(null, string(R.string.accountGuid), string(R.string.applicationGuid),
                new PublishedEditionsListener() {
                    @Override public void publishedEditionsObtained(PublishedEditionsModel editions) { model[0] = editions; }
                    @Override public void failed(ContentException ex) { throw new AssertionError(ex); }
                });
        waitFor(() -> model[0] != null);
        List<PublishedEdition> editions = model[0].getFlattenedList();
        assertEquals(3, editions.size());

        AppCompatActivity activity = host();
        PublishedEditionsBrowserFragment browser = new PublishedEditionsBrowserFragment();
        browser.setShowTabStrip(false);
        browser.setPages(editions);
        Bundle args = new Bundle();
        args.putBoolean("arg_manual_load", true);
        args.putInt("arg_pagenum", 0);
        browser.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.pageBrowser_container, browser).commit();
        shadowOf(getMainLooper()).idle();

        RecyclerView carousel = browser.requireView().findViewById(R.id.pageBrowser_imageCarousel);
        assertEquals(View.VISIBLE, browser.requireView().getVisibility());
        assertEquals(3, carousel.getAdapter().getItemCount());
        // The newest edition's group: its date, its cover card, then its "Sport" pull-out card.
        ViewGroup newest = carousel.getChildAt(0).findViewById(R.id.item_nested_container);
        assertEquals(2, newest.getChildCount());
        observeActions();
        newest.getChildAt(1).performClick();
        waitFor(() -> selected() != null);

        Action select = selected();
        assertSame(editions.get(0), select.getParam(Action.ActionParam.CUSTOM_ACTION_NAME));
        assertEquals("Sport", ((com.sollario.reader_sdk.component.object.content.template.TemplatePullout)
                select.getParam(Action.ActionParam.PULLOUT)).getName());
    }

    @Test
    public void settingsToggleStoresItsSetting() throws Exception {
        SdkManager sdk = startSdk();
        ConfigModel[] config = new ConfigModel[1];
        sdk.updateConfig(string(R.string.applicationGuid), null, null, null, new ConfigListener() {
            @Override public void configObtained(ConfigModel model) { config[0] = model; }
            @Override public void failed(ContentException ex) { throw new AssertionError(ex); }
        });
        waitFor(() -> config[0] != null);
        assertFalse(sdk.shouldDownloadOnWifiOnly());

        // As the settings drawer does: one settings page per item group on its pager.
        AppCompatActivity activity = host();
        ViewPager pager = activity.findViewById(R.id.drawer_pager);
        SettingsPagerAdapter adapter = new SettingsPagerAdapter(activity.getSupportFragmentManager());
        adapter.setMItemGroups(((Settings) sdk.transformSettingsMenu(config[0].getSettings())).getItemGroups());
        pager.setAdapter(adapter);
        shadowOf(getMainLooper()).idle();

        SwitchCompat wifiOnly = toggleTitled(pager, "Download on Wi-Fi only");
        assertFalse(wifiOnly.isChecked());
        wifiOnly.setPressed(true);
        wifiOnly.performClick();
        waitFor(sdk::shouldDownloadOnWifiOnly);

        assertTrue(ReaderPreferences.getUserPrefs().getBoolean("limitDownloadsToWifi", false));
        assertTrue(toggleTitled(pager, "Download on Wi-Fi only").isChecked());
    }

    private static AppCompatActivity host() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        for (int id : new int[]{R.id.drawer_pager, R.id.pageBrowser_container, R.id.popoverContainer}) {
            View child = id == R.id.drawer_pager ? new ViewPager(activity) : new FrameLayout(activity);
            child.setId(id);
            root.addView(child, new FrameLayout.LayoutParams(-1, -1));
        }
        activity.setContentView(root);
        return activity;
    }

    private static SdkManager startSdk() throws InterruptedException {
        SdkManager sdk = new SdkManager();
        SdkManagerInstance.init(sdk);
        boolean[] started = new boolean[1];
        sdk.initSdk(RuntimeEnvironment.getApplication(), "reader", success -> started[0] = success);
        waitFor(() -> started[0]);
        return sdk;
    }

    private void observeActions() {
        IActionManager manager = ReaderManagerInstance.getInstance().getActionManager();
        IActionListener listener = action -> actions.add(action) && false;
        manager.addObserver(listener);
        manager.enableObserver(listener);
    }

    private Action selected() {
        for (Action action : actions) {
            if (action.getName() == Action.ActionName.OPEN_CUSTOM_VIEW && "SelectEdition".equals(action.getParam(Action.ActionParam.CUSTOM_VIEW))) {
                return action;
            }
        }
        return null;
    }

    private static SwitchCompat toggleTitled(ViewPager pager, String title) {
        RecyclerView rows = pager.getChildAt(0).findViewById(R.id.settings_menu_recycler);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView text = row.findViewById(R.id.menu_title_tv);
            if (text != null && title.contentEquals(text.getText()) && row.findViewById(R.id.menu_switch) != null) {
                return row.findViewById(R.id.menu_switch);
            }
        }
        throw new AssertionError("no toggle row " + title);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Volley answers on the main looper, the content managers on their worker threads. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("not in time", done.getAsBoolean());
    }
}
