package com.sollario.reader_sdk.component.automation;

/**
 * Removes old downloaded content.
 */
public interface IAutoCleaner {
}
