package com.sollario.reader_sdk.component.menu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sollario.reader_sdk.component.object.config.IConfigMenu;

/**
 * A drawer holding the reader's menu, opening from defaultGravity. init(context) runs from the
 * constructor. setup(config) keeps the menu config (mConfig) and calls setupMenuView, which takes
 * the menu view from getMenuView and then calls setupListViews.
 */
public class PSMenuDrawer extends DrawerLayout {
    protected IConfigMenu mConfig;
    protected View mMenuView;
    protected int defaultGravity = GravityCompat.START;

    public PSMenuDrawer(Context context) {
        this(context, null);
    }

    public PSMenuDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs during construction, before subclass fields are initialised, so overrides must
        // not rely on them.
        init(context);
    }

    protected void init(Context context) {
    }

    /** Keeps the menu config and (re)builds the menu from it. */
    public void setup(IConfigMenu config) {
        mConfig = config;
        // Building needs the PSMenuView among the children, so call setup after they are added;
        // otherwise mMenuView stays null.
        setupMenuView(getContext());
    }

    public IConfigMenu getConfig() {
        return mConfig;
    }

    /** The activity the drawer is shown in, or null. */
    public Activity getActivity() {
        Context context = getContext();
        // Unwraps context wrappers until an Activity is found, e.g. a themed wrapper around an
        // activity gives that activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The first PSMenuView among the drawer's children. */
    public PSMenuView getMenuView(Context context) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PSMenuView) {
                return (PSMenuView) getChildAt(i);
            }
        }
        return null;
    }

    protected void setupMenuView(Context context) {
        mMenuView = getMenuView(context);
        // The lists are set up after mMenuView is taken, so subclasses can look them up inside it.
        setupListViews();
    }

    /** Sets up the menu's lists; the base menu has none of its own. */
    protected void setupListViews() {
    }

    /** A list of the menu, titled title, inside parent: the title is what it is announced as. */
    protected void setupListView(ViewGroup parent, String title, View content) {
        // Does nothing when either parent or content is missing.
        if (parent != null && content != null) {
            content.setContentDescription(title);
        }
    }

    public void openDrawer() {
        // These three act on defaultGravity, the start edge unless a subclass changes it.
        openDrawer(defaultGravity);
    }

    public void closeDrawer() {
        closeDrawer(defaultGravity);
    }

    public boolean isDrawerOpen() {
        return isDrawerOpen(defaultGravity);
    }

    /** The host is going away. */
    public void onDestroy() {
    }
}
