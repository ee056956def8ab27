package com.sollario.reader_sdk.component.localization;

/**
 * Provides the reader's translated texts.
 */
public interface ILocalizationManager {
}
