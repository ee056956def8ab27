/*
 * Declares the overlay loader's lifecycle: adding or loading a page's media objects, rendering a
 * page or one object, and pausing, resuming, cancelling and destroying.
 */
package com.sollario.reader_sdk.component.reader.overlays.overlayloader;

import com.sollario.reader_sdk.component.object.content.MediaObject;

import java.util.List;

/**
 * Draws a page's media objects over the page.
 */
public interface IOverlayLoader {
    void add(int page, List<MediaObject> objects);

    void load(int page, List<MediaObject> objects);

    void renderPage(int page);

    void renderObject(MediaObject object);

    void onResume();

    void onPause();

    void cancel();

    void onDestroy();
}
