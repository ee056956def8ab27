package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.adapter.ImageCarouselAdapter;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.object.content.PageBrowserPage;

import java.util.List;

/**
 * A scrolling row of page cards. The layout manager comes from createLayoutManager (horizontal
 * when null). The adapter is made by getCarouselAdapter when items are first set, so settings
 * made before that reach it; the item decoration (createItemDecoration) is added then too when
 * enabled. When a scroll settles, updateScrolledPosition runs, with mIsUserScrolling or
 * mIsUserClick telling whether the user moved it. A tap on a card goes to the index listener with
 * the card's position, or -1 for a view that is not a card of this carousel.
 */
public class ImageCarouselView extends RecyclerView {

    /** Told which card is now the main one, and whether the user made it so. */
    public interface OnMainImageChangedListener {
        void onMainImageChanged(int position, boolean userInitiated);
    }

    /** Told a tap on a view of the carousel and the card position (-1 when not a card). */
    public interface OnIndexClickedListener {
        void onIndexClicked(View view, int index);
    }

    /**
     * Never null after the constructor: a null from createLayoutManager is replaced with a
     * horizontal manager.
     */
    protected LinearLayoutManager mLayoutManager;
    protected OnMainImageChangedListener mOnMainImageChangedListener;
    /**
     * Set by a drag and by a card tap, and cleared only once the scroll settles, so the report
     * made then can tell whether the user caused it.
     */
    protected boolean mIsUserScrolling;
    protected boolean mIsUserClick;
    protected ImageCarouselAdapter mImageCarouselAdapter;
    private OnIndexClickedListener mOnIndexClickedListener;
    private final ImageOptions mImageOptions = new ImageOptions();
    private ItemDecoration mItemDecoration;
    private boolean mEnableItemDecoration = true;
    private boolean mPopup;
    private boolean mUsePageDisplayName;
    private boolean mUsePageLabel = true;
    /**
     * -1 means no page is selected. It is kept here so that an adapter made later gets it.
     */
    private int mCurrentPage = -1;

    public ImageCarouselView(Context context) {
        this(context, null);
    }

    public ImageCarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCarouselView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This runs from the constructor. An override therefore runs before the subclass's own
        // field initializers.
        mLayoutManager = createLayoutManager(context);
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        }
        setLayoutManager(mLayoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // A drag marks the scroll as the user's. At idle the position is reported first
                // and the flags are cleared after, so clearing them earlier would always report
                // userInitiated as false.
                if (newState == SCROLL_STATE_DRAGGING) {
                    mIsUserScrolling = true;
                } else if (newState == SCROLL_STATE_IDLE) {
                    updateScrolledPosition();
                    mIsUserScrolling = false;
                    mIsUserClick = false;
                }
            }
        });
    }

    protected LinearLayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    protected ImageCarouselAdapter getCarouselAdapter(ImageOptions imageOptions) {
        return new ImageCarouselAdapter(imageOptions);
    }

    protected ItemDecoration createItemDecoration() {
        return null;
    }

    /** Reports the first card in view as the main one. */
    protected void updateScrolledPosition() {
        int position = mLayoutManager.findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition gives -1 (NO_POSITION) when no card is laid out, and
        // nothing is reported then.
        if (position > -1 && mOnMainImageChangedListener != null) {
            mOnMainImageChangedListener.onMainImageChanged(position, mIsUserScrolling || mIsUserClick);
        }
    }

    public void setOnMainImageChangedListener(OnMainImageChangedListener listener) {
        mOnMainImageChangedListener = listener;
    }

    public void setOnIndexClickedListener(OnIndexClickedListener listener) {
        mOnIndexClickedListener = listener;
    }

    private void onCardClicked(View view) {
        // Set even when no listener is registered, so the next settled scroll counts as the
        // user's.
        mIsUserClick = true;
        // A view whose parent is not this carousel, such as a view inside a card, gets -1.
        int index = view.getParent() == this ? getChildAdapterPosition(view) : -1;
        if (mOnIndexClickedListener != null) {
            mOnIndexClickedListener.onIndexClicked(view, index);
        }
    }

    public void setPopup(boolean popup) {
        mPopup = popup;
        if (mImageCarouselAdapter != null) mImageCarouselAdapter.setPopup(popup);
    }

    public void setUsePageDisplayName(boolean use) {
        mUsePageDisplayName = use;
        if (mImageCarouselAdapter != null) mImageCarouselAdapter.setUsePageDisplayName(use);
    }

    public void setUsePageLabel(boolean use) {
        mUsePageLabel = use;
        if (mImageCarouselAdapter != null) mImageCarouselAdapter.setUsePageLabel(use);
    }

    /** Whether the decoration from createItemDecoration is added with the items. */
    public void enableItemDecoration(boolean enable) {
        mEnableItemDecoration = enable;
        // Disabling removes the decoration at once. Enabling again only adds a new one on the next
        // setItems.
        if (!enable && mItemDecoration != null) {
            removeItemDecoration(mItemDecoration);
            mItemDecoration = null;
        }
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /** Marks the card at page as the selected one. */
    public void setCurrentPage(int page) {
        mCurrentPage = page;
        if (mImageCarouselAdapter != null) mImageCarouselAdapter.setSelectedPage(page);
    }

    public List<PageBrowserPage> getItems() {
        return mImageCarouselAdapter != null ? mImageCarouselAdapter.getItems() : null;
    }

    public void setItems(List<PageBrowserPage> items) {
        // The adapter is made once. Every setting stored so far is copied into it before
        // setAdapter.
        if (mImageCarouselAdapter == null) {
            mImageCarouselAdapter = getCarouselAdapter(mImageOptions);
            mImageCarouselAdapter.setPopup(mPopup);
            mImageCarouselAdapter.setUsePageDisplayName(mUsePageDisplayName);
            mImageCarouselAdapter.setUsePageLabel(mUsePageLabel);
            mImageCarouselAdapter.setSelectedPage(mCurrentPage);
            mImageCarouselAdapter.setItemClickListener(this::onCardClicked);
            setAdapter(mImageCarouselAdapter);
        }
        // At most one decoration is kept. A null from createItemDecoration is asked again on every
        // setItems.
        if (mEnableItemDecoration && mItemDecoration == null) {
            mItemDecoration = createItemDecoration();
            if (mItemDecoration != null) addItemDecoration(mItemDecoration);
        }
        mImageCarouselAdapter.setItems(items);
    }

    /**
     * Scrolls the card at position to the start, as far as the cards go: the first card in view is
     * the main one.
     */
    public void scrollToSelectedChild(int position, boolean smooth) {
        // The smooth scroll snaps the target to the start edge. Near the end of the list it stops
        // where the cards run out.
        if (smooth) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
                @Override
                protected int getHorizontalSnapPreference() {
                    return SNAP_TO_START;
                }
            };
            scroller.setTargetPosition(position);
            mLayoutManager.startSmoothScroll(scroller);
        } else {
            // An offset of 0 puts the card's leading edge at the start of the list.
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /** Draws a separator drawable before each card at the given positions, in a gap left for it. */
    public static class SeparatorDecoration extends ItemDecoration {
        private final Drawable mDivider;
        /**
         * These are adapter positions. The list is kept as given.
         */
        private final List<Integer> mPositions;

        public SeparatorDecoration(Context context, int drawableRes, List<Integer> positions) {
            mDivider = ContextCompat.getDrawable(context, drawableRes);
            mPositions = positions;
        }

        private boolean separated(View view, RecyclerView parent) {
            return mDivider != null && mPositions != null && mPositions.contains(parent.getChildAdapterPosition(view));
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            if (separated(view, parent)) {
                // The gap is at least 1 px, so a drawable with no intrinsic width (-1) still gets
                // a slot.
                outRect.left = Math.max(mDivider.getIntrinsicWidth(), 1);
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (separated(child, parent)) {
                    int right = child.getLeft();
                    // The separator fills the gap left of the card with the same width as the
                    // offset. With an intrinsic width of 2 and child.getLeft() of 100, it spans 98
                    // to 100.
                    mDivider.setBounds(right - Math.max(mDivider.getIntrinsicWidth(), 1), child.getTop(), right, child.getBottom());
                    mDivider.draw(c);
                }
            }
        }
    }
}
