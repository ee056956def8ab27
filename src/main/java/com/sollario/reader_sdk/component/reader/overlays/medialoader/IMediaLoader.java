package com.sollario.reader_sdk.component.reader.overlays.medialoader;

/**
 * Loads the media a page's overlays play.
 */
public interface IMediaLoader {
}
