package com.sollario.reader_sdk.component.content;

/**
 * Reads content aloud.
 */
public interface ITTSManager {
}
