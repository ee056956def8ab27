package com.sollario.reader_sdk.component.listener;

/**
 * Told when a page's overlays have all been drawn.
 */
public interface RenderingFinishedListener {
    /**
     * Takes no argument, so the listener has to know which page it is waiting on.
     */
    void renderingFinished();
}
