/*
 * Arguments are read in onCreate. The web view is looked up once the view exists, and only then
 * configured and loaded, so every later step needs reader_webview in the layout; without it
 * setupComponents returns and nothing loads. The WebViewClient forwards links, requests, page
 * starts and page finishes to overridable hooks. The progress bar is shown when a page starts and
 * hidden by pageFinished. The web view is destroyed together with the fragment's view.
 */
package com.sollario.reader_sdk.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.component.observablewebview.PSObservableWebView;
import com.sollario.utilities.NetworkUtils;

/**
 * Shows a web page ("url"). "add_back_btn" shows a close button that acts as Back;
 * "arg_enableCookies" forces third-party cookies on. setupViews finds the web view
 * (reader_webview); setupComponents calls setupWebSettings, setupCookies, then loadUrl. Links go
 * through overrideUrl, resource requests through getResponse, scrolling to onWebViewScroll, and
 * a finished page to pageFinished.
 */
public class WebViewFragment extends BaseFragment {
    /**
     * Null before setupViews runs and again after onDestroyView.
     */
    protected PSObservableWebView mWebView;
    protected String mUrl;
    protected boolean mForceEnableCookies;
    protected boolean mAddBackButton;
    protected View mProgressBar;

    @Override
    protected int getLayout() {
        return R.layout.ps_webview_fragment;
    }

    @Override
    protected void setupArguments(Bundle args) {
        super.setupArguments(args);
        if (args != null) {
            // A missing "url" leaves mUrl null, and loadUrl then does nothing. Missing booleans
            // read as false, so the close button is hidden and third-party cookies are left as
            // they were.
            mUrl = args.getString("url");
            mAddBackButton = args.getBoolean("add_back_btn");
            mForceEnableCookies = args.getBoolean("arg_enableCookies");
        }
    }

    @Override
    protected void setupViews(View root) {
        super.setupViews(root);
        mWebView = root.findViewById(R.id.reader_webview);
        mProgressBar = root.findViewById(R.id.progressBar);
        View close = root.findViewById(R.id.reader_webview_close);
        if (close != null) {
            close.setVisibility(mAddBackButton ? View.VISIBLE : View.GONE);
            // The tap can arrive while the fragment is being removed, when requireActivity would
            // throw, so usable() is checked first.
            close.setOnClickListener(v -> {
                if (usable()) requireActivity().onBackPressed();
            });
        }
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        if (mWebView == null) {
            return;
        }
        // Settings and cookies are applied before the client is set and the first load starts, so
        // the first page already gets them.
        setupWebSettings();
        setupCookies();
        mWebView.setOnScrollChangedCallback(this::onWebViewScroll);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return overrideUrl(view, request.getUrl());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A null from getResponse falls back to the default handling, which lets the web
                // view fetch the resource itself.
                WebResourceResponse response = getResponse(request.getUrl().toString());
                return response != null ? response : super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageFinished(view, url);
            }
        });
        loadUrl();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
    }

    protected void setupCookies() {
        // CookieManager is one shared instance, so accepting cookies here applies to every web
        // view in the app. Third-party cookies are set per web view, and this code only ever
        // switches them on.
        CookieManager.getInstance().setAcceptCookie(true);
        if (mForceEnableCookies) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
    }

    /** Loads mUrl; a web address while offline shows the offline message instead. */
    protected void loadUrl() {
        if (mWebView == null || TextUtils.isEmpty(mUrl)) {
            return;
        }
        // The "http" prefix covers both http and https. Other addresses, such as file ones, skip
        // the connectivity check and load even when offline.
        if (mUrl.startsWith("http") && !NetworkUtils.isConnected(getContext())) {
            Toast.makeText(requireContext(), R.string.webview_offline, Toast.LENGTH_LONG).show();
            return;
        }
        mWebView.loadUrl(mUrl);
    }

    /**
     * True when the link was handled here: web links load in this view, any other scheme is
     * offered to the apps that handle it.
     */
    protected boolean overrideUrl(WebView view, Uri uri) {
        // Returning false lets the web view load the link itself: null, scheme-less, http, https
        // and file links. A mailto: link, for example, goes to startActivity instead, and
        // returning true stops the web view from loading it.
        if (uri == null || uri.getScheme() == null || uri.getScheme().startsWith("http") || "file".equals(uri.getScheme())) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    /** A response for the request instead of the network's; none here. */
    protected WebResourceResponse getResponse(String url) {
        return null;
    }

    /**
     * Overrides must call super here, or the progress bar shown by onPageStarted stays visible.
     */
    protected void pageFinished(WebView view, String url) {
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
    }

    protected void onWebViewScroll(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // destroy releases the web view. Nulling the field makes setupComponents and loadUrl
            // return early until setupViews finds a new view.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
