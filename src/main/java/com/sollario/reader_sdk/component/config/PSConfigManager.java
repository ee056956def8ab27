/*
 * Keeps each value in a plain field, with no checks and no notification: setters overwrite, and
 * only the config and the placeholder url have getters.
 */
package com.sollario.reader_sdk.component.config;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;

/**
 * Holds the reader's configuration, an empty one until the downloaded config is set, and the
 * reader-wide display settings the app chooses.
 */
public class PSConfigManager extends BaseManager implements IConfigManager {
    /**
     * Starts as an empty PSConfig, so getConfig returns non-null before any config is set;
     * setConfig stores whatever it gets, null included.
     */
    private PSConfig mConfig = new PSConfig();
    private String mPageBrowserPlaceholderImage;
    private boolean mShowPageBrowserPlaceholderImage;
    private boolean mBroadsheet;
    private boolean mNativeShareDisabled;

    public PSConfigManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override public PSConfig getConfig() { return mConfig; }
    @Override public void setConfig(PSConfig config) { mConfig = config; }
    @Override public String getPageBrowserPlaceholderImage() { return mPageBrowserPlaceholderImage; }
    @Override public void setPageBrowserPlaceholderImage(String url) { mPageBrowserPlaceholderImage = url; }
    @Override public void showPageBrowserPlaceholderImage(boolean show) { mShowPageBrowserPlaceholderImage = show; }
    @Override public void setBroadsheet(boolean broadsheet) { mBroadsheet = broadsheet; }
    @Override public void disableNativeShare(boolean disable) { mNativeShareDisabled = disable; }
}
