package com.sollario.reader_sdk.component.object.config;

/**
 * A config-driven menu with its header and footer bars.
 */
public interface IConfigMenu {
    /**
     * Either bar can be passed to PSNavigationBarView.setup.
     */
    IConfigNavigationBar getHeader();

    IConfigNavigationBar getFooter();
}
