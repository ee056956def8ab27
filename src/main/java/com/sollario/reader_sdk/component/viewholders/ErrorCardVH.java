package com.sollario.reader_sdk.component.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * An error card shown over a page that failed to load: getErrorCardLayout() is inflated for the
 * parent view and setupErrorCard() finds its message view (mTextView) and wires the refresh
 * button and the dimmed background (dismiss) to the given listeners.
 */
public class ErrorCardVH {
    protected final ViewGroup mParentView;
    protected final View.OnClickListener mOnRefreshClicked;
    protected final View.OnClickListener mOnDismissClicked;
    protected View mRootView;
    protected TextView mTextView;

    public ErrorCardVH(ViewGroup parentView, View.OnClickListener onRefreshClicked, View.OnClickListener onDismissClicked) {
        mParentView = parentView;
        mOnRefreshClicked = onRefreshClicked;
        mOnDismissClicked = onDismissClicked;
        // Not attached here; the card joins the parent only on show(). getErrorCardLayout and
        // setupErrorCard run from this constructor, so overrides must not rely on subclass fields.
        mRootView = LayoutInflater.from(parentView.getContext()).inflate(getErrorCardLayout(), parentView, false);
        setupErrorCard();
    }

    protected int getErrorCardLayout() {
        return R.layout.reader_errorcard;
    }

    protected void setupErrorCard() {
        mTextView = mRootView.findViewById(R.id.reader_error_title);
        listen(R.id.reader_error_refreshbtn, mOnRefreshClicked);
        listen(R.id.reader_error_foundation, mOnDismissClicked);
    }

    /**
     * A missing view is skipped, so a layout may leave out the refresh button or the background.
     */
    protected void listen(int viewId, View.OnClickListener listener) {
        View view = mRootView.findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** Shows the card on its parent with the error's message. */
    public void show(ContentException error) {
        // Without a message the text view keeps its previous or layout text.
        if (mTextView != null && error != null && error.getError() != null) {
            mTextView.setText(error.getError().getUserMsg(mRootView.getContext()));
        }
        // Added only once; a repeated show() just updates the text and visibility.
        if (mRootView.getParent() == null) {
            mParentView.addView(mRootView);
        }
        mRootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Removes the card from whatever parent holds it now.
        if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }
}
