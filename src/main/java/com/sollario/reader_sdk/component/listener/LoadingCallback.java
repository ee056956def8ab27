package com.sollario.reader_sdk.component.listener;

/**
 * Told when a view finished loading its content; updated is true when the content changed.
 */
public interface LoadingCallback extends BaseListener {
    /**
     * updated is false when loading left the content unchanged.
     */
    void loaded(boolean updated);
}
