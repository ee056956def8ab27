package com.sollario.reader_sdk.component.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;

/**
 * A row of a BaseRecyclerViewAdapter. The constructor keeps the click listener and calls
 * init(itemView), which makes a tap on the row go to that listener; bindDataToViewHolder tags the
 * row with its position (tag_metaPosition) so the listener can tell which row was tapped.
 */
public class BaseRecyclerViewVH extends RecyclerView.ViewHolder {
    protected View.OnClickListener mClickListener;

    public BaseRecyclerViewVH(View itemView, View.OnClickListener onClickListener) {
        super(itemView);
        mClickListener = onClickListener;
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialised.
        init(itemView);
    }

    protected void init(View itemView) {
        if (itemView != null) {
            itemView.setOnClickListener(mClickListener);
        }
    }

    public void bindDataToViewHolder(Object obj, int position) {
        // A recycled row gets a new tag on each bind, so a tap reads the position it was last
        // bound to.
        itemView.setTag(R.id.tag_metaPosition, position);
    }
}
