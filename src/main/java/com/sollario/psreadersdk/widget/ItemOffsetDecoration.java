package com.sollario.psreadersdk.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the items of a list or grid: mHorizontalSpacing between columns and
 * mVerticalSpacing between rows. With includeEdge the outer edges get the gaps too. With
 * multiSpanItems, columns and rows come from the grid's span sizes, for items wider than a column.
 * Subclasses change the gap above or below an item through getTop/BottomSpacingForItem.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    protected int mHorizontalSpacing;
    protected int mVerticalSpacing;
    protected boolean mIncludeEdge;
    protected boolean mMultiSpanItems;

    public ItemOffsetDecoration(int hSpacing, int vSpacing, boolean includeEdge) {
        this(hSpacing, vSpacing, includeEdge, false);
    }

    public ItemOffsetDecoration(int hSpacing, int vSpacing, boolean includeEdge, boolean multiSpanItems) {
        mHorizontalSpacing = hSpacing;
        mVerticalSpacing = vSpacing;
        mIncludeEdge = includeEdge;
        mMultiSpanItems = multiSpanItems;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no offsets set here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // A layout that isn't a grid counts as one column, so column there is always 0.
        int spanCount = getSpanCount(parent);
        // Without a span lookup every item is taken as one column wide, placed in order.
        int column = position % spanCount;
        int span = 1;
        GridLayoutManager.SpanSizeLookup lookup = getSpanSizeLookup(parent);
        if (lookup != null) {
            column = lookup.getSpanIndex(position, spanCount);
            span = lookup.getSpanSize(position);
        }
        if (mIncludeEdge) {
            // Example, includeEdge, spacing 12, three columns: column 0 gets left 12 and right 4,
            // column 1 left 8 and right 8, column 2 left 4 and right 12. Each inner gap is 4+8 or
            // 8+4, so every gap is 12.
            outRect.left = mHorizontalSpacing - column * mHorizontalSpacing / spanCount;
            // (column + span) puts the right side at the end of the item's last column, so a wide
            // item lines up with the columns it covers.
            outRect.right = (column + span) * mHorizontalSpacing / spanCount;
        } else {
            // Example, no edges, spacing 12, three columns: lefts 0, 4, 8 and rights 8, 4, 0;
            // inner gaps are 8+4 and 4+8 = 12, outer edges 0. One side of a gap is spacing minus
            // the other, so they add to the full spacing even after integer division.
            outRect.left = column * mHorizontalSpacing / spanCount;
            outRect.right = mHorizontalSpacing - (column + span) * mHorizontalSpacing / spanCount;
        }
        outRect.top = getTopSpacingForItem(position, parent);
        outRect.bottom = getBottomSpacingForItem(position, parent);
    }

    /**
     * With includeEdge only the first row has a gap above it; without, every row but the first.
     */
    public int getTopSpacingForItem(int position, RecyclerView parent) {
        boolean firstRow = getRow(position, parent) == 0;
        return mIncludeEdge == firstRow ? mVerticalSpacing : 0;
    }

    /**
     * With includeEdge every row has a gap below it; without, none does.
     */
    public int getBottomSpacingForItem(int position, RecyclerView parent) {
        return mIncludeEdge ? mVerticalSpacing : 0;
    }

    private int getRow(int position, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        GridLayoutManager.SpanSizeLookup lookup = getSpanSizeLookup(parent);
        // With a lookup the span group index is the row, since wide items leave fewer items per
        // row; without one the row is position / columns.
        return lookup != null ? lookup.getSpanGroupIndex(position, spanCount) : position / spanCount;
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent != null ? parent.getLayoutManager() : null;
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    private GridLayoutManager.SpanSizeLookup getSpanSizeLookup(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent != null ? parent.getLayoutManager() : null;
        return mMultiSpanItems && manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanSizeLookup() : null;
    }
}
