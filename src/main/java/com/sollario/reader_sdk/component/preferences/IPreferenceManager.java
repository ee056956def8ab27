package com.sollario.reader_sdk.component.preferences;

/**
 * The reader's stored user state.
 */
public interface IPreferenceManager {
    /**
     * The guid of the last viewed edition, or null when none is stored.
     */
    String getLastViewedEdition();

    void setLastViewedEdition(String editionGuid);
}
