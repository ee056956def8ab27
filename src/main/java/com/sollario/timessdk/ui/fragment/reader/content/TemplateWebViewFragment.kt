/*
 * Shows template HTML in a popup web view. For article templates that do not scroll, horizontal
 * scrolling becomes whole-page snaps with a dot page indicator. loadUrl gets the template text
 * from the courier manager, builds a base URL and loads it after a delay. pageFinished waits until
 * the view has a measured size, then calls initPage to run page JavaScript. The web view reports
 * its content width, which calculatePageCount divides by the measured root width. Swipes, settled
 * scrolls and dot taps all end in scrollToPage, which animates scrollX. isScrollingWebView and the
 * touch block act as a lock that mAnimationListener releases afterwards.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ContentException.Reason
import com.sollario.reader_sdk.fragment.page.popup.PopupWebViewFragment
import com.sollario.reader_sdk.util.Consts
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.reader_sdk.widget.DotProgressBar
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.SdkManager
import com.sollario.timessdk.ui.widget.SnappingWebView

import kotlin.math.roundToInt

/**
 * Open popup fragment whose paging code acts only when the template type equals "templateArticle",
 * compared without regard to case.
 */
open class TemplateWebViewFragment : PopupWebViewFragment() {
    companion object {
        val TAG: String = "TemplateWebViewFragment"
        const val ARGS_TEMPLATE = "templateContents"
        /**
         * Bundle keys. setupArguments and loadUrl both read the type, scrolling and multicolumn
         * keys, and loadUrl also reads ARGS_APPEND_TO_URL.
         */
        const val ARGS_TEMPLATE_TYPE = "templateType"
        const val ARGS_IS_SCROLLING_TEMPLATE = "templateIsScrolling"
        const val ARGS_IS_MULTICOLUMN = "templateIsMulticolumn"
        const val ARGS_APPEND_TO_URL = "templateAppendToUrl"
    }

    /**
     * Becomes an empty string when the argument is missing, so paging stays off unless the type is
     * given.
     */
    protected var mTemplateType: String? = null
    /**
     * When false, article templates snap to pages and their vertical scrolling is disabled.
     */
    protected var isScrollingTemplate = false
    /**
     * Chooses the JavaScript that initPage runs, and skips the wide viewport settings in
     * setupWebSettings.
     */
    protected var isMultiColumn = false
    /**
     * Measured width of the fragment's root view in pixels, set by mWebViewObserver. One page is
     * this wide when computing scroll targets and page counts.
     */
    protected var mWidth = 0
    protected var mHeight = 0
    /**
     * The system short animation time in milliseconds. It is used as the length of the page
     * animation, as the delay before the lock is released, and as the quiet time before a free
     * scroll snaps.
     */
    protected var mDuration = 0
    /**
     * Zero-based page index. Swipes can briefly move it to -1 or to mPageCount, and scrollToPage
     * clamps it once a count exists.
     */
    protected var mCurrentPage = 0
    /**
     * Rounded ratio of content width to view width. It stays 0 until both widths are known.
     */
    protected var mPageCount = 0
    /**
     * Content width in pixels, as reported by the web view's recalculated scroll callback.
     */
    protected var mScrollWidth = 0
    protected var mWebViewCalculatedWidth = 0
    /**
     * Lock flag set by scrollToPage. While it is true, onWebViewScroll, swipes and further
     * scrollToPage animations are ignored.
     */
    protected var isScrollingWebView = false
    /**
     * Built in onViewCreated and null before then. The web view posts it with a debounce after
     * each width change.
     */
    protected var mDotProgressUpdater: Runnable? = null
    protected var mDotProgressBar: DotProgressBar? = null
    /**
     * Receives article selections forwarded from the JavaScript bridge, together with the current
     * page.
     */
    protected var mTemplateAndroidInterface: ClickListener? = null
    protected var mWebViewObserver: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Shared by every page animation. When an animation ends, it moves the dot bar to the page,
     * then waits one more mDuration before clearing the lock and the touch block.
     */
    protected var mAnimationListener: Animator.AnimatorListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            try {
                mDotProgressBar?.setCurrentPage(mCurrentPage)
                mWebView!!.postDelayed({
                    isScrollingWebView = false
                    mWebView!!.setShouldBlockTouch(false)
                }, mDuration.toLong())
            } catch (t: Throwable) {
                ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
            }
        }
    }
    /**
     * One linear interpolator reused by every page animation, so each scroll moves at constant
     * speed.
     */
    protected val mInterpolator: TimeInterpolator = LinearInterpolator()

    /**
     * Posted on mHandler to reveal the dot bar. The updater removes any pending copy first, so at
     * most one is queued.
     */
    protected var mProgressVisibility = Runnable {
        try {
            mDotProgressBar?.visibility = View.VISIBLE
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_template_webview
    }

    /**
     * Wires the dot bar updater, the width callback, the snapping touch listener and the size
     * observer, in that order. A single try covers them all, so an exception stops the steps that
     * follow it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            mDotProgressBar = view.findViewById(R.id.dotProgressBar)
            // Recounts the pages. With more than one page, it sets up the dot bar with a tap
            // callback and then shows it. Otherwise it hides the bar completely.
            mDotProgressUpdater = Runnable {
                try {
                    calculatePageCount()
                    mHandler?.removeCallbacks(mProgressVisibility)
                    if (mPageCount > 1) {
                        if (mDotProgressBar != null) {
                            mDotProgressBar?.setup(mCurrentPage, mPageCount) { page: Int? ->
                                try {
                                    // A tap on the page already shown does nothing. Any other page
                                    // is animated to through scrollToPage.
                                    if (page != mCurrentPage) {
                                        mCurrentPage = page!!
                                        scrollToPage()
                                    }
                                } catch (t: Throwable) {
                                    ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
                                }
                            }
                            // A zero delay still goes through the message queue, so the bar
                            // becomes visible only after setup has returned.
                            mHandler?.postDelayed(mProgressVisibility, 0)
                        }
                    } else {
                        mDotProgressBar?.visibility = View.GONE
                    }
                } catch (t: Throwable) {
                    ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
                }
            }
            // Each report of a new content width updates the page count at once, so swipes use it
            // right away. The dot bar is rebuilt only 333 ms after the last report in a burst,
            // because the pending updater is removed before reposting.
            mWebView!!.setOnRecalculatedScrollCallback { width: Int ->
                try {
                    if ("templateArticle".equals(mTemplateType, ignoreCase = true)) {
                        mScrollWidth = width
                        calculatePageCount()
                        mWebView!!.removeCallbacks(mDotProgressUpdater)
                        mWebView!!.postDelayed(mDotProgressUpdater, 333)
                    }
                } catch (t: Throwable) {
                    ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
                }
            }
            // Vertical scrolling stays enabled only when the content type is "webview" and the
            // template is a scrolling one.
            mWebView!!.setDisableVerticalScroll(mContentType != "webview" || !isScrollingTemplate)
            if (!isScrollingTemplate) {
                // Only non-scrolling article templates snap. The casts require mWebView to be a
                // SnappingWebView, and any other type throws here, which the outer catch reports.
                if ("templateArticle".equals(mTemplateType, ignoreCase = true)) {
                    (mWebView as SnappingWebView).shouldSnapToPage = true
                    (mWebView as SnappingWebView).touchListener = (object : SnappingWebView.TouchListener {
                        override fun motionDown(event: MotionEvent) {}
                        // Returning true consumes the gesture. A movement larger than the touch
                        // slop turns the page in the direction given by leftToRight. A smaller
                        // leftToRight movement on the last page asks the action manager for the
                        // next reader page.
                        override fun motionUp(event: MotionEvent, leftToRight: Boolean, scrollX_vs_startX: Int): Boolean {
                            try {
                                // While an animation or its trailing delay is running, the gesture
                                // is left to default handling.
                                if (mWebView!!.shouldBlockTouch() || isScrollingWebView) return false
                                if (scrollX_vs_startX > ViewConfiguration.get(mWebView!!.context).scaledTouchSlop) {
                                    if (leftToRight) {
                                        mCurrentPage++
                                    } else {
                                        mCurrentPage--
                                    }
                                    scrollToPage()
                                    return true
                                } else if (leftToRight && mCurrentPage == mPageCount - 1) {
                                    val nextPage = Action()
                                    nextPage.name =
                                        Action.ActionName.OPEN_NEXT_PAGE
                                    SdkManagerInstance.getInstance()?.getReaderManager()?.actionManager?.notify(
                                        nextPage
                                    )
                                    return true
                                }
                            } catch (t: Throwable) {
                                ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
                            }
                            // Reached when the movement is within the slop and this is not the
                            // last page, or after a reported exception.
                            return false
                        }
                    })
                }
            }
            // Read here rather than at field initialisation, because resources are only available
            // once the fragment is attached.
            mDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
            mWebViewObserver = ViewTreeObserver.OnGlobalLayoutListener {
                try {
                    // Layout passes with no size yet are skipped, and the listener stays
                    // registered until a real size is measured. The size is then recorded, and
                    // recorded again after a configuration change.
                    if (view.measuredWidth <= 0 || view.measuredHeight <= 0) {
                        return@OnGlobalLayoutListener //otherwise remove listener
                    }
                    mWidth = view.measuredWidth
                    mHeight = view.measuredHeight
                    // The same listener instance is removed here and re-added by
                    // onConfigurationChanged, so each configuration change measures the size once
                    // more.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(mWebViewObserver)
                } catch (t: Throwable) {
                    ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
                }
            }
            view.viewTreeObserver.addOnGlobalLayoutListener(mWebViewObserver)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Page count is the content width divided by the view width, rounded with halves going up. For
     * example, 3150 / 1080 = 2.92 gives 3, and 1600 / 1080 = 1.48 gives 1. If the fragment is
     * detached or either width is 0, the previous count is kept.
     */
    protected fun calculatePageCount() {
        try {
            if (isAdded && (mWidth > 0) && (mScrollWidth > 0)) {
                mWebViewCalculatedWidth = mScrollWidth
                val pages =
                    mScrollWidth.toDouble() / mWidth.toDouble()
                val pageCount = pages.roundToInt()
                if (pageCount != mPageCount) {
                    mPageCount = pageCount
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
        }
    }

    override fun setupViews(root: View) {
        super.setupViews(root)
        try {
            if (mWebView != null) {
                mWebView!!.addJavascriptInterface(TemplateAndroidInterface(), "AndroidInterface")
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Reads the same keys that loadUrl reads again. Missing booleans become false, and the article
     * id comes from "popupContent".
     */
    public override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        if (args != null) {
            try {
                mArticleId = args.getString("popupContent")
                mTemplateType = args.getString(ARGS_TEMPLATE_TYPE, "")
                isScrollingTemplate = args.getBoolean(ARGS_IS_SCROLLING_TEMPLATE)
                isMultiColumn = args.getBoolean(ARGS_IS_MULTICOLUMN)
            } catch (e: Exception) {
                ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, e))
            }
        }
    }

    /**
     * Turns off automatic dark rendering: through algorithmic darkening on Android 13 and later,
     * otherwise through force dark where the feature is supported. Failures go to
     * webViewLoadListener rather than to ReaderManager.
     */
    override fun setupWebSettings() {
        super.setupWebSettings()
        try {
            val webSettings = mWebView!!.settings
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                webSettings.isAlgorithmicDarkeningAllowed = false
            } else {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(webSettings, WebSettingsCompat.FORCE_DARK_OFF)
                }
            }
            // Single-column templates use a wide viewport at an initial scale of 100 percent.
            // Multicolumn templates keep the default scaling.
            if (!isMultiColumn) {
                webSettings.useWideViewPort = true
                mWebView!!.setInitialScale(100)
            }
        } catch (e: Exception) {
            if (webViewLoadListener != null) {
                webViewLoadListener.failed(
                    ContentException(
                        Reason.EXCEPTION,
                        this.javaClass.simpleName, e
                    )
                )
            }
        }
    }

    /**
     * Unless cookies are force-enabled, third-party cookies are accepted only for a logged-in or
     * subscribed user. A missing SDK instance, reader manager or security manager counts as
     * neither.
     */
    override fun setupCookies() {
        super.setupCookies()
        try {
            if (!mForceEnableCookies) {
                val accept: Boolean = (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager?.isLoggedIn ?: false)
                        || (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager?.hasSubscription() ?: false)
                CookieManager.getInstance()
                    .setAcceptThirdPartyCookies(mWebView, accept)
            }
        } catch (ex: Exception) {
            ReaderManager.reportError(
                ContentException(
                    Reason.EXCEPTION,
                    TAG,
                    ex
                )
            )
        }
    }

    /**
     * Debounces free scrolling. Each scroll event reposts mScroller, so it runs only after
     * scrolling has stopped for mDuration ms. While an animation holds the lock, its own scrollX
     * changes do not re-trigger the snap.
     */
    override fun onWebViewScroll(l: Int, t: Int, oldl: Int, oldt: Int) {
        try {
            if (!isScrollingWebView) {
                if (!isScrollingTemplate) {
                    if ("templateArticle".equals(mTemplateType, ignoreCase = true)) {
                        mUIHandler?.removeCallbacks(mScroller)
                        mUIHandler?.postDelayed(mScroller, mDuration.toLong())
                    }
                }
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, throwable))
        }
    }

    /**
     * After a free scroll settles, works out the nearest page and animates to its exact offset.
     */
    protected var mScroller = Runnable {
        try {
            if ("templateArticle".equals(mTemplateType, ignoreCase = true)) {
                calculateCurrentPage()
                scrollToPage()
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Finds the first page i whose span (mWidth*i - 100, mWidth*(i+1)) contains scrollX, then
     * moves on to i+1 once scrollX passes a third of the way into page i. For example, with mWidth
     * 1000: scrollX 200 gives page 0, scrollX 400 gives page 1, and 1350 gives page 2. If no span
     * matches, the page is left unchanged.
     */
    protected fun calculateCurrentPage() {
        try {
            val scrollX = mWebView!!.scrollX
            for (i in 0 until mPageCount) {
                if (scrollX < mWidth * (i + 1) && scrollX > mWidth * i - 100) {
                    mCurrentPage = i
                    if (scrollX > mWidth * (i + 1) - mWidth * 0.67) {
                        mCurrentPage += 1
                    }
                    break
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Clamps the page, then animates scrollX to the page offset through the View scrollX property.
     * If the lock is already held, the call only clamps and does not animate.
     */
    protected fun scrollToPage() {
        try {
            if (mPageCount > 0) {
                mCurrentPage = mCurrentPage.coerceIn(0, mPageCount - 1)
            }
            if (!isScrollingWebView) {
                isScrollingWebView = true
                mWebView!!.setShouldBlockTouch(true) //prevent more scrolling until this is over
                // The target is a whole number of view widths. Once the page count is known, the
                // page index is kept between the first and last page.
                val scrollTo = mWidth * mCurrentPage
                val animator = ObjectAnimator.ofInt(mWebView, "scrollX", scrollTo)
                animator.interpolator = mInterpolator
                animator.addListener(mAnimationListener)
                animator.setDuration(mDuration.toLong()).start()
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Runs initPage as soon as the view has a real size. Otherwise a one-shot layout listener
     * defers it until the first non-zero size. The superclass handler is called afterwards in both
     * cases.
     */
    override fun pageFinished(view: WebView, url: String) {
        try {
            //Need to wait for the webview to layout
            if ((view.measuredWidth > 0) && (view.measuredHeight > 0)) {
                initPage(view.measuredWidth, view.measuredHeight)
            } else {
                // Removes itself on the first layout with a non-zero size, so initPage runs once
                // per finished page load.
                view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        try {
                            if ((view.measuredWidth <= 0) || (view.measuredHeight <= 0)) {
                                return  //otherwise remove listener
                            }
                            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            initPage(view.measuredWidth, view.measuredHeight)
                        } catch (t: Throwable) {
                            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
                        }
                    }
                })
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
        }
        super.pageFinished(view, url)
    }

    /**
     * The orientation comparison is made before the superclass handler runs. Re-registering the
     * size observer records the new dimensions, and removing it first avoids registering it twice.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        var changed = mCurrentOrientation != newConfig.orientation
        super.onConfigurationChanged(newConfig)
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(mWebViewObserver)
        view?.viewTreeObserver?.addOnGlobalLayoutListener(mWebViewObserver)
        if (changed) {
            try {
                if (mWebView != null && !TextUtils.isEmpty(
                        mUrl
                    )
                ) {
                    // On an orientation change with a URL set, the web view is hidden. It is then
                    // reloaded, except for the "templateSection" page type, where it is only
                    // hidden.
                    showHideWebView(false)
                    if ("templateSection" == pageType) {
                        changed = false
                    }
                    if (changed) {
                        mWebView!!.reload()
                    }
                }
            } catch (ex: Exception) {
                ReaderManager.reportError(
                    ContentException(
                        Reason.EXCEPTION,
                        TAG, ex
                    )
                )
            }
        }
    }

    /**
     * For article templates, resets the page to 0. Multicolumn layouts pass the size in dp to the
     * page's initPage function: 1080x1920 pixels at density 2.625 gives 411x731. Single-column
     * layouts show the view and turn off text selection. All other templates are simply shown.
     */
    protected fun initPage(w: Int, h: Int) {
        try {
            if ("templateArticle".equals(mTemplateType, ignoreCase = true)) {
                var w_dp: Int
                var h_dp: Int
                mCurrentPage = 0
                val js: String
                if (isMultiColumn) {
                    val instance: SdkManager? = SdkManagerInstance.getInstance()
                    // Uses a density of 1.0 when the SDK instance is missing, so the size is
                    // passed in raw pixels.
                    val density = instance?.getScreenDensityScale() ?: 1.0f
                    w_dp = (w / density).roundToInt()
                    h_dp = (h / density).roundToInt()
                    js = "javascript:initPage(" + w_dp + ", " + h_dp + ");"
                } else {
                    showHideWebView(true)
                    js = "document.documentElement.style.webkitUserSelect='none';"
                }
                Log.d(TAG, "initPage: $js")
                try {
                    if (isAdded) {
                        // Runs only while the fragment is attached. The script's result is
                        // ignored.
                        mWebView!!.evaluateJavascript(js) { _: String? -> }
                    }
                } catch (t: Throwable) {
                    ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
                }
            } else {
                showHideWebView(true)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Needs a web view, arguments, a courier id and a String obtained through the courier manager.
     * In debug builds, each missing precondition prints a named stack trace. Otherwise the method
     * returns without loading anything.
     */
    override fun loadUrl() {
        try {
            if (mWebView != null) {
                val args: Bundle? = arguments
                if (args != null) {
                    mArticleId = args.getString("popupContent")
                    mTemplateType = args.getString(ARGS_TEMPLATE_TYPE, "")
                    isScrollingTemplate = args.getBoolean(ARGS_IS_SCROLLING_TEMPLATE)
                    isMultiColumn = args.getBoolean(ARGS_IS_MULTICOLUMN)
                    val append: String? = args.getString(ARGS_APPEND_TO_URL)
                    if (args.containsKey("arg_courier_id")) {
                        val target: Any? = SdkManagerInstance.getInstance()?.getReaderManager()?.courierManager?.obtainObjectFromBundle(args)
                        if (target is String) {
                            var rootUrl: String? = null
                            if (mUrl.contains("templates")) {
                                val endSlash = mUrl.lastIndexOf("/")
                                rootUrl = mUrl.substring(0, endSlash + 1)
                            } else if ("webview" == mContentType) {
                                rootUrl = mUrl
                            } else {
                                val contentFolder = args.getString(
                                    "popupContentDir"
                                )
                                if (!contentFolder.isNullOrEmpty()) {
                                    rootUrl =
                                        "file://$contentFolder"
                                }
                            }
                            // The suffix is added only to a root that is non-empty.
                            if (!TextUtils.isEmpty(append)) {
                                if (!rootUrl.isNullOrEmpty()) {
                                    rootUrl += append
                                }
                            }
                            if (!rootUrl.isNullOrEmpty()) {
                                val u = rootUrl
                                // The load starts 333 ms later. For the "webview" content type the
                                // root URL is loaded itself. Otherwise the view is hidden and the
                                // courier string is loaded as UTF-8 HTML with the root as its base
                                // URL.
                                mWebView!!.postDelayed({
                                    try {
                                        if (mWebView != null) {
                                            if ("webview" == mContentType) {
                                                mWebView!!.loadUrl(u)
                                            } else {
                                                showHideWebView(false)
                                                mWebView!!.loadDataWithBaseURL(
                                                    u, target,
                                                    "text/html", "UTF-8", ""
                                                )
                                            }
                                        }
                                    } catch (t: Throwable) {
                                        ReaderManager.reportError(
                                            ContentException(
                                                Reason.EXCEPTION,
                                                TAG,
                                                t
                                            )
                                        )
                                    }
                                }, 333)
                            } else {
                                if (Consts.isDebug) {
                                    Exception("NoRootUrl()").printStackTrace()
                                }
                            }
                        } else {
                            if (Consts.isDebug) {
                                Exception("NoBundledTarget()").printStackTrace()
                            }
                        }
                    } else {
                        if (Consts.isDebug) {
                            Exception("NoCourierId()").printStackTrace()
                        }
                    }
                } else {
                    if (Consts.isDebug) {
                        Exception("NoArgs()").printStackTrace()
                    }
                }
            } else {
                if (Consts.isDebug) {
                    Exception("NoWebView()").printStackTrace()
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
        }
    }

    /** Called by the Webview to check if a URL should be overridden by the application.
     * http and https links are opened in a custom web view through the action manager.
     * @param view  the view to process.
     * @param u  the url of the request.
     *
     * @return true if the url was handled here, otherwise the result of the default handling
     */
    override fun overrideUrl(view: WebView?, u: Uri?): Boolean {
        try {
            // A null URI is passed to the superclass handler, as is any scheme other than http or
            // https. If the external query parameters cannot be appended, the unmodified URI is
            // used. An exception anywhere else also falls back to the superclass result.
            var handled = (u != null)
            if (handled) {
                if ((u!!.scheme != null) && ("http".equals(u.scheme, ignoreCase = true) || "https".equals(u.scheme, ignoreCase = true))) {
                    var uri = u
                    try {
                        if ((getExternalQueryParam() != null) && (getExternalQueryParam()!!.size() > 0)) {
                            uri =
                                Uri.parse(PSUtils.appendQueryParamToUrl(u.toString(), getExternalQueryParam()))
                        }
                    } catch (throwable: Throwable) {
                        ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, throwable))
                    }
                    val openWebViewAction = Action()
                    openWebViewAction.name =
                        Action.ActionName.OPEN_CUSTOM_VIEW
                    openWebViewAction.addParam(
                        Action.ActionParam.CUSTOM_VIEW,
                        "webview"
                    )
                    openWebViewAction.addParam(Action.ActionParam.URI, uri.toString())
                    SdkManagerInstance.getInstance()?.getReaderManager()?.actionManager?.notify(
                        openWebViewAction
                    )
                } else {
                    handled = false
                }
            }
            if (!handled) {
                handled = super.overrideUrl(view, u)
            }
            return handled
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
            return super.overrideUrl(view, u)
        }
    }

    /**
     * Replaces the receiver of article selections. Passing null stops forwarding.
     */
    fun setTemplateAndroidInterface(templateAndroidInterface: ClickListener?) {
        mTemplateAndroidInterface = templateAndroidInterface
    }

    /**
     * INVISIBLE keeps the bar's layout space, unlike the GONE used when there is only one page.
     */
    fun hideDotProgress() {
        try {
            mDotProgressBar?.visibility = View.INVISIBLE
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * The WebView calls bridge methods on its own background thread. So the recalculation is
     * posted to the web view and the reveal is posted through mUIHandler after 100 ms. The
     * listener, however, is called directly on the bridge thread with the current page.
     */
    inner class TemplateAndroidInterface {
        @JavascriptInterface
        fun articleSelected(value: String?) {
            try {
                mWebView?.postDelayed({
                    try {
                        mWebView!!.forceCalculate()
                    } catch (t: Throwable) {
                        ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
                    }
                }, 0)
                if (mTemplateAndroidInterface != null) {
                    mTemplateAndroidInterface!!.clicked(value, mCurrentPage)
                }
                mUIHandler?.postDelayed({ showHideWebView(true) }, 100)
            } catch (t: Throwable) {
                ReaderManager.reportError(ContentException(Reason.EXCEPTION, TAG, t))
            }
        }
    }

    /**
     * Receives the string passed from the page script and the page index at the moment of
     * selection.
     */
    interface ClickListener {
        fun clicked(value: String?, currentPage: Int?)
    }
}
