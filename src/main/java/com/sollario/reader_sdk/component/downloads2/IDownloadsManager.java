package com.sollario.reader_sdk.component.downloads2;

/**
 * Runs the reader's downloads.
 */
public interface IDownloadsManager {
}
