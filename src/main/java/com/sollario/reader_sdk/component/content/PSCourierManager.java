package com.sollario.reader_sdk.component.content;

import android.os.Bundle;

import com.sollario.reader_sdk.IReaderManager;

/**
 * Passes an object to a fragment through the data holder: the arguments carry only its key
 * ("arg_courier_id"), so large content stays clear of the bundle size limits.
 */
public class PSCourierManager extends BaseManager implements ICourierManager {
    private static final String ARG_COURIER_ID = "arg_courier_id";

    public PSCourierManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void passObjectViaBundle(Bundle args, Object object, String key) {
        // The object is stored before its key goes into args, so the fragment finds it; an earlier
        // object under the same key is replaced.
        PSDataHolder.getInstance().setData(key, object);
        args.putString(ARG_COURIER_ID, key);
    }

    @Override
    public Object obtainObjectFromBundle(Bundle args) {
        String key = args.getString(ARG_COURIER_ID);
        // Args without a courier key give null, as does a key with nothing stored.
        return key != null ? PSDataHolder.getInstance().getData(key) : null;
    }
}
