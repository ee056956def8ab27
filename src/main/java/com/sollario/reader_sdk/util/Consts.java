package com.sollario.reader_sdk.util;

/**
 * Reader-wide flags. isDebug is set from the app's debuggable flag when the reader starts.
 */
public class Consts {
    /**
     * Static and mutable, read through PSUtils.isDebug().
     */
    public static boolean isDebug = false;
}
