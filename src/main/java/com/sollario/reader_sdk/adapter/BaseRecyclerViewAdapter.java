/*
 * Generic base for list adapters: subclasses map each view type to a layout id and a holder, and
 * callers replace the whole list through setItems. Binding rows stays with subclasses, because
 * RecyclerView.Adapter's onBindViewHolder is abstract and is not implemented here.
 */
package com.sollario.reader_sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over items: onCreateViewHolder inflates getLayout(viewType) and hands the view
 * to getViewHolder(view, viewType); taps on rows go to mItemClickListener.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<? extends T> items;
    protected View.OnClickListener mItemClickListener;

    public List<? extends T> getItems() {
        return items;
    }

    /**
     * The list is kept by reference, not copied, and notifyDataSetChanged rebinds every row, so a
     * caller that later changes the same list must notify the adapter itself.
     */
    public void setItems(List<? extends T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    protected abstract int getLayout(int viewType);

    protected abstract VH getViewHolder(View view, int viewType);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false);
        return getViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setItems is
        // called.
        return items == null ? 0 : items.size();
    }
}
