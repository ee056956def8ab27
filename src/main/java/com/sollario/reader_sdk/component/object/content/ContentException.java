package com.sollario.reader_sdk.component.object.content;

import android.content.Context;

import com.sollario.downloads.components.BaseError;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.component.security.ISecurityCheckListener;

import java.util.HashMap;

/**
 * An error passed to listeners and to ReaderManager.reportError rather than thrown. error is the
 * Reason, or the ACCESS_RESPONSE of a failed access check; params carries request details such as
 * "arg_url" and "arg_error" (the VolleyError).
 */
public class ContentException extends Exception {
    /**
     * Every reason gives the user the same generic unknown-error text.
     */
    public enum Reason implements BaseError {
        EXCEPTION, UNKNOWN, CONNECTION_ERROR, INVALID_URL, INVALID_IMAGE, INVALID_EDITION, FILE_NOT_FOUND,
        ZIP_ERROR, FAILED_ACCESS_CHECK;

        @Override
        public String getUserMsg(Context context) {
            return context.getString(R.string.error_unknown);
        }
    }

    /**
     * Holds a Reason or an ACCESS_RESPONSE, depending on the constructor used.
     */
    private final BaseError error;
    /**
     * Starts empty; callers add entries through getParams, since the map itself is returned.
     */
    private final HashMap<String, Object> params = new HashMap<>();

    public ContentException(Reason reason) {
        // Without an origin the message reads "null: " plus the reason, e.g. "null: ZIP_ERROR".
        this(reason, null, null);
    }

    public ContentException(Reason reason, String origin) {
        this(reason, origin, null);
    }

    public ContentException(Reason reason, String origin, Throwable cause) {
        super(origin + ": " + reason);
        error = reason;
        setInternalException(cause);
    }

    public ContentException(ISecurityCheckListener.ACCESS_RESPONSE response) {
        this(response, null, null);
    }

    public ContentException(ISecurityCheckListener.ACCESS_RESPONSE response, String origin) {
        this(response, origin, null);
    }

    public ContentException(ISecurityCheckListener.ACCESS_RESPONSE response, String origin, Throwable cause) {
        super(origin + ": " + response);
        error = response;
        setInternalException(cause);
    }

    public BaseError getError() {
        return error;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    /** Keeps the throwable that caused this error as its cause, unless a cause was given already. */
    public void setInternalException(Throwable t) {
        // initCause may run only once and never with this as its own cause; the checks keep it
        // from throwing.
        if (t != null && t != this && getCause() == null) {
            initCause(t);
        }
    }
}
