package com.sollario.reader_sdk.fragment.page.popup;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.fragment.WebViewFragment;

/**
 * The web view of a popup page (an article). Besides "url" its arguments give the content type
 * ("arg_contentType"), the page's template ("templateType", getPageType()) and the popup's id
 * ("popupContent"). The load listener hears loaded once the web view is set up (or failed), the
 * content load listener once each page has finished. "infinity://" links (SHARE, PRINT,
 * TEXTTOSPEECH) go to the article interaction listener. loadContent loads the arguments again
 * unless already loaded since the last resetFirstLoad.
 */
public abstract class PopupWebViewFragment extends WebViewFragment {
    protected String mContentType;
    protected String mArticleId;
    protected String mPageType;
    protected int mCurrentOrientation;
    protected LoadingCallback webViewLoadListener;
    protected LoadingCallback webViewContentLoadListener;
    protected PopupPageFragment.ArticleInteractionListener mArticleInteractionListener;
    private boolean mLoaded;

    @Override
    protected void setupArguments(Bundle args) {
        super.setupArguments(args);
        if (args != null) {
            mContentType = args.getString("arg_contentType");
            mArticleId = args.getString("popupContent");
            mPageType = args.getString("templateType");
        }
    }

    @Override
    protected void setupComponents() {
        mCurrentOrientation = getResources().getConfiguration().orientation;
        // Set before the base setup so that its load counts as the first one; loadContent then
        // does nothing until resetFirstLoad.
        mLoaded = true;
        super.setupComponents();
        // The listener hears loaded(true) only when a web view exists; without one it is never
        // called here.
        if (webViewLoadListener != null && mWebView != null) {
            webViewLoadListener.loaded(true);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps mCurrentOrientation in step after a rotation, as it is read only once in
        // setupComponents.
        mCurrentOrientation = newConfig.orientation;
    }

    @Override
    protected void pageFinished(WebView view, String url) {
        super.pageFinished(view, url);
        // The web view is made visible again after every finished page, not just the first.
        showHideWebView(true);
        if (webViewContentLoadListener != null) {
            webViewContentLoadListener.loaded(true);
        }
    }

    @Override
    protected boolean overrideUrl(WebView view, Uri uri) {
        if (uri != null && "infinity".equalsIgnoreCase(uri.getScheme())) {
            String command = uri.getHost() != null ? uri.getHost().toUpperCase() : "";
            if (mArticleInteractionListener != null) {
                if ("SHARE".equals(command)) mArticleInteractionListener.share();
                else if ("PRINT".equals(command)) mArticleInteractionListener.print();
                else if ("TEXTTOSPEECH".equals(command)) mArticleInteractionListener.textToSpeech();
            }
            return true;
        }
        return super.overrideUrl(view, uri);
    }

    /** Loads the current arguments again, unless loaded since the last resetFirstLoad. */
    public void loadContent() {
        // Without a web view mLoaded stays false, so a later call can still load.
        if (mLoaded || mWebView == null) {
            return;
        }
        mLoaded = true;
        // Reads the argument bundle again, so changes made to it since setup are loaded.
        setupArguments(getArguments());
        loadUrl();
    }

    public void resetFirstLoad() {
        mLoaded = false;
    }

    public void showHideWebView(boolean show) {
        if (mWebView != null) {
            // INVISIBLE keeps the web view's space in the layout, unlike GONE.
            mWebView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The template of the page shown. */
    public String getPageType() {
        return mPageType;
    }

    /** Query parameters added to links that leave the page ("arg_externalQueryParams"), or null. */
    public Bundle getExternalQueryParam() {
        return getArguments() != null ? getArguments().getBundle("arg_externalQueryParams") : null;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setWebViewLoadListener(LoadingCallback listener) {
        webViewLoadListener = listener;
    }

    public void setWebViewContentLoadListener(LoadingCallback listener) {
        webViewContentLoadListener = listener;
    }

    public void setArticleInteractionListener(PopupPageFragment.ArticleInteractionListener listener) {
        mArticleInteractionListener = listener;
    }
}
