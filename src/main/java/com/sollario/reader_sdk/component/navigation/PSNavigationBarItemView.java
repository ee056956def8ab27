package com.sollario.reader_sdk.component.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One item of a navigation bar. init (run from the constructor) inflates getLayout() into the
 * item as mRootView; getContentView() is the view the bar sizes and fills.
 */
public class PSNavigationBarItemView extends FrameLayout {
    protected View mRootView;

    public PSNavigationBarItemView(Context context) {
        this(context, null);
    }

    public PSNavigationBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs inside the constructor, so overrides of getLayout() or init see a subclass's
        // fields still unset.
        init(context);
    }

    /** The item's layout; 0 makes the item its own root. */
    protected int getLayout() {
        return 0;
    }

    protected void init(Context context) {
        if (getLayout() == 0) {
            mRootView = this;
            return;
        }
        // Inflating unattached returns the layout's own root (attached, it would return this),
        // which is then added by hand.
        mRootView = LayoutInflater.from(context).inflate(getLayout(), this, false);
        addView(mRootView);
    }

    public View getContentView() {
        return mRootView;
    }

    /** The view this item was added to, or null. */
    public View getParentView() {
        return getParent() instanceof View ? (View) getParent() : null;
    }
}
