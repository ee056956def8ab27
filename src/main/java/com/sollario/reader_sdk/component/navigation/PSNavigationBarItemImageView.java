package com.sollario.reader_sdk.component.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sollario.reader_sdk.R;

/** A navigation bar item showing an image (the imageView of its layout). */
public class PSNavigationBarItemImageView extends PSNavigationBarItemView {

    public PSNavigationBarItemImageView(Context context) {
        this(context, null);
    }

    public PSNavigationBarItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.navigation_bar_image_item;
    }

    @Override
    public View getContentView() {
        View image = mRootView.findViewById(R.id.imageView);
        // Without an imageView the root is returned; the bar then finds no ImageView and leaves
        // the item empty.
        return image != null ? image : mRootView;
    }
}
