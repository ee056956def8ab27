package com.sollario.reader_sdk.component.downloads2.edition;

/**
 * Downloads whole editions and keeps their download state.
 */
public interface IEditionManager {
}
