package com.sollario.reader_sdk.component.parser;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base of the reader's parsers. parse reads the input (JSON text or a JSONObject) into mRootJson;
 * subclasses build mResult from it. mParserManager is the manager running the parser, used for
 * nested parsing; mExtras carries the caller's details (e.g. the url the input came from).
 */
public abstract class BasicParser<T> {
    protected IParserManager mParserManager;
    protected JSONObject mRootJson;
    protected T mResult;
    protected Bundle mExtras;

    public BasicParser() {
    }

    public BasicParser(Bundle extras) {
        mExtras = extras;
    }

    public void setExtras(Bundle extras) {
        mExtras = extras;
    }

    /**
     * position is what the caller gives: an index in a list, or a response code. Input that is
     * not a JSON object leaves mRootJson null.
     */
    public T parse(Object input, int position) {
        // Cleared first, so input that is not an object never leaves behind the object from an
        // earlier call on the same parser.
        mRootJson = null;
        if (input instanceof JSONObject) {
            mRootJson = (JSONObject) input;
        } else if (input instanceof String) {
            try {
                // nextValue reads only the first value in the text. If that value is an array or a
                // plain value, mRootJson stays null.
                Object value = new JSONTokener((String) input).nextValue();
                if (value instanceof JSONObject) {
                    mRootJson = (JSONObject) value;
                }
            } catch (JSONException ignored) {
                // not JSON: mRootJson stays null
            }
        }
        // This base never sets mResult. Subclasses call it first, then set or clear mResult
        // themselves.
        return mResult;
    }

    public T parse(Object input) {
        return parse(input, 0);
    }
}
