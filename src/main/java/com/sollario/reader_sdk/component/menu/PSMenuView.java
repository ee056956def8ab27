package com.sollario.reader_sdk.component.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;


/** The menu panel of a PSMenuDrawer: it inflates getLayout() (none here) into itself. */
public class PSMenuView extends FrameLayout {

    public PSMenuView(Context context) {
        this(context, null);
    }

    public PSMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayout() runs from the constructor, before a subclass's own fields are set, so an
        // override must return a constant.
        if (getLayout() != 0) {
            LayoutInflater.from(context).inflate(getLayout(), this, true);
        }
    }

    protected int getLayout() {
        return 0;
    }
}
