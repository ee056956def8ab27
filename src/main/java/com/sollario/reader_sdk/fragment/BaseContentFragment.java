package com.sollario.reader_sdk.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import com.sollario.reader_sdk.component.listener.IBrowsable;

/** A fragment showing one piece of content, unparcelled from its "arg_content" argument. */
public abstract class BaseContentFragment<T> extends BaseFragment {
    protected T mContent;

    @SuppressWarnings("unchecked")
    @Override
    protected void setupArguments(Bundle args) {
        super.setupArguments(args);
        // Any Parcelable is taken; the unchecked cast checks nothing, so a wrong type fails only
        // where mContent is used as T.
        Parcelable content = args != null ? args.getParcelable("arg_content") : null;
        // A missing argument leaves mContent unchanged, null on first creation.
        if (content != null) {
            mContent = (T) content;
        }
    }

    /** Whether the content must be decrypted before it is shown: when it says it is encrypted. */
    protected boolean decrypt() {
        return mContent instanceof IBrowsable && ((IBrowsable) mContent).isEncrypted();
    }
}
