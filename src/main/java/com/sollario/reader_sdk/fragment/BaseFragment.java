package com.sollario.reader_sdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment defined by a layout file. Its life cycle calls, in order: setupArguments(arguments)
 * and doPostOnCreate(recreated) in onCreate; getLayout() is inflated as mRootView in
 * onCreateView; setupViews(mRootView) then setupComponents() in onViewCreated;
 * doOnPostResume(resumedBefore) after each onResume. mUIHandler and mHandler post to the main
 * thread.
 */
public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    protected Handler mUIHandler;
    protected Handler mHandler;
    private boolean mResumedBefore;

    /** The layout the fragment shows. */
    protected abstract int getLayout();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUIHandler = new Handler(Looper.getMainLooper());
        // Both names refer to one handler, so clearing callbacks in onDestroy clears work posted
        // through either.
        mHandler = mUIHandler;
        setupArguments(getArguments());
        // A saved state means the fragment is being recreated, after a configuration change or a
        // process restart.
        doPostOnCreate(savedInstanceState != null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout id of 0 gives no view, and the framework then never calls onViewCreated, so
        // setupViews and setupComponents do not run.
        mRootView = getLayout() != 0 ? inflater.inflate(getLayout(), container, false) : null;
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        setupComponents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // False only on the first resume; the flag is set after the call, so the hook sees the
        // state before this resume.
        doOnPostResume(mResumedBefore);
        mResumedBefore = true;
    }

    @Override
    public void onDestroy() {
        if (mUIHandler != null) {
            // Drops posted work so nothing runs against a destroyed fragment.
            mUIHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    protected void setupArguments(Bundle args) {
    }

    protected void doPostOnCreate(boolean isInitialized) {
    }

    protected void setupViews(View root) {
    }

    protected void setupComponents() {
    }

    protected void doOnPostResume(boolean isInitialized) {
    }

    /** Added to a live activity and not being removed, so views and context may be used. */
    protected boolean usable() {
        return isAdded() && getActivity() != null && !isRemoving() && !isDetached();
    }
}
