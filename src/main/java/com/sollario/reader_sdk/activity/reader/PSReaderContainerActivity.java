package com.sollario.reader_sdk.activity.reader;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.menu.PSMenuDrawer;
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.fragment.reader.PSReader;

import java.util.List;

/**
 * Reader activity with a header and a footer navigation bar (ids navigationBar and
 * footerNavigationBar), a menu drawer (menu_drawerLayout) and a page browser slot
 * (pageBrowser_container), driven by the reader config and by actions.
 * <p>
 * onCreate: configSettings is read, then (ReaderContainerActivity) setContentView(getLayout()),
 * setupViews(), setupComponents(); then setupMenu(), setupHeader(), setupFooter(), and the
 * activity starts observing actions; onPostCreate: loadContent(). After each load
 * (onContentLoaded) and each page change, the bars are rebuilt for the current page through
 * refreshControls: setupHeaderNavBar(getConfigHeaderNavBar(), ...) and
 * setupFooterNavBar(getConfigFooterNavBar(), ...).
 */
public class PSReaderContainerActivity extends ReaderContainerActivity implements IActionListener {

    /**
     * From the reader config; null when there is no manager, no config or no reader section.
     */
    protected PSConfigGenericReaderSettings configSettings;
    protected PSNavigationBarView mHeaderNavBar;
    protected PSNavigationBarView mFooterNavBar;
    protected PSMenuDrawer mMenuDrawer;
    /**
     * Set by PAGEBROWSER_VISBILITY_CHANGED and cleared when Back leaves the browser.
     */
    protected boolean isPageBrowserVisible;
    /** The header shows a back-to-section button; Back then returns to the section. */
    protected boolean mBackBtnInToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, because super calls setupViews, which colours the reader
        // target from configSettings.
        PSConfig config = readerConfig();
        configSettings = config != null && config.reader != null ? config.reader.getSettings() : null;
        super.onCreate(savedInstanceState);
        // Super finishes the activity when there is no reader manager; the menu, bars and observer
        // are then skipped.
        if (isFinishing()) {
            return;
        }
        setupMenu();
        setupHeader();
        setupFooter();
        // The observer is added and enabled here, enabled again on each start, disabled on stop
        // and removed on destroy.
        IActionManager actionManager = actionManager();
        if (actionManager != null) {
            actionManager.addObserver(this);
            actionManager.enableObserver(this);
        }
    }

    // Actions are handled while the reader is seen: under a translucent screen (a sign-in's) it is only paused.
    @Override
    protected void onStart() {
        super.onStart();
        IActionManager actionManager = actionManager();
        if (actionManager != null) actionManager.enableObserver(this);
    }

    @Override
    protected void onPause() {
        // The reader's state is saved each time the activity leaves the foreground.
        savePSConfig();
        super.onPause();
    }

    @Override
    protected void onStop() {
        IActionManager actionManager = actionManager();
        if (actionManager != null) actionManager.disableObserver(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        IActionManager actionManager = actionManager();
        if (actionManager != null) actionManager.removeObserver(this);
        if (mMenuDrawer != null) mMenuDrawer.onDestroy();
        super.onDestroy();
    }

    /**
     * Null when there is no manager or no config manager; getConfig may still give null.
     */
    private static PSConfig readerConfig() {
        IReaderManager readerManager = ReaderManagerInstance.getInstance();
        return readerManager == null || readerManager.getConfigManager() == null ? null
                : readerManager.getConfigManager().getConfig();
    }

    private static IActionManager actionManager() {
        IReaderManager readerManager = ReaderManagerInstance.getInstance();
        return readerManager == null ? null : readerManager.getActionManager();
    }

    @Override
    protected void setupViews() {
        mHeaderNavBar = findViewById(R.id.navigationBar);
        mFooterNavBar = findViewById(R.id.footerNavigationBar);
        mMenuDrawer = findViewById(R.id.menu_drawerLayout);
        View target = findViewById(getReaderFragmentTarget());
        // Only a non-empty configured colour is applied; otherwise the layout's own background
        // stays.
        if (target != null && configSettings != null && !TextUtils.isEmpty(configSettings.getBackgroundColor())) {
            target.setBackgroundColor(parseColour(configSettings.getBackgroundColor()));
        }
    }

    /** "rgb(r, g, b)" or "#rrggbb" as a colour int; black when unreadable. */
    private static int parseColour(String colour) {
        // Missing brackets, fewer than three parts, non-numbers and unknown names all throw
        // RuntimeExceptions and give black. "rgb(255, 0, 0)" and "#ff0000" both give opaque red.
        // An "rgba(...)" string also starts with "rgb", so only its first three numbers count and
        // the alpha is dropped.
        try {
            String c = colour.trim();
            if (c.startsWith("rgb")) {
                String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
                return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            return Color.parseColor(c);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }

    /** The settings menu the drawer shows; the reader config has none. */
    protected IConfigMenu getConfigMenu() {
        // With null, setupMenu leaves the drawer as it is; subclasses supply a menu.
        return null;
    }

    /** (Re)builds the menu drawer from getConfigMenu(). */
    protected void setupMenu() {
        IConfigMenu menu = getConfigMenu();
        if (mMenuDrawer != null && menu != null) {
            mMenuDrawer.setup(menu);
        }
    }

    /** Bars hidden by the config keep their space only when the reader settings say so. */
    protected void setupHeader() {
        if (mHeaderNavBar != null && configSettings != null) {
            // A missing setting (null) counts as false.
            mHeaderNavBar.setConsumeSpaceWhenHidden(Boolean.TRUE.equals(configSettings.getConsumeNavBarSpaceWhenHidden()));
        }
    }

    protected void setupFooter() {
        if (mFooterNavBar != null && configSettings != null) {
            mFooterNavBar.setConsumeSpaceWhenHidden(Boolean.TRUE.equals(configSettings.getConsumeNavBarSpaceWhenHidden()));
        }
    }

    /** The header the reader config gives. */
    protected IConfigNavigationBar getConfigHeaderNavBar() {
        PSConfig config = readerConfig();
        return config != null && config.reader != null ? config.reader.getHeader() : null;
    }

    /** The footer the reader config gives. */
    protected IConfigNavigationBar getConfigFooterNavBar() {
        PSConfig config = readerConfig();
        return config != null && config.reader != null ? config.reader.getFooter() : null;
    }

    /**
     * The short header form: no tabs, and a config with no items clears the bar.
     */
    protected void setupHeaderNavBar(IConfigNavigationBar config, boolean hideWhileUpdating, boolean loadNavBar) {
        setupHeaderNavBar(config, hideWhileUpdating, false, loadNavBar, false);
    }

    protected void setupHeaderNavBar(IConfigNavigationBar config, boolean hideWhileUpdating, boolean usesTabs,
                                     boolean loadNavBar, boolean ignoreEmptyItems) {
        setupNavBar(mHeaderNavBar, config, hideWhileUpdating, usesTabs, loadNavBar, ignoreEmptyItems);
    }

    protected void setupFooterNavBar(IConfigNavigationBar config, boolean hideWhileUpdating, boolean usesTabs,
                                     boolean loadNavBar, boolean ignoreEmptyItems) {
        setupNavBar(mFooterNavBar, config, hideWhileUpdating, usesTabs, loadNavBar, ignoreEmptyItems);
    }

    /**
     * Builds the bar's items from the config when loadNavBar is set; hideWhileUpdating keeps the
     * items transparent until all are built; a config with no items clears the bar unless
     * ignoreEmptyItems; usesTabs shows the bar's tab strip (tabLayout) if it has one.
     */
    private void setupNavBar(final PSNavigationBarView bar, IConfigNavigationBar config, boolean hideWhileUpdating,
                             boolean usesTabs, boolean loadNavBar, boolean ignoreEmptyItems) {
        if (bar == null) {
            return;
        }
        try {
            // The tab strip is shown or hidden even when the config is empty and no items are
            // built.
            View tabs = bar.findViewById(R.id.tabLayout);
            if (tabs != null) {
                tabs.setVisibility(usesTabs ? View.VISIBLE : View.GONE);
            }
            // An empty config clears the bar unless ignoreEmptyItems is set, which keeps the
            // previous page's items.
            if (config == null || config.getItems() == null || config.getItems().getItemCount() == 0) {
                if (!ignoreEmptyItems) {
                    bar.removeAllItems();
                }
                return;
            }
            // Without loadNavBar only the tab strip changes; the items stay as they were.
            if (loadNavBar) {
                final View items = bar.getItemsContainer();
                if (hideWhileUpdating && items != null) {
                    // Shown once built, or after a second if an image never answers.
                    items.setAlpha(0f);
                    items.postDelayed(() -> items.setAlpha(1f), 1000);
                }
                bar.setup(config, new LoadingCallback() {
                    @Override
                    public void loaded(boolean updated) {
                        if (items != null) items.setAlpha(1f);
                    }

                    @Override
                    public void failed(ContentException ex) {
                        // A failure still makes whatever items were built visible, and is
                        // reported.
                        if (items != null) items.setAlpha(1f);
                        ReaderManager.reportError(ex);
                    }
                });
            }
        } catch (Throwable t) {
            // Anything thrown while building is reported under TAG instead of reaching the
            // activity.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /** Rebuilds both bars for the page (null configs are looked up), then tells observers. */
    protected void refreshControls(BaseContent page, IConfigNavigationBar header, IConfigNavigationBar footer) {
        // Header: hidden while updating, loaded, no tabs, cleared when empty. Footer: the same,
        // except that an empty config keeps its previous items.
        setupHeaderNavBar(header != null ? header : getConfigHeaderNavBar(), true, true);
        setupFooterNavBar(footer != null ? footer : getConfigFooterNavBar(), true, false, true, true);
        // Sent only after both bars are rebuilt; the page may be null when there is no reader yet.
        Action changed = new Action(Action.ActionName.TOOLBAR_CHANGED, TAG);
        changed.addParam(Action.ActionParam.PAGE, page);
        IActionManager actionManager = actionManager();
        if (actionManager != null) actionManager.notify(changed);
    }

    /** Sets up the bars for the current page. */
    protected void setupToolbar() {
        refreshControls(getCurrentPage(), null, null);
    }

    protected void showNavBar() {
        if (mHeaderNavBar != null) mHeaderNavBar.showToolbar();
    }

    protected void hideNavBar(boolean animate) {
        if (mHeaderNavBar != null) mHeaderNavBar.hideToolbar(animate);
    }

    protected void showFooterNavBar() {
        if (mFooterNavBar != null) mFooterNavBar.showToolbar();
    }

    protected void hideFooterNavBar(boolean animate) {
        if (mFooterNavBar != null) mFooterNavBar.hideToolbar(animate);
    }

    /**
     * Puts every bar and menu item whose action is one of actions into the matching state (same
     * positions), and rebuilds the bars.
     */
    protected void onStateChanged(List<Action> actions, List<PSConfigItemState.ITEM_STATE> states) {
        // actions and states pair by position: actions.get(i) takes states.get(i).
        if (mHeaderNavBar != null) mHeaderNavBar.onStateChanged(actions, states);
        if (mFooterNavBar != null) mFooterNavBar.onStateChanged(actions, states);
        IConfigMenu menu = mMenuDrawer != null ? mMenuDrawer.getConfig() : null;
        if (menu != null) {
            // In the drawer only the menu config's header and footer take the states.
            PSNavigationBarView.applyStates(menu.getHeader(), actions, states);
            PSNavigationBarView.applyStates(menu.getFooter(), actions, states);
        }
    }

    /** Shows a fragment, made from its class name with args, over the whole activity; Back removes it. */
    protected void loadFragmentHolder(FragmentActivity activity, String className, String title, Bundle args) {
        // className must name a Fragment with a public no-argument constructor, or instantiate
        // throws. android.R.id.content places it over the whole content view; title becomes the
        // back stack entry's name.
        Fragment fragment = activity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(activity.getClassLoader(), className);
        fragment.setArguments(args);
        // A plain commit throws IllegalStateException if this runs after the activity's state was
        // saved.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(title)
                .commit();
    }

    /** The page the reader shows. */
    protected BaseContent getCurrentPage() {
        // Null until a reader exists.
        return mReaderFragment != null ? mReaderFragment.getCurrentPage() : null;
    }

    /** Asks the reader to save its state (the page it shows); true when it did. Runs on pause. */
    protected boolean savePSConfig() {
        // Readers that are not a PSReader save nothing and give false.
        return mReaderFragment instanceof PSReader && ((PSReader<?>) mReaderFragment).savePSConfig();
    }

    @Override
    protected void onContentLoaded() {
        // Super first stores the edition as the last viewed; runOnUiThread then runs the bar setup
        // at once on the UI thread, or posts it there from another thread.
        super.onContentLoaded();
        runOnUiThread(this::setupToolbar);
    }

    /**
     * Page changes rebuild the bars; the page browser's visibility is tracked; the "PageBrowser"
     * custom view opens the reader's page browser in pageBrowser_container. Only that one is
     * claimed.
     */
    @Override
    public boolean handleAction(Action action) {
        // A null action or name is ignored and not claimed.
        if (action == null || action.getName() == null) {
            return false;
        }
        try {
            switch (action.getName()) {
                case PAGE_CHANGED:
                    refreshControls(getCurrentPage(), null, null);
                    break;
                case PAGEBROWSER_VISBILITY_CHANGED:
                    // Only an Integer equal to View.VISIBLE counts as shown; a missing or
                    // different value means hidden.
                    isPageBrowserVisible = Integer.valueOf(View.VISIBLE).equals(action.getParam(Action.ActionParam.VISIBILITY));
                    break;
                case OPEN_CUSTOM_VIEW:
                    // The only case that returns true; page and visibility changes are acted on
                    // but not claimed.
                    if ("PageBrowser".equals(action.getParam(Action.ActionParam.CUSTOM_VIEW))
                            && mReaderFragment instanceof PSReader) {
                        ((PSReader<?>) mReaderFragment).showPageBrowser(R.id.pageBrowser_container);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            // A failing handler is reported, and the action is left unclaimed.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return false;
    }

    /**
     * Closes an open drawer; leaving the page browser unblocks the reader; with nothing stacked
     * and a back-to-section button shown, returns to the section; otherwise the default Back.
     */
    @Override
    public void onBackPressed() {
        // Order matters: an open drawer is closed first, then the page browser is left, then
        // back-to-section applies.
        if (mMenuDrawer != null && mMenuDrawer.isDrawerOpen()) {
            mMenuDrawer.closeDrawer();
            return;
        }
        IActionManager actionManager = actionManager();
        // Leaving the page browser unblocks reader touch and then still falls through to the
        // default Back.
        if (isPageBrowserVisible) {
            isPageBrowserVisible = false;
            if (actionManager != null) {
                actionManager.notify(new Action(Action.ActionName.BLOCK_READER_TOUCH, TAG, Action.ActionParam.FLAG, false));
            }
        } else if (mBackBtnInToolbar && getSupportFragmentManager().getBackStackEntryCount() == 0 && actionManager != null) {
            // Only when no fragment is stacked (a holder fragment pops first) and a manager
            // exists; the activity stays open.
            actionManager.notify(new Action(Action.ActionName.OPEN_CUSTOM_VIEW, TAG, Action.ActionParam.CUSTOM_VIEW, "BackToSection"));
            return;
        }
        super.onBackPressed();
    }
}
