package com.sollario.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.sollario.reader_sdk.component.menu.PSMenuDrawer;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.testing.AppDriver;
import com.sollario.testing.BackendServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import uk.co.ni.times.R;

/** The settings drawer and its items, and saved articles, run from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class SettingsJobsTest {
    @ClassRule
    public static BackendServer server = new BackendServer();

    private final AppDriver app = new AppDriver();

    @Test
    public void settingsDrawerShowsTheConfigsGroupsAsTabsAndASubMenuGoesBack() throws Exception {
        openReader();
        app.step("tap Settings");
        PSMenuDrawer drawer = app.current().findViewById(R.id.menu_drawerLayout);
        assertTrue(drawer.isDrawerOpen());
        TabLayout tabs = app.current().findViewById(R.id.drawer_itemGroups);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Account", tabs.getTabAt(1).getText().toString());

        app.step("tap Text size");
        ViewFlipper flipper = app.current().findViewById(R.id.drawer_viewFlipper);
        assertEquals(1, flipper.getDisplayedChild());
        app.step("tap Extra large");
        // The header's back item shows only while a sub-menu is pushed.
        app.step("tap BackNavigationController");
        assertEquals(0, flipper.getDisplayedChild());
        app.step("tap DismissSettings");
        assertFalse(drawer.isDrawerOpen());
    }

    /** From the launcher: consent accepted, the reader on the newest edition, its helper screens closed. */
    private void openReader() throws Exception {
        app.launch();
        app.step("tap Accept all");
        IReader<?> reader = null;
        for (int i = 0; i < 60 && (reader == null || reader.getPageCollection() == null); i++) {
            app.settle(0.5);
            reader = (IReader<?>) ((AppCompatActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.reader_fragment_target);
        }
        app.step("tap Exit");
    }
}
