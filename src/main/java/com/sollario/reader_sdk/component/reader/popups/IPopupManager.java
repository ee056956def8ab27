package com.sollario.reader_sdk.component.reader.popups;

/**
 * Opens pages over pages.
 */
public interface IPopupManager {
}
