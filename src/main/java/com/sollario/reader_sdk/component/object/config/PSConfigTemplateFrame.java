/*
 * Holds the template frame layout as plain fields, one per device class and orientation, each
 * written by its own setter. The paddings and article spacings are floats; whether sections grow
 * or shrink is an Option, and each grow switch pairs with a float maximum of the same suffix.
 */
package com.sollario.reader_sdk.component.object.config;

/**
 * Layout of template pages in the frame, per device and orientation: section paddings, whether
 * sections grow (up to a maximum) or shrink to fit, and the spacing around articles.
 */
public class PSConfigTemplateFrame {
    /**
     * A field of this type never set stays null, a third case besides Enabled and Disabled.
     */
    public enum Option {Enabled, Disabled}

    /**
     * Section paddings exist for portrait phone, portrait tablet and landscape tablet; like every
     * float here they read 0 until set.
     */
    private float sectionTopPaddingPortraitPhone;
    private float sectionBottomPaddingPortraitPhone;
    private float sectionTopPaddingPortraitTablet;
    private float sectionBottomPaddingPortraitTablet;
    private float sectionTopPaddingLandscapeTablet;
    private float sectionBottomPaddingLandscapeTablet;
    /**
     * Grow switches cover all four device and orientation pairs, each matched by a maximum below.
     */
    private Option sectionAutoGrowPortraitPhone;
    private Option sectionAutoGrowPortraitTablet;
    private Option sectionAutoGrowLandscapePhone;
    private Option sectionAutoGrowLandscapeTablet;
    /**
     * Limit for growing, matched to the grow switch with the same suffix; 0 until set.
     */
    private float sectionAutoGrowMaximumPortraitPhone;
    private float sectionAutoGrowMaximumPortraitTablet;
    private float sectionAutoGrowMaximumLandscapePhone;
    private float sectionAutoGrowMaximumLandscapeTablet;
    /**
     * Shrink switches cover portrait phone, portrait tablet and landscape phone.
     */
    private Option sectionAutoShrinkPortraitPhone;
    private Option sectionAutoShrinkPortraitTablet;
    private Option sectionAutoShrinkLandscapePhone;
    /**
     * Spacing above and below articles, one value for every device and orientation.
     */
    private float articleTopSpacing;
    private float articleBottomSpacing;

    /**
     * Each setter stores its value as given, with no range check, so negative values are kept.
     */
    public void setSectionTopPaddingPortraitPhone(float value) { sectionTopPaddingPortraitPhone = value; }
    public void setSectionBottomPaddingPortraitPhone(float value) { sectionBottomPaddingPortraitPhone = value; }
    public void setSectionTopPaddingPortraitTablet(float value) { sectionTopPaddingPortraitTablet = value; }
    public void setSectionBottomPaddingPortraitTablet(float value) { sectionBottomPaddingPortraitTablet = value; }
    public void setSectionTopPaddingLandscapeTablet(float value) { sectionTopPaddingLandscapeTablet = value; }
    public void setSectionBottomPaddingLandscapeTablet(float value) { sectionBottomPaddingLandscapeTablet = value; }
    public void setSectionAutoGrowPortraitPhone(Option value) { sectionAutoGrowPortraitPhone = value; }
    public void setSectionAutoGrowPortraitTablet(Option value) { sectionAutoGrowPortraitTablet = value; }
    public void setSectionAutoGrowLandscapePhone(Option value) { sectionAutoGrowLandscapePhone = value; }
    public void setSectionAutoGrowLandscapeTablet(Option value) { sectionAutoGrowLandscapeTablet = value; }
    public void setSectionAutoGrowMaximumPortraitPhone(float value) { sectionAutoGrowMaximumPortraitPhone = value; }
    public void setSectionAutoGrowMaximumPortraitTablet(float value) { sectionAutoGrowMaximumPortraitTablet = value; }
    public void setSectionAutoGrowMaximumLandscapePhone(float value) { sectionAutoGrowMaximumLandscapePhone = value; }
    public void setSectionAutoGrowMaximumLandscapeTablet(float value) { sectionAutoGrowMaximumLandscapeTablet = value; }
    public void setSectionAutoShrinkPortraitPhone(Option value) { sectionAutoShrinkPortraitPhone = value; }
    public void setSectionAutoShrinkPortraitTablet(Option value) { sectionAutoShrinkPortraitTablet = value; }
    public void setSectionAutoShrinkLandscapePhone(Option value) { sectionAutoShrinkLandscapePhone = value; }
    public void setArticleTopSpacing(float value) { articleTopSpacing = value; }
    public void setArticleBottomSpacing(float value) { articleBottomSpacing = value; }
}
