/*
 * The page keeps one web view fragment and one error card for the life of its view, reuses them on
 * refresh and drops both in onDestroyView. Content fetched once is kept on the page, so a later
 * load skips the network and goes straight to the web view. Showing the progress bar goes through
 * one posted Runnable, and both ends of a load, success and the error card, cancel it. Sharing
 * falls back to the page url when the stored content gives no link. The two orientation fields
 * track the latest configuration change.
 */
package com.sollario.reader_sdk.fragment.page.popup;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.encryption.IEncryptionManager;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.sharing.ISharingManager;
import com.sollario.reader_sdk.component.viewholders.ErrorCardVH;
import com.sollario.reader_sdk.component.viewholders.PopupErrorCardVH;
import com.sollario.reader_sdk.fragment.page.PageFragment;

/**
 * A reader page showing a popup page (an article) in a child web view fragment placed in
 * webViewContainer. Loading: showProgressBar, then loadPageContent fetches the page's bytes
 * (its url, decrypted when decrypt() and the page is encrypted) into the page's content, then
 * loadWebView shows it through getWebViewFragment(); when the web view has finished,
 * onPageContentLoaded hides the progress. A failure shows the error card made by
 * createErrorCardVH (refresh loads again, dismiss hides it).
 */
public abstract class PopupPageFragment extends PageFragment {
    public static final String TAG = "PopupPageFragment";

    /** Asked by the web view page to share, print or read the article aloud. */
    public interface ArticleInteractionListener {
        void share();

        void print();

        void textToSpeech();
    }

    protected ErrorCardVH mErrorCardVH;
    /**
     * Both orientation fields start as the orientation at creation, so they are equal until the
     * first configuration change.
     */
    protected int mPreviousOrientation;
    protected int mCurrentOrientation;
    /**
     * Set on the first successful loadWebView and cleared in onDestroyView. While it is set,
     * reloads reuse it instead of adding a new child fragment.
     */
    protected PopupWebViewFragment mWebViewFragment;
    protected View mWebViewContainer;
    protected View mProgressBar;
    /**
     * The edition id handed on to the web view fragment in its arguments.
     */
    protected String mEditionGuid;

    /**
     * A single shared Runnable, so removeCallbacks can cancel a pending show.
     */
    private final Runnable mShowProgress = () -> {
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
    };

    @Override
    protected int getLayout() {
        return R.layout.pspopup_page_fragment;
    }

    @Override
    protected void setupArguments(Bundle args) {
        super.setupArguments(args);
        mEditionGuid = args != null ? args.getString("arg_edition_id") : null;
        // This runs after super has set mContent, so the page's edition guid can fill in a missing
        // argument.
        if (mEditionGuid == null && mContent != null && mContent.getPage() != null) {
            mEditionGuid = mContent.getPage().getEditionGuid();
        }
    }

    @Override
    protected void doPostOnCreate(boolean isInitialized) {
        super.doPostOnCreate(isInitialized);
        mCurrentOrientation = getResources().getConfiguration().orientation;
        mPreviousOrientation = mCurrentOrientation;
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        mWebViewContainer = rootView.findViewById(R.id.webViewContainer);
        mProgressBar = rootView.findViewById(R.id.progressBar);
    }

    /** mPreviousOrientation keeps the orientation before the change. */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPreviousOrientation = mCurrentOrientation;
        mCurrentOrientation = newConfig.orientation;
    }

    @Override
    protected void loadContent() {
        // The delayed show is posted before the request starts, so a load that ends within the
        // delay cancels it before the bar appears.
        showProgressBar(true);
        super.loadContent();
    }

    /** The page type asked of the content manager. */
    protected String getPageTypeDef() {
        return "popup";
    }

    /** Whether encrypted page content is decrypted when loaded. */
    protected boolean decrypt() {
        // An override returning false makes loadPageContent keep encrypted bytes as fetched.
        return true;
    }

    @Override
    protected void loadPageContent(PageGroup content, IContentManager.IContentListener<PageGroup> listener) {
        final BaseReaderPage page = content != null ? content.getPage() : null;
        IReaderManager readerManager = ReaderManagerInstance.getInstance();
        IContentManager contentManager = readerManager != null ? readerManager.getContentManager() : null;
        if (page == null || contentManager == null) {
            // This failure is reported synchronously, unlike the posted results below.
            listener.failed(new ContentException(ContentException.Reason.INVALID_URL, TAG));
            return;
        }
        // Bytes kept from an earlier load are delivered at once, so a refresh after a web view
        // failure does not fetch again.
        if (page.getPageContent() != null) {
            listener.deliverContent(content);
            return;
        }
        ContentOptions options = new ContentOptions();
        options.pageType = getPageTypeDef();
        options.requestedPath = page.getContentDir();
        contentManager.getBytesFromUrl(page.getUrl(), options, new IContentManager.IContentListener<ByteContent>() {
            @Override
            public void deliverContent(ByteContent bytes) {
                IEncryptionManager encryption = readerManager.getEncryptionManager();
                if (bytes != null && decrypt() && page.isEncrypted() && encryption != null) {
                    // Decryption replaces the bytes inside the same ByteContent, which is then
                    // stored on the page.
                    bytes.setContent(encryption.decryptImage(bytes.getContent(), page.getKey()));
                }
                page.setPageContent(bytes);
                // Results are posted so that the listener, and the views it reaches, run on the
                // main thread.
                mUIHandler.post(() -> listener.deliverContent(content));
            }

            @Override
            public void failed(ContentException ex) {
                mUIHandler.post(() -> listener.failed(ex));
            }
        });
    }

    @Override
    protected void onPageContentObtained(PageGroup content) {
        loadWebView(content);
    }

    /** Shows the page's url in the fragment from getWebViewFragment(), or fails without one. */
    protected void loadWebView(PageGroup content) {
        final BaseReaderPage page = content != null ? content.getPage() : null;
        // An existing fragment is reused; otherwise getWebViewFragment supplies one.
        PopupWebViewFragment webViewFragment = mWebViewFragment != null ? mWebViewFragment : getWebViewFragment();
        // With the default getWebViewFragment, which returns none, every load ends here in an
        // EXCEPTION failure and the error card. A subclass must return a fragment for pages to
        // show.
        if (!usable() || page == null || webViewFragment == null || mWebViewContainer == null) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG));
            return;
        }
        Bundle args = new Bundle();
        args.putString("url", page.getUrl());
        args.putString("arg_contentType", page.getContentType());
        args.putString("popupContent", page.getId());
        args.putString("arg_edition_id", mEditionGuid);
        // On the first load the fragment gets its arguments and callbacks, then is placed in
        // webViewContainer through the child fragment manager.
        if (mWebViewFragment == null) {
            mWebViewFragment = webViewFragment;
            webViewFragment.setArguments(args);
            webViewFragment.setWebViewContentLoadListener(new LoadingCallback() {
                @Override
                public void loaded(boolean updated) {
                    // The web view fragment reports when its page has loaded, and that hides the
                    // progress bar.
                    onPageContentLoaded(page);
                }

                @Override
                public void failed(ContentException ex) {
                    onPageLoadFailed(ex);
                }
            });
            // commit runs asynchronously, so the child attaches later; replace removes any
            // fragment already in the container.
            getChildFragmentManager().beginTransaction().replace(mWebViewContainer.getId(), webViewFragment).commit();
        } else {
            // Later loads reuse the attached fragment: it is reset to a first load and asked to
            // load again.
            webViewFragment.resetFirstLoad();
            webViewFragment.loadContent();
        }
    }

    /** The web view fragment popup pages are shown in; none here. */
    protected PopupWebViewFragment getWebViewFragment() {
        return null;
    }

    /** The page is on screen. */
    protected void onPageContentLoaded(BaseReaderPage page) {
        hideProgressBar();
    }

    @Override
    protected void onPageLoadFailed(ContentException ex) {
        super.onPageLoadFailed(ex);
        // super reports the error first, then the card takes the place of the progress bar.
        showErrorCard(ex);
    }

    protected void showErrorCard(ContentException ce) {
        hideProgressBar();
        // The card is built once, on the root view, and then reused. A root view that is not a
        // ViewGroup gets no card.
        if (mErrorCardVH == null && mRootView instanceof ViewGroup) {
            mErrorCardVH = createErrorCardVH((ViewGroup) mRootView,
                    v -> {
                        // Refresh hides the card and runs a full load again, with the delayed
                        // progress bar.
                        mErrorCardVH.hide();
                        loadContent();
                    },
                    v -> mErrorCardVH.hide());
        }
        if (mErrorCardVH != null) {
            // show adds the card to the root only when it is not already attached, then sets the
            // message and makes it visible.
            mErrorCardVH.show(ce);
        }
    }

    protected ErrorCardVH createErrorCardVH(ViewGroup parent, View.OnClickListener onRefreshClicked, View.OnClickListener onDismissClicked) {
        return new PopupErrorCardVH(parent, onRefreshClicked, onDismissClicked);
    }

    /** Shows the progress bar, after a short wait when delayed (so quick loads do not flash it). */
    protected void showProgressBar(boolean delayed) {
        mUIHandler.removeCallbacks(mShowProgress);
        // Removing first keeps at most one show pending. Example: a delayed show at 0 ms followed
        // by hideProgressBar at 200 ms cancels the Runnable, so the bar never appears.
        mUIHandler.postDelayed(mShowProgress, delayed ? 300 : 0);
    }

    protected void hideProgressBar() {
        mUIHandler.removeCallbacks(mShowProgress);
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
    }

    /** Shares the page shown. */
    public void sharePage() {
        sharePage(mContent);
    }

    protected void sharePage(PageGroup content) {
        // With no image, share uses the sharing call without one.
        share(content, null);
    }

    /** Shares the page's headline and link (its url when getShareLink gives none), with image when given. */
    protected void share(PageGroup content, Uri image) {
        BaseReaderPage page = content != null ? content.getPage() : null;
        IReaderManager readerManager = ReaderManagerInstance.getInstance();
        ISharingManager sharing = readerManager != null ? readerManager.getSharingManager() : null;
        if (page == null || sharing == null || !usable()) {
            return;
        }
        // getHeadline returns the display name of this fragment's page, whatever content is
        // passed.
        String headline = getHeadline(page.getPageContent());
        String link = getShareLink(page.getPageContent());
        // Example: when the stored content is null or has no url, getShareLink gives null and the
        // page url is shared instead.
        if (TextUtils.isEmpty(link)) {
            link = page.getUrl();
        }
        if (image != null) {
            // The headline is passed twice, and mRootView goes along with it.
            sharing.share(getActivity(), headline, headline, link, image, mRootView);
        } else {
            sharing.share(getActivity(), headline, headline, link, mRootView);
        }
    }

    protected String getHeadline(SimpleContent<?> content) {
        return mContent != null && mContent.getPage() != null ? mContent.getPage().getDisplayName() : null;
    }

    protected String getShareLink(SimpleContent<?> content) {
        return content != null ? content.getUrl() : null;
    }

    @Override
    public void onDestroyView() {
        // Both belong to the old view tree. Clearing them means the next view gets a new web view
        // fragment and a new error card.
        mWebViewFragment = null;
        mErrorCardVH = null;
        super.onDestroyView();
    }
}
