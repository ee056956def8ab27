/*
 * Declares access to the PSConfig and to app-chosen switches for the page-browser placeholder,
 * broadsheet layout and native sharing; only the config and the placeholder url can be read back.
 */
package com.sollario.reader_sdk.component.config;

import com.sollario.reader_sdk.component.object.config.PSConfig;

/**
 * Holds the reader's configuration and the reader-wide display settings.
 */
public interface IConfigManager {
    PSConfig getConfig();

    void setConfig(PSConfig config);

    String getPageBrowserPlaceholderImage();

    void setPageBrowserPlaceholderImage(String url);

    void showPageBrowserPlaceholderImage(boolean show);

    void setBroadsheet(boolean broadsheet);

    void disableNativeShare(boolean disable);
}
