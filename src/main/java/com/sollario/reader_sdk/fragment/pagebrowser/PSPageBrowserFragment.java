package com.sollario.reader_sdk.fragment.pagebrowser;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.listener.IBrowsable;
import com.sollario.reader_sdk.component.object.content.PageBrowserPage;
import com.sollario.reader_sdk.component.object.content.ReaderSection;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's page browser: each page becomes a card through buildPageBrowserPage; mStartPage
 * is the page number (from 1) shown on opening. It follows the reader while open: a PAGE_CHANGED
 * action calls handlePageChanged with the new page number, whose updateTabs selects the page's
 * section tab (findTabForPage) and restyles every tab (updateTab → setTabAppearance with
 * getSelectedTabTypeface or getDefaultTabTypeface). A section tab chosen by the user is passed
 * to trackSectionSelected, unless allowOnTabSelected was cleared to skip one selection.
 */
public class PSPageBrowserFragment<T extends IBrowsable> extends PageBrowserFragment<T> implements IActionListener {
    protected boolean allowOnTabSelected = true;
    protected Typeface mPrimaryFont;
    protected Typeface mSecondaryFont;
    protected boolean mIsPopup;
    protected boolean mShowPageNumbers = true;

    /**
     * Null when there is no reader manager; every caller checks for it.
     */
    private static IActionManager actionManager() {
        IReaderManager readerManager = ReaderManagerInstance.getInstance();
        return readerManager == null ? null : readerManager.getActionManager();
    }

    @Override
    protected void doPostOnCreate(boolean isInitialized) {
        super.doPostOnCreate(isInitialized);
        IActionManager actionManager = actionManager();
        // Registration is paired: added here, enabled in onResume, disabled in onPause and removed
        // in onDestroy.
        if (actionManager != null) actionManager.addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IActionManager actionManager = actionManager();
        if (actionManager != null) actionManager.enableObserver(this);
    }

    @Override
    public void onPause() {
        IActionManager actionManager = actionManager();
        if (actionManager != null) actionManager.disableObserver(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        IActionManager actionManager = actionManager();
        if (actionManager != null) actionManager.removeObserver(this);
        super.onDestroy();
    }

    public void setSections(List<ReaderSection> sections) {
        mSections = sections;
    }

    /** Whether cards show page numbers. */
    public void setShowPageNumbers(boolean show) {
        mShowPageNumbers = show;
    }

    /** The reader's page changes move the browser with it; nothing is claimed. */
    @Override
    public boolean handleAction(Action action) {
        // PAGE_INDEX counts from 0 and handlePageChanged from 1: index 4 becomes page 5. Other
        // parameter types are ignored, and false lets other observers see the action too.
        if (action != null && action.getName() == Action.ActionName.PAGE_CHANGED && usable()
                && action.getParam(Action.ActionParam.PAGE_INDEX) instanceof Integer) {
            handlePageChanged((Integer) action.getParam(Action.ActionParam.PAGE_INDEX) + 1);
        }
        return false;
    }

    @Override
    protected void loadContent() {
        if (mPages == null || mImageCarouselView == null) {
            return;
        }
        List<PageBrowserPage> items = new ArrayList<>();
        for (T page : mPages) {
            PageBrowserPage item = buildPageBrowserPage(page);
            // Unlike the base, which numbers cards by list index, cards carry the page's own
            // getPageNum, or 0 when page numbers are off.
            if (item != null && !mShowPageNumbers) {
                item.number = 0;
            }
            items.add(item);
        }
        // mStartPage counts from 1, so page 3 is card 2. A start page of 0 or less opens on card
        // 0.
        int start = Math.max(mStartPage - 1, 0);
        mImageCarouselView.setCurrentPage(start);
        mImageCarouselView.setItems(items);
        updateSectionTabs();
        // Posted: the start page's tab selection is then the one that a subclass's loadContent
        // may skip by clearing allowOnTabSelected.
        T startPage = getPageForPosition(start);
        mUIHandler.post(() -> updateTabs(startPage));
        mRootView.setVisibility(View.VISIBLE);
        // Unlike the base, this also scrolls when the start card is 0.
        mImageCarouselView.scrollToSelectedChild(start, false);
    }

    /** The card of a page: its names, image, date and number. */
    protected PageBrowserPage buildPageBrowserPage(T page) {
        PageBrowserPage item = new PageBrowserPage();
        item.id = page.getId();
        item.name = page.getName();
        item.displayName = page.getDisplayName();
        item.date = page.getDate();
        item.url = page.getImage();
        item.isEncrypted = page.isEncrypted();
        item.number = page.getPageNum();
        return item;
    }

    /** Also selects the page's section tab. */
    @Override
    protected void handlePageChanged(int page) {
        super.handlePageChanged(page);
        // An out-of-range page gives a null page, which keeps the selected tab and only restyles
        // the tabs.
        updateTabs(getPageForPosition(page - 1));
    }

    protected T getPageForPosition(int position) {
        // Null when there are no pages or the position is outside the list.
        return mPages != null && position >= 0 && position < mPages.size() ? mPages.get(position) : null;
    }

    /** Selects the page's section tab (the selected one stays when page is null) and restyles the tabs. */
    protected void updateTabs(T page) {
        if (mSectionTabs == null) {
            return;
        }
        TabLayout.Tab tab = findTabForPage(page);
        // The flag is cleared around select() so the resulting onSectionTabSelected neither
        // reports the section nor moves the carousel back to the section's start. It is set again
        // afterwards in case no callback consumed it.
        if (tab != null && !tab.isSelected()) {
            allowOnTabSelected = false;
            tab.select();
            allowOnTabSelected = true;
        }
        // The selected tab last, as a subclass may colour the strip from each tab it restyles.
        int selected = mSectionTabs.getSelectedTabPosition();
        // With no selected tab, selected is -1: every tab is restyled here and getTabAt(-1) gives
        // null, which updateTab ignores.
        for (int i = 0; i < mSectionTabs.getTabCount(); i++) {
            if (i != selected) updateTab(mSectionTabs.getTabAt(i));
        }
        updateTab(mSectionTabs.getTabAt(selected));
    }

    protected void updateTab(TabLayout.Tab tab) {
        if (tab != null) {
            setTabAppearance(tab, tab.isSelected());
        }
    }

    protected void setTabAppearance(TabLayout.Tab tab, boolean selected) {
        // A custom view is searched first, otherwise the tab's own view; the first TextView found
        // is styled.
        TextView text = tab != null ? findText(tab.getCustomView() != null ? tab.getCustomView() : tab.view) : null;
        if (text != null) {
            text.setTypeface(selected ? getSelectedTabTypeface() : getDefaultTabTypeface());
        }
    }

    /**
     * Depth-first: returns the first TextView under view, or null if there is none.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    protected Typeface getSelectedTabTypeface() {
        return mPrimaryFont != null ? Typeface.create(mPrimaryFont, Typeface.BOLD) : Typeface.DEFAULT_BOLD;
    }

    protected Typeface getDefaultTabTypeface() {
        return mSecondaryFont != null ? mSecondaryFont : Typeface.DEFAULT;
    }

    @Override
    protected void onSectionTabSelected(TabLayout.Tab tab) {
        // The skip is one-shot. The flag is reset, and nothing is tracked, scrolled or restyled
        // for this selection.
        if (!allowOnTabSelected) {
            allowOnTabSelected = true;
            return;
        }
        // Tabs are indexed like mSections, so the position guard also covers a tab without a
        // section.
        if (tab != null && mSections != null && tab.getPosition() < mSections.size()) {
            trackSectionSelected(mSections.get(tab.getPosition()));
        }
        super.onSectionTabSelected(tab);
        // Null keeps the tab the user chose and only restyles the strip.
        updateTabs(null);
    }

    /** Tells observers the user chose a section. */
    protected void trackSectionSelected(ReaderSection section) {
        IActionManager actionManager = actionManager();
        if (actionManager != null && section != null) {
            // The source is the runtime class's simple name, so a subclass reports its own name.
            // The value is the section's name.
            actionManager.notify(new Action(Action.ActionName.SECTION_SELECTED, getClass().getSimpleName(),
                    Action.ActionParam.VALUE, section.getName()));
        }
    }
}
