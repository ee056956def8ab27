/*
 * The base setup runs first and wires any reader_error_* views this layout has. The popup_error_*
 * views are then wired, and the title falls back to popup_error_title, so either set of ids works.
 * Views that are absent are skipped by listen.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.view.View;
import android.view.ViewGroup;

import com.sollario.reader_sdk.R;

/** The error card of a popup page (popup_errorcard, its popup_error_* views). */
public class PopupErrorCardVH extends ErrorCardVH {

    public PopupErrorCardVH(ViewGroup parentView, View.OnClickListener onRefreshClicked, View.OnClickListener onDismissClicked) {
        super(parentView, onRefreshClicked, onDismissClicked);
    }

    @Override
    protected int getErrorCardLayout() {
        return R.layout.popup_errorcard;
    }

    @Override
    protected void setupErrorCard() {
        super.setupErrorCard();
        if (mTextView == null) {
            mTextView = mRootView.findViewById(R.id.popup_error_title);
        }
        listen(R.id.popup_error_refreshbtn, mOnRefreshClicked);
        listen(R.id.popup_error_foundation, mOnDismissClicked);
    }
}
