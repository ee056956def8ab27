package com.sollario.reader_sdk.fragment.reader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.reader.PSPagesAdapter;
import com.sollario.reader_sdk.adapter.reader.PagesAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.bookmarks.IBookmarkManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.PSDataHolder;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.sharing.ISharingManager;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.fragment.pagebrowser.PSPageBrowserFragment;
import com.sollario.reader_sdk.component.listener.IBrowsable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The reader: a pager (readerPager) of a collection's page groups, one page fragment each from
 * createPagesAdapter(). loadContent(collection, options, listener) shows a collection:
 * isContentReady → onContentsObtained at once; a collection with pages → onCollectionObtained;
 * one without → its pages are fetched from the database, then onCollectionObtained. A subclass
 * that needs more (sections, say) gets it in onCollectionObtained and then calls
 * onContentsObtained, which holds the collection in PSDataHolder as "arg_edition" (pages render
 * with it), fills the pager, runs doPostLoadPageJump (to
 * getPostLoadPageJumpNum(), the options' page or page id, or the page saved for the collection;
 * the first page on a first load) and tells the listener. A turned page calls
 * onPageChanged(index, true), which sends PAGE_CHANGED; each page shown is put to the security manager's
 * allowPageAccess (a locked page without access is refused there). The reader observes actions:
 * OPEN_NEXT_PAGE turns the page, ADD_BOOKMARK/REMOVE_BOOKMARK go to bookmarkSavePageAction, BLOCK_READER_TOUCH covers the pager (readerPager_touchBlocker).
 */
public abstract class PSReader<T extends PageCollection> extends BaseFragment implements IReader<T>, IActionListener {
    private static final String LOG_TAG = "PSReader";
    /**
     * Key prefix of a collection's saved page number; the collection id is appended.
     */
    private static final String SAVED_PAGE = "savedPage_";

    protected PageGroups mPageGroups;
    protected ViewPager mViewPager;
    protected PagesAdapter mPagesAdapter;
    protected boolean mIsFirstLoad = true;
    protected int mCurrentPageIndex = -1;
    protected BaseReaderPage mCurrentPage;
    protected T mPageCollection;
    protected ContentOptions mContentOptions = new ContentOptions();
    /**
     * A page number, not a pager index; -1 means no jump is pending.
     */
    private int mPostLoadPageJumpNum = -1;
    private ReaderLoadListener mLoadListener;
    /**
     * Set when loadContent runs before the pager exists; setupComponents then starts the load.
     */
    private boolean mLoadPending;
    private View mTouchBlocker;

    /**
     * May return null; every use below checks for it.
     */
    private static IReaderManager readerManager() {
        return ReaderManagerInstance.getInstance();
    }

    private static IActionManager actionManager() {
        return readerManager() == null ? null : readerManager().getActionManager();
    }

    @Override
    protected int getLayout() {
        return R.layout.ps_reader_fragment;
    }

    @Override
    protected void doPostOnCreate(boolean isInitialized) {
        super.doPostOnCreate(isInitialized);
        loadSettings();
        IActionManager actionManager = actionManager();
        // Registered once here and removed in onDestroy; onResume and onPause only enable and
        // disable it.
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

    /** Applies the reader config: screenshots are blocked unless it allows them. */
    protected void loadSettings() {
        PSConfig config = readerManager() != null && readerManager().getConfigManager() != null
                ? readerManager().getConfigManager().getConfig() : null;
        // Without a config, screenshots stay allowed. FLAG_SECURE is only added here, never
        // cleared, and covers the whole activity window.
        if (config != null && !config.allowScreenshots && getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    protected void setupViews(View root) {
        super.setupViews(root);
        mTouchBlocker = root.findViewById(R.id.readerPager_touchBlocker);
        mViewPager = root.findViewById(R.id.readerPager);
        // Pager selections, from swipes and from goToIndex, report as page changes with
        // PAGE_CHANGED sent.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position, true);
            }
        });
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        // The flag is cleared first so the deferred load runs once.
        if (mLoadPending) {
            mLoadPending = false;
            startLoad();
        }
    }

    /** Shows the collection, at the options' page or page id when given. */
    public void loadContent(T collection, ContentOptions options, ReaderLoadListener listener) {
        mPageCollection = collection;
        // The reader keeps its own options object, since clearPostLoadPageJumpNum later resets its
        // pageNum and pageId.
        mContentOptions = options != null ? new ContentOptions(options) : new ContentOptions();
        // The collection's page type fills in only when the caller gave none.
        if (mContentOptions.pageType == null && collection != null) {
            mContentOptions.pageType = collection.getPageType();
        }
        // A pageNum of -1 means no page was given; a pageId is resolved later in
        // getPostLoadPageJumpNum.
        if (mContentOptions.pageNum > -1) {
            mPostLoadPageJumpNum = mContentOptions.pageNum;
        }
        mLoadListener = listener;
        // Before setupViews there is no pager, so the load waits for setupComponents.
        if (mViewPager != null) {
            startLoad();
        } else {
            mLoadPending = true;
        }
    }

    @SuppressWarnings("unchecked")
    private void startLoad() {
        final T collection = mPageCollection;
        // With no collection nothing loads and the listener is never told.
        if (collection == null) {
            return;
        }
        // Order matters: a subclass's isContentReady wins over the pages check, and a fetch
        // happens only for a collection without pages. Without a content manager nothing happens
        // and the listener is not told.
        if (isContentReady(collection)) {
            onContentsObtained(collection);
        } else if (collection.getPages() != null && !collection.getPages().isEmpty()) {
            onCollectionObtained(collection);
        } else if (readerManager() != null && readerManager().getContentManager() != null) {
            // A caller's additionalUrl is kept; only an empty one takes the collection url.
            if (TextUtils.isEmpty(mContentOptions.additionalUrl)) {
                mContentOptions.additionalUrl = collection.getUrl(); // a listed edition is fetched from its url
            }
            readerManager().getContentManager().getEdition(collection.getId(), mContentOptions, new IContentManager.IContentListener<PageCollection>() {
                @Override
                public void deliverContent(PageCollection content) {
                    // Results are handed to mUIHandler, so collection handling runs there and not
                    // on the listener's thread.
                    mUIHandler.post(() -> {
                        // A null result is reported as INVALID_EDITION. A result arriving after
                        // the fragment stopped being usable is dropped.
                        if (content == null) {
                            onContentException(new ContentException(ContentException.Reason.INVALID_EDITION, LOG_TAG));
                        } else if (usable()) {
                            // Unchecked cast: the content manager's PageCollection is taken to be
                            // the reader's T.
                            onCollectionObtained((T) content);
                        }
                    });
                }

                @Override
                public void failed(ContentException ex) {
                    mUIHandler.post(() -> onContentException(ex));
                }
            });
        }
    }

    /** The collection and its pages are shown when they are complete. */
    protected boolean isContentReady(T collection) {
        // Base rule: any non-empty page list is ready. Subclasses that need more override this, so
        // startLoad goes through onCollectionObtained.
        return collection != null && collection.getPages() != null && !collection.getPages().isEmpty();
    }

    /** The collection with its pages arrived; subclasses complete it, then call onContentsObtained. */
    protected void onCollectionObtained(T collection) {
        // The base only stores the collection. A subclass must call onContentsObtained, or the
        // pager stays empty and the listener is not told.
        mPageCollection = collection;
    }

    /** The collection's section content; the base collection has none to fetch. */
    protected void obtainSections(T edition, IContentManager.IContentListListener<List<? extends IContent>> listener) {
        if (listener != null) {
            listener.deliverContent(Collections.<IContent>emptyList());
        }
    }

    /** Fills the pager with the collection, jumps to the post-load page and tells the listener. */
    protected void onContentsObtained(T collection) {
        // Dropped when the fragment is not usable or its views are not set up.
        if (!usable() || mViewPager == null) {
            return;
        }
        mPageCollection = collection;
        mPageGroups = collection.getPageGroups();
        // Stored before the adapter is filled, so page fragments created from it find the
        // collection.
        PSDataHolder.getInstance().setData("arg_edition", collection);
        // One adapter per reader; later loads only swap its page groups.
        if (mPagesAdapter == null) {
            mPagesAdapter = createPagesAdapter();
            mViewPager.setAdapter(mPagesAdapter);
        }
        mPagesAdapter.setPageGroups(mPageGroups);
        // Runs while mIsFirstLoad still holds, so a first load with no pending page lands on the
        // first page.
        doPostLoadPageJump();
        mIsFirstLoad = false;
        Action loaded = new Action(Action.ActionName.EDITION_LOADED, LOG_TAG);
        addDefaultParams(loaded);
        if (actionManager() != null) actionManager().notify(loaded);
        if (mLoadListener != null) {
            mLoadListener.loaded();
        }
    }

    protected void onContentException(ContentException ex) {
        readerLoadFailure(ex);
    }

    /** Reports the failure and tells the load listener. */
    protected void readerLoadFailure(ContentException ex) {
        ReaderManager.reportError(ex);
        if (mLoadListener != null) {
            mLoadListener.failed(ex);
        }
    }

    protected PagesAdapter createPagesAdapter() {
        return new PSPagesAdapter(getChildFragmentManager());
    }

    /**
     * Goes to the post-load page (or, on a first load, to the first page when none is pending),
     * clears it, and returns the jump number, or -1 when nothing was done.
     */
    protected int doPostLoadPageJump() {
        // With no content or no adapter yet, there is nothing to position.
        if (!hasContent() || mViewPager.getAdapter() == null) {
            return -1;
        }
        int jump = getPostLoadPageJumpNum();
        // On later loads with no pending page, the current position is kept.
        if (jump < 0 && !mIsFirstLoad) {
            return -1;
        }
        int index = mPageGroups.getIndexForPnum(jump);
        // An index outside the first-to-last page range falls back to the first page. This covers
        // an index for a missing page number.
        if (index < mPageGroups.getFirstPageIndex() || index > mPageGroups.getLastPageIndex()) {
            index = mPageGroups.getFirstPageIndex();
        }
        // setCurrentItem fires onPageSelected only when the item changes, and that already calls
        // onPageChanged with PAGE_CHANGED.
        if (mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index, false);
        }
        // Covers a pager already on the index: PAGE_VIEWED still goes out, without PAGE_CHANGED.
        if (mCurrentPageIndex != index || mCurrentPage == null) {
            onPageChanged(index, false);
        }
        // Cleared so a later reload does not jump again; the saved page is kept.
        clearPostLoadPageJumpNum();
        // On a first load with nothing pending this is -1, even though the first page was shown.
        return jump;
    }

    /** The page number to show after loading: the one set, the options' page id's, or the one saved. */
    protected int getPostLoadPageJumpNum() {
        // Priority: an explicit jump, then the options' page id (only once page groups exist),
        // then the page saved for the collection.
        if (mPostLoadPageJumpNum > -1) {
            return mPostLoadPageJumpNum;
        }
        if (mPageGroups != null && !TextUtils.isEmpty(mContentOptions.pageId)) {
            BaseReaderPage page = mPageGroups.getPageById(mContentOptions.pageId);
            if (page != null) return page.getPageNum();
        }
        Object saved = mPageCollection != null && readerManager() != null
                ? readerManager().getSavedConfig(SAVED_PAGE + mPageCollection.getId()) : null;
        // A saved value that is not an Integer counts as none.
        return saved instanceof Integer ? (Integer) saved : -1;
    }

    protected void clearPostLoadPageJumpNum() {
        mPostLoadPageJumpNum = -1;
        // The options are cleared too, so getPostLoadPageJumpNum does not find the same page
        // again.
        mContentOptions.pageNum = -1;
        mContentOptions.pageId = null;
    }

    @Override
    public void setPostLoadPageJumpNum(int pageNum) {
        mPostLoadPageJumpNum = pageNum;
    }

    @Override
    public void resetFirstLoad() {
        mIsFirstLoad = true;
    }

    @Override
    public void resetContents() {
        // The pending jump and the options are kept, so a following load still honours them.
        mPageGroups = null;
        mPageCollection = null;
        mCurrentPage = null;
        mCurrentPageIndex = -1;
        if (mPagesAdapter != null) {
            mPagesAdapter.setPageGroups(null);
        }
    }

    protected boolean hasContent() {
        return mPageGroups != null && mPageGroups.size() > 0;
    }

    /** The page at pageIndex is shown: observers get PAGE_VIEWED (tracking's screen view), and with sendAction PAGE_CHANGED. */
    protected void onPageChanged(int pageIndex, boolean sendAction) {
        // Indexes outside the page groups are ignored, so no access or action is recorded.
        if (!hasContent() || pageIndex < 0 || pageIndex >= mPageGroups.size()) {
            return;
        }
        mCurrentPageIndex = pageIndex;
        mCurrentPage = mPageGroups.get(pageIndex).getPage();
        // Every page shown goes to allowPageAccess, including pages reached by refresh or by the
        // post-load jump.
        if (readerManager() != null && readerManager().getSecurityManager() != null && mPageCollection != null && mCurrentPage != null) {
            readerManager().getSecurityManager().allowPageAccess(mPageCollection.getPublicationId(), mPageCollection.getId(), mCurrentPage.getId(), null);
        }
        if (actionManager() != null) {
            Action viewed = new Action(Action.ActionName.PAGE_VIEWED, LOG_TAG);
            addPageParams(viewed, mCurrentPage);
            addDefaultParams(viewed);
            actionManager().notify(viewed);
        }
        // PAGE_CHANGED is sent only with sendAction set, as the pager listener does. Direct calls
        // with false send PAGE_VIEWED alone.
        if (sendAction && actionManager() != null) {
            Action changed = new Action(Action.ActionName.PAGE_CHANGED, LOG_TAG);
            addPageParams(changed, mCurrentPage);
            addDefaultParams(changed);
            actionManager().notify(changed);
        }
    }

    /** PAGE, PAGE_GUID and PAGE_INDEX of the page. */
    protected void addPageParams(Action action, BaseReaderPage page) {
        action.addParam(Action.ActionParam.PAGE, page);
        action.addParam(Action.ActionParam.PAGE_GUID, page != null ? page.getId() : null);
        // Without groups or a page, the index falls back to mCurrentPageIndex.
        action.addParam(Action.ActionParam.PAGE_INDEX, mPageGroups != null && page != null ? mPageGroups.getIndexForPage(page) : mCurrentPageIndex);
    }

    /** EDITION, EDITION_GUID and PUBLICATION_GUID of the collection. */
    protected void addDefaultParams(Action action) {
        action.addParam(Action.ActionParam.EDITION, mPageCollection);
        action.addParam(Action.ActionParam.EDITION_GUID, mPageCollection != null ? mPageCollection.getId() : null);
        action.addParam(Action.ActionParam.PUBLICATION_GUID, mPageCollection != null ? mPageCollection.getPublicationId() : null);
    }

    @Override
    public T getPageCollection() {
        return mPageCollection;
    }

    @Override
    public PageGroups getPageGroups() {
        return mPageGroups;
    }

    @Override
    public BaseReaderPage getCurrentPage() {
        return mCurrentPage;
    }

    public int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }

    @Override
    public void goToPage(int pageNum) {
        if (hasContent()) {
            // getIndexForPnum maps the page number to an index; goToIndex ignores an index outside
            // the groups.
            goToIndex(mPageGroups.getIndexForPnum(pageNum));
        }
    }

    public void goToIndex(int index) {
        if (hasContent() && mViewPager != null && index >= 0 && index < mPageGroups.size()) {
            // When the index differs, the pager listener reports it with PAGE_CHANGED.
            mViewPager.setCurrentItem(index);
        }
    }

    protected void goToStartPage() {
        if (hasContent()) {
            goToIndex(mPageGroups.getFirstPageIndex());
        }
    }

    /** A page whose content changed replaces the stored one; the shown page is refreshed. */
    protected void updatePageContent(ReaderPage observedPage) {
        if (hasContent() && observedPage != null) {
            // Only a non-negative index equal to the page shown refreshes it, without sending
            // PAGE_CHANGED.
            int index = mPageGroups.setPage(observedPage);
            if (index > -1 && index == mCurrentPageIndex) {
                onPageChanged(index, false);
            }
        }
    }

    /** The collection's popup pages; the base reader has none. */
    protected PageGroups getPopups() {
        return null;
    }

    /** Opens the list of an article's popup pages; the base reader has none to list. */
    protected void openPopupsList(BaseReaderPage article) {
    }

    /** Opens a page browser of the collection's pages in the view targetId. */
    public void showPageBrowser(int targetId) {
        if (!hasContent() || !usable()) {
            return;
        }
        PSPageBrowserFragment<IBrowsable> browser = new PSPageBrowserFragment<>();
        Bundle args = new Bundle();
        // The collection and page list are handed to the browser here, alongside arg_manual_load.
        args.putBoolean("arg_manual_load", true);
        browser.setArguments(args);
        browser.setPageCollection(mPageCollection);
        browser.setPages(mPageGroups.getPageList());
        // On the back stack, so Back removes the browser; the same fade plays when it is popped.
        getParentFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(targetId, browser)
                .addToBackStack(null)
                .commit();
        // Sent once the transaction is queued, with the page shown at that moment.
        Action shown = new Action(Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED, LOG_TAG, Action.ActionParam.VISIBILITY, View.VISIBLE);
        addPageParams(shown, mCurrentPage);
        addDefaultParams(shown);
        if (actionManager() != null) actionManager().notify(shown);
    }

    /** Bookmarks (or removes the bookmark of) the page shown; other actions are not applied here. */
    protected void bookmarkSavePageAction(Action action) {
        boolean remove = action.getName() == Action.ActionName.REMOVE_BOOKMARK;
        // The message string becomes the dialog title when the page group holds several pages.
        promptForDoublePage(mPageCollection, remove, getString(remove ? R.string.reader_dialog_selectPage_message_bookmark_remove
                : R.string.reader_dialog_selectPage_message_bookmark), action);
    }

    /**
     * Applies the action to the page shown; of a double page the user picks one first (dialog
     * title). With isRemove only pages that are bookmarked are offered.
     */
    protected void promptForDoublePage(T collection, boolean isRemove, String title, Action action) {
        if (!hasContent() || mCurrentPageIndex < 0 || !usable()) {
            return;
        }
        final List<BaseReaderPage> pages = new ArrayList<>();
        for (BaseReaderPage page : mPageGroups.get(mCurrentPageIndex).getPages()) {
            // A group of one page is always offered, bookmarked or not. Removing from a double
            // page offers only its bookmarked pages.
            if (!isRemove || page.isBookmarked() || mPageGroups.get(mCurrentPageIndex).getPages().size() == 1) {
                pages.add(page);
            }
        }
        // With no page left, as when removing with none bookmarked, nothing happens.
        if (pages.size() == 1) {
            applyPageAction(pages.get(0), collection, action);
        } else if (pages.size() > 1) {
            String[] names = new String[pages.size()];
            for (int i = 0; i < names.length; i++) {
                // Unnamed pages are listed by page number.
                names[i] = pages.get(i).getDisplayName() != null ? pages.get(i).getDisplayName() : String.valueOf(pages.get(i).getPageNum());
            }
            // Items follow pages in order, so the chosen position picks the page; cancel does
            // nothing.
            new AlertDialog.Builder(requireContext())
                    .setTitle(title != null ? title : getString(R.string.reader_dialog_selectPage_title))
                    .setItems(names, (dialog, which) -> applyPageAction(pages.get(which), collection, action))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    private void applyPageAction(BaseReaderPage page, T collection, Action action) {
        // Without a bookmark manager the action is dropped.
        IBookmarkManager bookmarks = readerManager() != null ? readerManager().getBookmarkManager() : null;
        if (bookmarks == null) {
            return;
        }
        // Only the two bookmark actions do anything; others are ignored.
        if (action.getName() == Action.ActionName.ADD_BOOKMARK) {
            bookmarks.toggleBookmark(page, collection, true, null);
        } else if (action.getName() == Action.ActionName.REMOVE_BOOKMARK) {
            bookmarks.removeBookmark(page, collection, true, null);
        }
    }

    /** Shares the page the action names (PAGE), else the page shown. */
    public void sharePageAction(Action action) {
        Object page = action != null ? action.getParam(Action.ActionParam.PAGE) : null;
        // A PAGE param that is not a BaseReaderPage falls back to the page shown.
        doSharePage(page instanceof BaseReaderPage ? (BaseReaderPage) page : mCurrentPage);
    }

    protected void doSharePage(BaseReaderPage page) {
        ISharingManager sharing = readerManager() != null ? readerManager().getSharingManager() : null;
        // Does nothing without a page or a sharing manager, or when the fragment is not usable.
        // The display name is passed for both text arguments.
        if (page != null && sharing != null && usable()) {
            sharing.share(getActivity(), page.getDisplayName(), page.getDisplayName(), page.getUrl(), getView());
        }
    }

    /** Saves the page shown, so the collection opens there next time; true when saved. */
    public boolean savePSConfig() {
        if (mPageCollection == null || mCurrentPage == null || readerManager() == null) {
            return false;
        }
        // The key is the prefix plus the collection id; the value is a page number, not a pager
        // index.
        ReaderPreferences.getUserPrefs().edit().putInt(SAVED_PAGE + mPageCollection.getId(), mCurrentPage.getPageNum()).apply();
        return true;
    }

    @Override
    public boolean handleAction(Action action) {
        if (action == null || action.getName() == null) {
            return false;
        }
        switch (action.getName()) {
            case OPEN_NEXT_PAGE:
                // At the last page nothing moves and false is returned.
                if (hasContent() && mCurrentPageIndex + 1 < mPageGroups.size()) {
                    goToIndex(mCurrentPageIndex + 1);
                    return true;
                }
                return false;
            case ADD_BOOKMARK:
            case REMOVE_BOOKMARK:
                if (hasContent()) {
                    bookmarkSavePageAction(action);
                    return true;
                }
                return false;
            case BLOCK_READER_TOUCH:
                // A FLAG that is not a Boolean is ignored. True shows the blocker over the pager;
                // false removes it.
                if (mTouchBlocker != null && action.getParam(Action.ActionParam.FLAG) instanceof Boolean) {
                    mTouchBlocker.setVisibility((Boolean) action.getParam(Action.ActionParam.FLAG) ? View.VISIBLE : View.GONE);
                }
                // Returns false even when applied.
                return false;
            default:
                return false;
        }
    }
}
