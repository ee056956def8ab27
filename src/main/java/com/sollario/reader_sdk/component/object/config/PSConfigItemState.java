package com.sollario.reader_sdk.component.object.config;

/**
 * How a toolbar or menu item looks and acts in one of its states. Colours are colour ints.
 */
public class PSConfigItemState implements Cloneable {
    public enum ITEM_STATE {DEFAULT, ACTIVE, INACTIVE}

    public String label;
    public String url;
    public int fontSize;
    /**
     * For textColor and tintColor the bar reads 0 as unset, so fully transparent black cannot be
     * chosen.
     */
    public int textColor;
    public int backgroundColor;
    public int tintColor;
    public int heightPercentage;
    public int minWidth;
    public int priority;
    public int mMarginLeft;
    public int mMarginRight;
    public int mMarginTop;
    public int mMarginBottom;
    public boolean isSquare;
    public boolean overflow;
    /**
     * Defaults to false, so a new state is disabled until set.
     */
    public boolean enabled;
    public boolean hidden;
    public PSConfigAction action;

    /** A copy of the state; the action is shared. */
    @Override
    public PSConfigItemState clone() {
        try {
            // Shallow: fields are copied, but action and its args are shared with the original.
            return (PSConfigItemState) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
