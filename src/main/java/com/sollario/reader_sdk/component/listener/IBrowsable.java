package com.sollario.reader_sdk.component.listener;

/**
 * An item an edition or page browser can show: its id, names, date, image and page.
 */
public interface IBrowsable {
    String getId();

    String getName();

    String getDisplayName();

    String getDate();

    String getImage();

    String getPubGuid();

    long getLastModified();

    String getIosPid();

    String getPageId();

    int getPageNum();

    /**
     * Images of items with this set are encrypted and must be decrypted before display.
     */
    boolean isEncrypted();
}
