/*
 * Drives the app from its launcher through its settings drawer and the screens it leads to, then
 * checks views, SDK state, the clipboard and reader actions. Every test begins with openReader,
 * which builds a fresh AppDriver each time, accepts consent and closes the helper screens only on
 * a test's first start, and leaves the reader fragment in the reader field. Steps are plain
 * strings handed to AppDriver, such as "tap Settings", so each test reads as the person's path
 * through the app. LoginRequiredResources is a Robolectric shadow that forces two login flags on
 * for the one test that installs it.
 */
package com.sollario.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.menu.PSMenuDrawer;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.fragment.reader.PSReader;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.timessdk.ui.fragment.reader.bookmark.BookmarkReader;
import com.sollario.testing.AppDriver;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.testing.BackendServer;
import com.sollario.timessdk.sdk.manager.ConsentManager;
import com.sollario.timessdk.SdkManagerInstance;
import com.sollario.timessdk.sdk.SdkManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.ni.times.R;

/** The settings drawer and its items, run from the launcher against the backend stand-in (a tall screen, so every row shows). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class SettingsJobsTest {
    /**
     * Static and a class rule, so one server runs for every test in the class.
     */
    @ClassRule
    public static BackendServer server = new BackendServer();

    /**
     * Null until a test's first openReader call, which uses that null to tell a first start from a
     * restart within the same test.
     */
    private AppDriver app;
    /**
     * The reader fragment that openReader found in reader_fragment_target.
     */
    private IReader<?> reader;

    @Test
    public void settingsDrawerShowsTheConfigsGroupsAsTabsAndASubMenuGoesBack() throws Exception {
        openReader();
        app.step("tap Settings");
        PSMenuDrawer drawer = app.current().findViewById(R.id.menu_drawerLayout);
        assertTrue(drawer.isDrawerOpen());
        TabLayout tabs = app.current().findViewById(R.id.drawer_itemGroups);
        // The config's groups become two tabs, and the second is titled Account.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Account", tabs.getTabAt(1).getText().toString());
        // A row's title is drawn in its item's colour from the config.
        assertNotEquals(0, Color.alpha(((TextView) app.await("Text size", false)).getCurrentTextColor()));

        app.step("tap Text size");
        ViewFlipper flipper = app.current().findViewById(R.id.drawer_viewFlipper);
        // Child 1 of the flipper is the pushed sub-menu and child 0 is the root list, as the
        // assertion after Back shows.
        assertEquals(1, flipper.getDisplayedChild());
        app.step("tap Extra large");
        // The header's back item shows only while a sub-menu is pushed.
        app.step("tap Back");
        assertEquals(0, flipper.getDisplayedChild());
        // DismissSettings closes the drawer itself, not just the sub-menu.
        app.step("tap DismissSettings");
        assertFalse(drawer.isDrawerOpen());
    }

    @Test
    public void settingsItemsKeepTheirValuesAcrossARestart() throws Exception {
        openReader();
        app.step("tap Settings");
        // Rows are found by their text or their view id name, so the version line is looked up as
        // settings_menu_versionText.
        assertEquals("Version 7.2.8", ((TextView) app.await("settings_menu_versionText", false)).getText().toString());
        // Both switches must start off, so the checks after the restart show values these taps
        // stored.
        assertFalse(toggleOf("Download on Wi-Fi only").isChecked());
        assertFalse(toggleOf("High-resolution images").isChecked());
        app.step("switch Download on Wi-Fi only");
        app.step("switch High-resolution images");
        app.step("tap Text size");
        app.step("tap Large");
        app.step("tap Back");
        app.step("tap Keep editions for");
        app.step("tap 30 days");
        // OK confirms the retention choice; without it 30 days would not be stored.
        app.step("tap OK");
        app.step("tap Back");
        // Kept so the assertion after the restart can show that a new SDK instance was built
        // rather than the old one reused.
        SdkManager before = (SdkManager) SdkManagerInstance.getInstance();

        // Started again from the launcher: the new SDK reads what the settings stored.
        openReader();
        SdkManager sdk = (SdkManager) SdkManagerInstance.getInstance();
        assertNotSame(before, sdk);
        assertTrue(sdk.shouldDownloadOnWifiOnly());
        // High-resolution images was switched on, so low-res images must be off.
        assertFalse(sdk.shouldUseLowResImages(null));
        // A delta of 0 demands the exact size that textSizeLarge converts to.
        assertEquals(sdk.convertToTextSize("textSizeLarge"), sdk.getCurrentTextSize(), 0);
        app.step("tap Settings");
        assertTrue(toggleOf("Download on Wi-Fi only").isChecked());
        assertTrue(toggleOf("High-resolution images").isChecked());
        app.step("tap Keep editions for");
        // The tick icon sits in the same row as its label, so it is found through the label's
        // parent.
        assertEquals(View.VISIBLE, ((View) app.await("30 days", false).getParent()).findViewById(R.id.menu_ticked_iv).getVisibility());
        // isShown rather than a visibility check, so the row counts as unticked whether its icon
        // is hidden or gone.
        assertFalse(((View) app.await("7 days", false).getParent()).findViewById(R.id.menu_ticked_iv).isShown());
    }

    @Test
    public void developerMenuOpensOnSevenTapsAndTheCodeAndItsRowsDoWhatTheySay() throws Exception {
        openReader();
        SdkManager sdk = (SdkManager) SdkManagerInstance.getInstance();
        app.step("tap Settings");
        // Seven taps on the version line open the code prompt; the typed code and OK then switch
        // on debug mode.
        app.step("taps 7 settings_menu_versionText");
        app.step("type Developer 9d1f7b38");
        app.step("tap OK");
        // The same SDK instance as before, since the app has not been restarted.
        assertTrue(sdk.isDebugMode());

        // The menu is rebuilt (and the drawer closed) for the developer item.
        app.step("tap Settings");
        app.step("tap Developer");
        app.step("tap Application GUID");
        ClipboardManager clipboard = (ClipboardManager) app.current().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("3f9b2c64-8d1e-4a7f-b5c2-6e0a9d1f7b38", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        List<Action> reloads = new ArrayList<>();
        // Records only RELOAD actions, because && skips the add for any other name; "&& false"
        // makes the listener always return false.
        IActionListener observer = action -> action.getName() == Action.ActionName.RELOAD && reloads.add(action) && false;
        // The observer is added and enabled before the switch, so the reload it triggers is
        // counted.
        ReaderManagerInstance.getInstance().getActionManager().addObserver(observer);
        ReaderManagerInstance.getInstance().getActionManager().enableObserver(observer);
        app.step("switch Preview Mode");
        assertFalse(sdk.isUsingPublishedEditions());
        // Two seconds let the reload be dispatched before it is counted.
        app.settle(2);
        // Exactly one reload, from Preview Mode alone.
        assertEquals(1, reloads.size());

        // Another app's config by its short code: the code typed into the entry row, then Go.
        app.step("tap Configuration");
        app.step("type TTIMDE READER");
        app.step("enter");
        app.settle(2);
        // The config switch causes the second reload.
        assertEquals(2, reloads.size());
        assertEquals("READER", sdk.getConfigModel().getApp().getShortname());
    }

    @Test
    public void privacyOptionsOpenThePrivacyManagerAndItsButtonClosesIt() throws Exception {
        openReader();
        app.step("tap Settings");
        app.step("tap Privacy options");
        // Taken from the SDK after the tap, so it is the manager that opened the privacy screen.
        ConsentManager consent = SdkManagerInstance.getInstance().getConsentManager();
        assertTrue(consent.isPrivacyManagerVisible());
        PSMenuDrawer drawer = app.current().findViewById(R.id.menu_drawerLayout);
        // The drawer closes on its own after the privacy screen opens, so the test polls for up to
        // 5 seconds.
        app.waitFor(5, () -> !drawer.isDrawerOpen());
        app.step("tap cancel_btn");
        assertFalse(consent.isPrivacyManagerVisible());
        // The cancel button's view is gone, not just hidden.
        assertNull(app.current().findViewById(R.id.cancel_btn));
    }

    @Test
    public void deletingAllDataOnceConfirmedClearsTheEditionsAndRestartsTheApp() throws Exception {
        openReader();
        TemplateEdition edition = (TemplateEdition) reader.getPageCollection();
        // A file created in the edition's content directory; its removal proves that the
        // downloaded data was deleted.
        File marker = new File(edition.getContentDir(), "marker");
        assertTrue(marker.createNewFile());
        // Kept to spot the restart: the loop below waits until a new activity takes its place.
        Activity before = app.current();
        app.step("tap Settings");
        app.step("tap Delete all downloads");
        app.step("tap OK");
        // Restarted from the launcher: the splash (consent kept) opens a new reader.
        for (int i = 0; i < 20 && app.current() == before; i++) {
            app.settle(0.5);
        }
        // The old activity was finished, not merely covered by the new one.
        assertTrue(before.isFinishing());
        assertFalse(marker.exists());
    }

    @Test
    public void aSavedArticleIsListedInMyContentOpensInTheBookmarkReaderAndIsRemoved() throws Exception {
        openReader();
        // An article is locked: without a subscription the paywall comes first; closed, the article's footer is there.
        ((PSReader<?>) reader).goToIndex(1);
        app.settle(1);
        // Read while the paywall is still up, so its id can be matched in the bookmark reader
        // later.
        TemplatePage article = (TemplatePage) reader.getCurrentPage();
        assertNotNull(fragment("paywall"));
        app.step("tap paywall_close_btn");
        app.step("tap AddBookmark");
        assertTrue(article.isBookmarked());

        app.step("tap Home");
        app.step("tap MyContent");
        // The Articles row shows the count of saved articles.
        assertEquals("Articles: 1 saved", ((TextView) app.await("Articles", false)).getText().toString());
        // The saved article is listed under its headline and opens in the bookmark reader, where it is locked too.
        app.step("tap Market hall to open on Sundays");
        // The bookmark reader sits in the inlay target, not in reader_fragment_target.
        BookmarkReader saved = (BookmarkReader) ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.reader_fragment_inlayTarget);
        // Its page loads asynchronously, so the test waits up to 5 seconds for it.
        app.waitFor(5, () -> saved.getCurrentPage() != null);
        assertEquals(article.getId(), saved.getCurrentPage().getId());
        assertNotNull(fragment("paywall"));

        app.step("back");
        app.step("back");
        // Its remove icon in My Content takes it off the list.
        app.step("tap MyContent");
        // The list is opened again after the two back presses, so the count below reflects the
        // removal.
        app.step("tap item_template_icon");
        assertEquals("Articles: 0 saved", ((TextView) app.await("Articles", false)).getText().toString());
        assertTrue(app.await("No saved articles yet.", false).isShown());
    }

    @Test
    public void deletingAllDataOfflineAsksBeforeRestarting() throws Exception {
        openReader();
        Activity before = app.current();
        app.step("tap Settings");
        app.step("tap Delete all downloads");
        // Connectivity is cut after the confirm dialog opens and before OK, so the deletion runs
        // offline.
        shadowOf((ConnectivityManager) before.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.step("tap OK");
        // The deletion ends off the main thread; offline, the restart waits for the person's OK.
        app.await("You're offline", false);
        // The offline notice holds the restart, so the old activity is still alive.
        assertFalse(before.isFinishing());
        app.step("tap OK");
        // The second OK releases the restart.
        assertTrue(before.isFinishing());
    }

    @Test
    public void accountItemsLeadIntoTheAccountJobs() throws Exception {
        openReader();
        app.step("tap Settings");
        app.step("tap Account");
        app.step("tap Subscribe");
        // The Subscribe item opens the purchase screen, found by its title view's id name.
        assertEquals("Subscribe", ((TextView) app.await("iap_title", false)).getText().toString());
        app.step("tap iap_closeButton");
        app.step("tap Settings");
        app.step("tap Account");
        app.step("tap Log in");
        // Log in shows the working screen with its sign-in title.
        assertEquals("Signing in…", ((TextView) app.await("working_title", false)).getText().toString());
    }

    @Test
    @Config(shadows = SettingsJobsTest.LoginRequiredResources.class)
    public void whereTheFlagsAskForALoginSavedArticlesAndSettingsStopAtThePaywallFirst() throws Exception {
        openReader();
        app.step("tap MyContent");
        assertNotNull(fragment("paywall"));
        // No carousel shows that My Content did not open behind the paywall.
        assertNull(app.current().findViewById(R.id.pageBrowser_imageCarousel));
        app.step("tap paywall_close_btn");
        app.step("tap Settings");
        assertNotNull(fragment("paywall"));
        // The paywall comes before the drawer, so the drawer stays shut.
        assertFalse(((PSMenuDrawer) app.current().findViewById(R.id.menu_drawerLayout)).isDrawerOpen());
    }

    /** The app's resources, but flag_savedArticlesRequiresLogin and flag_settingsRequiresLogin set. */
    @Implements(Resources.class)
    public static class LoginRequiredResources extends ShadowResources {
        /**
         * The real Resources this shadow wraps, used to reach the original getBoolean.
         */
        @RealObject private Resources resources;

        /**
         * Answers true for the two login flags; any other id goes to the real implementation.
         */
        @Implementation
        protected boolean getBoolean(int id) {
            return id == R.bool.flag_savedArticlesRequiresLogin || id == R.bool.flag_settingsRequiresLogin
                    || reflector(ResourcesReflector.class, resources).getBoolean(id);
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            boolean getBoolean(int id);
        }
    }

    /**
     * The fragment with this tag in the current activity, or null if there is none.
     */
    private Fragment fragment(String tag) {
        return ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The switch of the settings row titled title. */
    private SwitchCompat toggleOf(String title) throws Exception {
        // The switch sits in the same row as the title, so it is found through the title's parent.
        return ((View) app.await(title, false).getParent()).findViewById(R.id.menu_switch);
    }

    /** From the launcher: consent accepted and helper screens closed (on the first start), the reader on the newest edition. */
    private void openReader() throws Exception {
        // Read before app is replaced, since the null check is what marks the first start.
        boolean first = app == null;
        app = new AppDriver();
        app.launch();
        // The consent prompt appears only on the first start; after a restart the consent is kept.
        if (first) {
            app.step("tap Accept all");
        }
        reader = null;
        // Polls up to 60 times at 0.5 seconds, 30 seconds in all, until the reader has a page
        // collection; if that never happens the reader may stay null or empty.
        for (int i = 0; i < 60 && (reader == null || reader.getPageCollection() == null); i++) {
            app.settle(0.5);
            reader = (IReader<?>) ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.reader_fragment_target);
        }
        // Exit closes the helper screens that only the first start shows.
        if (first) {
            app.step("tap Exit");
        }
    }
}
