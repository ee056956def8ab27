/*
 * Holds the reader settings and the header and footer bar configs in private fields with plain
 * accessors; each getter returns what was last set, or null if nothing was.
 */
package com.sollario.reader_sdk.component.object.config;

/**
 * The reader's settings and its header and footer bars.
 */
public class PSConfigGenericReader {
    private PSConfigGenericReaderSettings settings;
    private IConfigNavigationBar header;
    private IConfigNavigationBar footer;

    public PSConfigGenericReaderSettings getSettings() { return settings; }
    public void setSettings(PSConfigGenericReaderSettings settings) { this.settings = settings; }
    public IConfigNavigationBar getHeader() { return header; }
    public void setHeader(IConfigNavigationBar header) { this.header = header; }
    public IConfigNavigationBar getFooter() { return footer; }
    public void setFooter(IConfigNavigationBar footer) { this.footer = footer; }
}
