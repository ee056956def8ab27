package com.sollario.reader_sdk.component.listener;

/**
 * Told when the reader has loaded an edition.
 */
public interface ReaderLoadListener extends BaseListener {
    /**
     * Failures arrive through failed instead of this.
     */
    void loaded();
}
