/*
 * Lays out a card carousel, a section tab strip and jump controls, then fills them from one of two
 * sources. The calls run in order: setupArguments reads the manual-load flag, setupViews finds the
 * views and wires their listeners using the display flags, and setupComponents picks the source.
 * The database path answers through a callback posted to mUIHandler, which stores the result in
 * mPages and shows it. mPages, mSections and mStartPage are shared by the card, tab and
 * page-change handlers, and each handler checks them for null.
 */
package com.sollario.reader_sdk.fragment.pagebrowser;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.IBrowsable;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageBrowserPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.widget.ImageCarouselView;

import java.util.ArrayList;
import java.util.List;

/**
 * A browser of pages (mPages) as a carousel of cards (pageBrowser_imageCarousel) with section
 * tabs (pageBrowser_sections) and jump-to-start/end controls (pageBrowser_jumpControls). With
 * "arg_manual_load" the pages given by setPages are shown (loadContent) once the components are
 * set up; otherwise loadContentFromDb fetches the collection's pages and obtainedPagesFromDB shows
 * them. A tapped card goes to
 * onIndexClickedListener (the base moves the reader to that page), a selected tab to
 * onSectionTabSelected (the carousel goes to the section's start).
 */
public abstract class PageBrowserFragment<T extends IBrowsable> extends BaseFragment {
    protected List<T> mPages;
    protected List<ReaderSection> mSections;
    /**
     * loadContent passes this unchanged as the carousel position, so here it counts cards from 0.
     */
    protected int mStartPage;
    protected PageCollection mPageCollection;
    protected ImageCarouselView mImageCarouselView;
    protected TabLayout mSectionTabs;
    protected View mJumpControlsView;
    protected boolean mManualLoad;
    /**
     * The display flags below are read only in setupViews, so their setters must run before the
     * view is created to have any effect.
     */
    protected boolean mShowDividers = true;
    protected boolean mShowTopTitle = true;
    protected boolean mShowTabStrip = true;
    protected boolean mEnableSkipBtns = true;
    protected boolean mApplyTopMargin = true;
    protected boolean mApplyItemDecoration = true;

    @Override
    protected int getLayout() {
        return R.layout.ps_pagebrowser_fragment;
    }

    @Override
    protected void setupArguments(Bundle args) {
        super.setupArguments(args);
        // A missing Bundle or key gives false, which leaves the database fetch as the default
        // path.
        mManualLoad = args != null && args.getBoolean("arg_manual_load");
    }

    @Override
    protected void setupViews(View root) {
        super.setupViews(root);
        mImageCarouselView = root.findViewById(R.id.pageBrowser_imageCarousel);
        mSectionTabs = root.findViewById(R.id.pageBrowser_sections);
        mJumpControlsView = root.findViewById(R.id.pageBrowser_jumpControls);
        // GONE rather than INVISIBLE, so hidden parts take no space in the layout.
        show(root.findViewById(R.id.pageBrowser_title), mShowTopTitle);
        show(root.findViewById(R.id.pageBrowser_divider1), mShowDividers);
        show(root.findViewById(R.id.pageBrowser_divider2), mShowDividers);
        show(mJumpControlsView, mEnableSkipBtns);
        if (mApplyTopMargin) {
            // Adds 16dp, converted to pixels, to the existing top padding; at density 2.0 it adds
            // 32 px.
            root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + Math.round(16 * getResources().getDisplayMetrics().density),
                    root.getPaddingRight(), root.getPaddingBottom());
        }
        View toStart = root.findViewById(R.id.pageBrowser_jumpToStartTv);
        if (toStart != null) toStart.setOnClickListener(v -> mImageCarouselView.scrollToSelectedChild(0, true));
        View toEnd = root.findViewById(R.id.pageBrowser_jumpToEndTv);
        if (toEnd != null) toEnd.setOnClickListener(v -> {
            // The last card is at size - 1; with no pages or an empty list the carousel is left
            // where it is.
            if (mPages != null && !mPages.isEmpty()) mImageCarouselView.scrollToSelectedChild(mPages.size() - 1, true);
        });
        View close = root.findViewById(R.id.pageBrowser_close);
        if (close != null) close.setOnClickListener(v -> {
            // The close control behaves like the back key, and only while usable().
            if (usable()) requireActivity().onBackPressed();
        });
        if (mImageCarouselView != null) {
            mImageCarouselView.enableItemDecoration(mApplyItemDecoration);
            mImageCarouselView.setOnIndexClickedListener(this::onIndexClickedListener);
        }
        if (mSectionTabs != null) {
            // Only onTabSelected acts, so tapping the tab that is already selected does not scroll
            // back to its section's start.
            mSectionTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    onSectionTabSelected(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    private static void show(View view, boolean show) {
        if (view != null) view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        if (mManualLoad) {
            loadContent();
        } else {
            loadContentFromDb();
        }
    }

    /** Fetches the pages of mPageCollection. */
    @SuppressWarnings("unchecked")
    protected void loadContentFromDb() {
        IReaderManager readerManager = ReaderManagerInstance.getInstance();
        IContentManager contentManager = readerManager != null ? readerManager.getContentManager() : null;
        // Without a content manager or a collection nothing is fetched, and the carousel stays
        // empty.
        if (contentManager == null || mPageCollection == null) {
            return;
        }
        ContentOptions options = new ContentOptions();
        options.pageType = mPageCollection.getPageType();
        contentManager.getPageListFromDb(mPageCollection.getId(), options, new IContentManager.IContentListListener<List<BaseReaderPage>>() {
            @Override
            public void deliverContent(List<BaseReaderPage> content) {
                // The list is cast to List<T> unchecked, so its elements are not checked against T
                // here.
                mUIHandler.post(() -> obtainedPagesFromDB((List<T>) (List<?>) content));
            }

            @Override
            public void failed(ContentException ex) {
                // A failure is only reported; mPages keeps its old value and nothing is shown.
                ReaderManager.reportError(ex);
            }
        });
    }

    protected void obtainedPagesFromDB(List<T> content) {
        mPages = content;
        // mPages is stored even when the fragment is not usable, so a later loadContent can still
        // show it.
        if (usable()) loadContent();
    }

    /** Shows mPages as cards, the card of mStartPage selected and in view. */
    protected void loadContent() {
        if (mPages == null || mImageCarouselView == null) {
            return;
        }
        List<PageBrowserPage> items = new ArrayList<>();
        for (int i = 0; i < mPages.size(); i++) {
            T page = mPages.get(i);
            PageBrowserPage item = new PageBrowserPage();
            item.id = page.getId();
            item.name = page.getName();
            item.displayName = page.getDisplayName();
            item.date = page.getDate();
            item.url = page.getImage();
            item.isEncrypted = page.isEncrypted();
            // Cards are numbered by list position from 0; the third page gets number 2.
            item.number = i;
            items.add(item);
        }
        // The current page is set before the items arrive, so the selection is in place when the
        // cards are bound.
        mImageCarouselView.setCurrentPage(mStartPage);
        mImageCarouselView.setItems(items);
        updateSectionTabs();
        mRootView.setVisibility(View.VISIBLE);
        // A start of 0 skips the scroll and keeps the first card selected.
        if (mStartPage > 0) {
            mImageCarouselView.scrollToSelectedChild(mStartPage, false);
        }
    }

    /** Makes one tab per section, when the tab strip is shown and there are sections. */
    protected void updateSectionTabs() {
        if (mSectionTabs == null) {
            return;
        }
        // Clearing first lets this run again without duplicating tabs. Adding with false selects
        // none, so building the strip does not fire onSectionTabSelected.
        mSectionTabs.removeAllTabs();
        if (mSections != null) {
            for (ReaderSection section : mSections) {
                mSectionTabs.addTab(mSectionTabs.newTab().setText(getTextForSectionTab(section)), false);
            }
        }
        show(mSectionTabs, mShowTabStrip && mSections != null && !mSections.isEmpty());
    }

    protected String getTextForSectionTab(ReaderSection section) {
        // A section without a name gets a tab with empty text.
        return section.getName() != null ? section.getName() : "";
    }

    /** The card at index was tapped: the reader goes to that page. */
    protected void onIndexClickedListener(View view, int index) {
        if (mPages == null || index < 0 || index >= mPages.size()) {
            return;
        }
        IReaderManager readerManager = ReaderManagerInstance.getInstance();
        IReader<?> reader = readerManager != null ? readerManager.getReader() : null;
        if (reader != null) {
            // The reader is moved by the page's own number, not by its position in the list.
            reader.goToPage(mPages.get(index).getPageNum());
        }
        // The carousel selection follows the tapped card even when no reader is available.
        mImageCarouselView.setCurrentPage(index);
    }

    /** The reader is on page pnum (from 1): its card is selected and scrolled to. */
    protected void handlePageChanged(int pnum) {
        if (mImageCarouselView != null) {
            // Turns the 1-based page number into a card index: page 5 selects card 4. For page 0,
            // max keeps the scroll target at 0.
            mImageCarouselView.setCurrentPage(pnum - 1);
            mImageCarouselView.scrollToSelectedChild(Math.max(pnum - 1, 0), true);
        }
    }

    /** The tab of the last section starting at or before the page. */
    protected TabLayout.Tab findTabForPage(T page) {
        if (page == null || mSections == null || mSectionTabs == null || mPages == null) {
            return null;
        }
        // Position in mPages plus 1, found with indexOf (equals); a page not in the list gives 0.
        int number = mPages.indexOf(page) + 1;
        // Sections are searched from the last one down. With starts 1, 5 and 9, the page at list
        // index 6 is number 7; 9 fails, 5 matches, and tab 1 is returned.
        for (int i = mSections.size() - 1; i >= 0; i--) {
            if (number >= mSections.get(i).getStartPage()) {
                return mSectionTabs.getTabAt(i);
            }
        }
        // Reached when the number is below every section's start page.
        return null;
    }

    /** A tab was chosen: the carousel goes to its section's first page. */
    protected void onSectionTabSelected(TabLayout.Tab tab) {
        // Tab positions are taken as section indices, so a position beyond mSections is ignored.
        if (tab != null && mSections != null && tab.getPosition() < mSections.size() && mImageCarouselView != null) {
            // A section starting at page 5 scrolls to card 4; a start page of 0 or less clamps to
            // card 0.
            mImageCarouselView.scrollToSelectedChild(Math.max(mSections.get(tab.getPosition()).getStartPage() - 1, 0), true);
        }
    }

    public List<T> getPages() {
        return mPages;
    }

    public void setPages(List<? extends T> pages) {
        // Copying into a new ArrayList turns List<? extends T> into List<T>, and later changes to
        // the caller's list no longer reach mPages.
        mPages = pages != null ? new ArrayList<>(pages) : null;
    }

    public void setPageCollection(PageCollection pageCollection) {
        mPageCollection = pageCollection;
    }

    public void setShowDividers(boolean show) {
        mShowDividers = show;
    }

    public void setShowTopTitle(boolean show) {
        mShowTopTitle = show;
    }

    public void setShowTabStrip(boolean show) {
        mShowTabStrip = show;
    }

    public void setEnableSkipBtns(boolean enable) {
        mEnableSkipBtns = enable;
    }

    public void setApplyTopMargin(boolean apply) {
        mApplyTopMargin = apply;
    }

    public void setApplyItemDecoration(boolean apply) {
        mApplyItemDecoration = apply;
    }
}
