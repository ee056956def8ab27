package com.sollario.reader_sdk.component.listener;

/**
 * Small callback types of the reader.
 */
public class Listeners {
    public interface SimpleResult<T> {
        /**
         * Receives the single value an operation produces.
         */
        void result(T result);
    }
}
