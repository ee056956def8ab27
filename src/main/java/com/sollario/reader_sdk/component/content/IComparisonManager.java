package com.sollario.reader_sdk.component.content;

/**
 * Compares content from one content manager.
 */
public interface IComparisonManager {
}
