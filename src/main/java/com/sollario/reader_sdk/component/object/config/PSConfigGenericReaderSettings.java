package com.sollario.reader_sdk.component.object.config;

/**
 * Reader settings: whether the bars overlay the content, whether hidden bars keep their space,
 * and the background colour ("rgb(r, g, b)").
 */
public class PSConfigGenericReaderSettings {
    /**
     * Boxed: null means unset, and unboxing that null into a boolean throws NullPointerException.
     */
    private Boolean consumeNavBarSpaceWhenHidden;
    private boolean navbarOverlayMode;
    private String backgroundColor;

    public Boolean getConsumeNavBarSpaceWhenHidden() { return consumeNavBarSpaceWhenHidden; }
    public boolean getNavbarOverlayMode() { return navbarOverlayMode; }
    public void setNavbarOverlayMode(boolean navbarOverlayMode) { this.navbarOverlayMode = navbarOverlayMode; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
}
