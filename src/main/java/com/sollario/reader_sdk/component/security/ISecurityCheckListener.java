/*
 * Receives the result of a security check; ACCESS_RESPONSE is the error type that says why access
 * was refused.
 */
package com.sollario.reader_sdk.component.security;

import android.content.Context;

import com.sollario.downloads.components.BaseError;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Told whether a security check (access, login...) passed.
 */
public interface ISecurityCheckListener {
    /** Why access was refused. */
    enum ACCESS_RESPONSE implements BaseError {
        DENIED, INVALID_ACCOUNT;

        @Override
        public String getUserMsg(Context context) {
            // DENIED and INVALID_ACCOUNT both show the same generic unknown-error text.
            return context.getString(R.string.error_unknown);
        }
    }

    void success();

    void failed(ContentException ex);
}
