package com.sollario.reader_sdk.component.content;

import android.os.Bundle;

/**
 * Hands objects too large or not parcelable to a fragment: the object is held under a key and
 * the arguments carry the key ("arg_courier_id").
 */
public interface ICourierManager {
    /**
     * Holds the object under the key and puts that key into args.
     */
    void passObjectViaBundle(Bundle args, Object object, String key);

    Object obtainObjectFromBundle(Bundle args);
}
