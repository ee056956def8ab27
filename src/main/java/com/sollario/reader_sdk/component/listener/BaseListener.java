package com.sollario.reader_sdk.component.listener;

import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * The failure callback every reader listener shares.
 */
public interface BaseListener {
    /**
     * Every listener that extends this reports failure here, with the reason carried in ex.
     */
    void failed(ContentException ex);
}
