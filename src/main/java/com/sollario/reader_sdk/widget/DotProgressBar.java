package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import uk.co.ni.times.R;

/**
 * A row of dots, one per page, the current page's dot in the highlight colour (dotColour) and the
 * others grey. Tapping a dot tells the listener its page. Attributes: backgroundDrawable (behind
 * the row), dotBaseImage (the dot), dotColour; read through the generated R, whose attr ids are
 * the ones the app's resources use.
 */
public class DotProgressBar extends LinearLayout {

    /** Told the page of a tapped dot. */
    public interface OnDotClickedListener {
        void onDotClicked(Integer page);
    }

    private Drawable mDotImage;
    private int mHighlightColour = Color.WHITE;
    private int mCurrentPage;

    public DotProgressBar(Context context) {
        this(context, null);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotProgressBar);
        try {
            Drawable background = a.getDrawable(R.styleable.DotProgressBar_backgroundDrawable);
            if (background != null) {
                setBackground(background);
            }
            mDotImage = a.getDrawable(R.styleable.DotProgressBar_dotBaseImage);
            // Without dotColour the highlight stays white.
            mHighlightColour = a.getColor(R.styleable.DotProgressBar_dotColour, mHighlightColour);
        } finally {
            a.recycle();
        }
    }

    /** Shows count dots with current highlighted; taps go to listener. */
    public void setup(int current, int count, OnDotClickedListener listener) {
        // Old dots are removed first, so repeated setup calls never stack rows.
        removeAllViews();
        // Dots are 8dp with half-size margins; at density 2.0 a 16px dot takes 32px in the row.
        int size = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, size / 2, size / 2, size / 2);
            dot.setLayoutParams(lp);
            dot.setImageDrawable(dotDrawable());
            // A 0-based index is passed as the page.
            final int page = i;
            dot.setOnClickListener(v -> {
                if (listener != null) listener.onDotClicked(page);
            });
            addView(dot);
        }
        setCurrentPage(current);
    }

    private Drawable dotDrawable() {
        if (mDotImage != null && mDotImage.getConstantState() != null) {
            // Each dot gets its own mutated copy, so the dots share no drawable state.
            return mDotImage.getConstantState().newDrawable().mutate();
        }
        // Without a copyable dotBaseImage a white oval is used, and the colour filter tints it.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.WHITE);
        return dot;
    }

    public void setCurrentPage(int page) {
        mCurrentPage = page;
        // SRC_IN keeps each dot's shape and replaces its colour; a page outside 0 to count-1
        // leaves all dots grey.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setColorFilter(i == page ? mHighlightColour : Color.LTGRAY, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setDotHighlightColour(int colour) {
        mHighlightColour = colour;
        // Reapplies the tints at once, so the current dot takes the new colour.
        setCurrentPage(mCurrentPage);
    }
}
