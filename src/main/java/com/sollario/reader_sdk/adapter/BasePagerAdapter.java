package com.sollario.reader_sdk.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * A pager over mContents: the page for a position is made, when the pager first needs it, by
 * makeFragment(position); a position makeFragment gives no fragment for stays blank.
 */
public abstract class BasePagerAdapter<T, L extends List<T>> extends FragmentStatePagerAdapter {
    protected L mContents;

    /**
     * behaviour goes straight to FragmentStatePagerAdapter as one of its BEHAVIOR_ constants.
     */
    public BasePagerAdapter(FragmentManager fm, L contents, int behaviour) {
        super(fm, behaviour);
        mContents = contents;
    }

    protected abstract Fragment makeFragment(int position);

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = makeFragment(position);
        // getItem must not return null, so an empty Fragment fills any position makeFragment
        // leaves out.
        return fragment != null ? fragment : new Fragment();
    }

    @Override
    public int getCount() {
        // Null contents mean an empty pager.
        return mContents == null ? 0 : mContents.size();
    }
}
