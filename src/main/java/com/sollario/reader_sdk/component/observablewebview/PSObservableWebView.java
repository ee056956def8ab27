/*
 * Extends WebView by hooking three of its paths. computeScroll, which runs on each draw and scroll
 * step, compares the horizontal scroll range with the last width reported and calls the width
 * callback only when the two differ. scrollTo forces y to 0 while vertical scrolling is disabled,
 * and onScrollChanged forwards every change to its callback. onTouchEvent consumes each event
 * without passing it on while touches are blocked.
 */
package com.sollario.reader_sdk.component.observablewebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that reports its scrolling and the width of its scrollable content, can keep still
 * vertically, and can be told to swallow touches (while the host animates it, for example).
 */
public class PSObservableWebView extends WebView {

    /** Told the content's scrollable width when it changes. */
    public interface OnRecalculatedScrollCallback {
        void onRecalculatedScroll(int width);
    }

    /** Told each scroll change. */
    public interface OnScrollChangedCallback {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * While true, onTouchEvent returns true without the WebView seeing the event.
     */
    private boolean mShouldBlockTouch;
    private boolean mDisableVerticalScroll;
    /**
     * -1 means no width has been reported yet, so the first check reports whatever range the
     * content has.
     */
    private int mLastScrollWidth = -1;
    private OnRecalculatedScrollCallback mRecalculatedScrollCallback;
    private OnScrollChangedCallback mScrollChangedCallback;

    public PSObservableWebView(Context context) {
        this(context, null);
    }

    public PSObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean shouldBlockTouch() {
        return mShouldBlockTouch;
    }

    public void setShouldBlockTouch(boolean block) {
        mShouldBlockTouch = block;
    }

    public void setDisableVerticalScroll(boolean disable) {
        mDisableVerticalScroll = disable;
        // Goes through the overridden scrollTo, which now pins y to 0 whatever value is passed.
        if (disable && getScrollY() != 0) {
            scrollTo(getScrollX(), 0);
        }
    }

    public void setOnRecalculatedScrollCallback(OnRecalculatedScrollCallback callback) {
        mRecalculatedScrollCallback = callback;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mScrollChangedCallback = callback;
    }

    /** Reports the content's scrollable width now, even if it has not changed. */
    public void forceCalculate() {
        // Clearing the stored width makes the next comparison differ, so the callback fires even
        // if the width is unchanged.
        mLastScrollWidth = -1;
        checkScrollWidth();
    }

    private void checkScrollWidth() {
        // The width is reported only when it changes: a range of 1200 after 1200 says nothing,
        // while 1500 after 1200 reports 1500 once.
        int width = computeHorizontalScrollRange();
        if (width != mLastScrollWidth) {
            mLastScrollWidth = width;
            if (mRecalculatedScrollCallback != null) {
                mRecalculatedScrollCallback.onRecalculatedScroll(width);
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Checks after the superclass has advanced any scroll animation, so the range reflects the
        // current content.
        checkScrollWidth();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Only y is clamped; horizontal scrolling passes through unchanged.
        super.scrollTo(x, mDisableVerticalScroll ? 0 : y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangedCallback != null) {
            mScrollChangedCallback.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handler is skipped entirely while blocking, so no gesture state builds up
        // inside the WebView.
        return mShouldBlockTouch || super.onTouchEvent(event);
    }
}
