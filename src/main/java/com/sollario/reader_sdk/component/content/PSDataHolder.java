package com.sollario.reader_sdk.component.content;

import java.util.HashMap;

/**
 * Holds objects in memory under a key for other parts of the reader to pick up, e.g. the edition
 * a template page is rendered with ("arg_edition") or what the courier passes to a fragment.
 */
public class PSDataHolder {
    /**
     * Made on the first getInstance; the synchronized methods let any thread share it.
     */
    private static PSDataHolder instance;
    private final HashMap<String, Object> mData = new HashMap<>();

    public static synchronized PSDataHolder getInstance() {
        if (instance == null) {
            instance = new PSDataHolder();
        }
        return instance;
    }

    public synchronized Object getData(String key) {
        return mData.get(key);
    }

    /**
     * An existing key is overwritten; a stored null cannot be told apart from a missing key by
     * getData.
     */
    public synchronized void setData(String key, Object data) {
        mData.put(key, data);
    }
}
