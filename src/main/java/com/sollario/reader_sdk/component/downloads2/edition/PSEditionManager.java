package com.sollario.reader_sdk.component.downloads2.edition;

/**
 * The edition manager. Download states are stored by name (COMPLETED was once called SUCCESS).
 */
public class PSEditionManager implements IEditionManager {
    public enum PSDownloadState {COMPLETED}
}
