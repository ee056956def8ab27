/*
 * Label item for the navigation bar: it gives the base item a text layout to inflate and exposes
 * that layout's textView, so the bar styles and sizes the label itself.
 */
package com.sollario.reader_sdk.component.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sollario.reader_sdk.R;

/** A navigation bar item showing a label (the textView of its layout). */
public class PSNavigationBarItemTextView extends PSNavigationBarItemView {

    public PSNavigationBarItemTextView(Context context) {
        this(context, null);
    }

    public PSNavigationBarItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the base constructor through init, before any subclass field is set, so it returns
     * a constant.
     */
    @Override
    protected int getLayout() {
        return R.layout.navigation_bar_text_item;
    }

    @Override
    public View getContentView() {
        View text = mRootView.findViewById(R.id.textView);
        return text != null ? text : mRootView;
    }
}
