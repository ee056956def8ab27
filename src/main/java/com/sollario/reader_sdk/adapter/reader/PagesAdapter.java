package com.sollario.reader_sdk.adapter.reader;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.reader_sdk.component.object.content.PageGroups;

/**
 * The reader's pager adapter: one page fragment per page group. Each fragment made by
 * getPageFragmentFor gets its position as "arg_page_index" and finds its page group through the
 * reader that holds the pager. Fragments on screen are kept so getExistingFragment can find them.
 */
public abstract class PagesAdapter extends FragmentStatePagerAdapter {
    public static final String ARG_PAGE_INDEX = "arg_page_index";

    protected PageGroups mPageGroups;
    /**
     * Keyed by position; holds only the fragments the pager currently has instantiated.
     */
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    public PagesAdapter(FragmentManager fm) {
        // Only the current page's fragment is resumed; the others are held at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setPageGroups(PageGroups pageGroups) {
        mPageGroups = pageGroups;
        notifyDataSetChanged();
    }

    /** The fragment for the page group at position. */
    protected abstract Fragment getPageFragmentFor(int position);

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = getPageFragmentFor(position);
        // Arguments the fragment already carries are kept, and the index is added to them.
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putInt(ARG_PAGE_INDEX, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // Without page groups the pager is empty.
        return mPageGroups == null ? 0 : mPageGroups.size();
    }

    /** Pages are made again when the page groups change. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is reported as gone, so notifyDataSetChanged rebuilds all fragments. Without
        // this, new groups at the same positions would keep showing the old pages.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // instantiateItem can hand back a fragment it already holds without calling getItem, so
        // the map is filled here and not in getItem.
        mFragments.put(position, (Fragment) item);
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Dropped before the superclass destroys the fragment, so getExistingFragment never
        // returns a page being torn down.
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The fragment the pager holds for position, or null. */
    public Fragment getExistingFragment(int position) {
        // Null for any position the pager does not currently hold.
        return mFragments.get(position);
    }
}
