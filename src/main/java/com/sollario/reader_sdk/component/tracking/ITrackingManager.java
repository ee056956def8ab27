package com.sollario.reader_sdk.component.tracking;

/**
 * Reports what the reader does to tracking services.
 */
public interface ITrackingManager {
}
