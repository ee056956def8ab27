/*
 * Holds the reader's style settings for each screen. The three browsers take StyleSettings, while
 * the loading and helper screens take ExtendedStyleSettings. The five style fields are fixed at
 * construction and only read back through getters. The edition-name loading-screen flag is the one
 * value that can change after construction.
 */
package com.sollario.configlib.model;

/**
 * The reader's styling per screen. A Java class, as callers use both its accessors and Kotlin
 * property syntax.
 */
public class ReaderSettings {
    private final StyleSettings editionBrowser;
    private final StyleSettings pageBrowser;
    private final StyleSettings bookmarkBrowser;
    private final ExtendedStyleSettings loadingScreen;
    private final ExtendedStyleSettings helperScreens;
    /**
     * The constructor does not set this, so it is false until setUseEditionNameLoadingScreen is
     * called.
     */
    private boolean useEditionNameLoadingScreen;

    /**
     * Each argument is stored as given, null included; nothing is checked.
     */
    public ReaderSettings(StyleSettings editionBrowser, StyleSettings pageBrowser, StyleSettings bookmarkBrowser,
                          ExtendedStyleSettings loadingScreen, ExtendedStyleSettings helperScreens) {
        this.editionBrowser = editionBrowser;
        this.pageBrowser = pageBrowser;
        this.bookmarkBrowser = bookmarkBrowser;
        this.loadingScreen = loadingScreen;
        this.helperScreens = helperScreens;
    }

    public StyleSettings getEditionBrowser() { return editionBrowser; }
    public StyleSettings getPageBrowser() { return pageBrowser; }
    public StyleSettings getBookmarkBrowser() { return bookmarkBrowser; }
    public ExtendedStyleSettings getLoadingScreen() { return loadingScreen; }
    public ExtendedStyleSettings getHelperScreens() { return helperScreens; }
    /**
     * This is named get rather than is, and it has a matching setter, so Kotlin callers see it as
     * the var property useEditionNameLoadingScreen.
     */
    public boolean getUseEditionNameLoadingScreen() { return useEditionNameLoadingScreen; }
    public void setUseEditionNameLoadingScreen(boolean useEditionNameLoadingScreen) {
        this.useEditionNameLoadingScreen = useEditionNameLoadingScreen;
    }
}
