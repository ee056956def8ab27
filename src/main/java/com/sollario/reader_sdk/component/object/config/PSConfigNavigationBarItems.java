/*
 * Holds a bar's items in three position lists, any of which may be null, and gives their total
 * count.
 */
package com.sollario.reader_sdk.component.object.config;

import java.util.List;

/**
 * The items of a navigation bar, by position.
 */
public class PSConfigNavigationBarItems {
    private List<? extends IConfigItem> left;
    private List<? extends IConfigItem> middle;
    private List<? extends IConfigItem> right;

    public List<? extends IConfigItem> getLeft() { return left; }
    public void setLeft(List<? extends IConfigItem> left) { this.left = left; }
    public List<? extends IConfigItem> getMiddle() { return middle; }
    public void setMiddle(List<? extends IConfigItem> middle) { this.middle = middle; }
    public List<? extends IConfigItem> getRight() { return right; }
    public void setRight(List<? extends IConfigItem> right) { this.right = right; }

    /**
     * A null list counts as 0; e.g. left of 2, middle null and right of 1 gives 3. Null entries
     * inside a list are counted too.
     */
    public int getItemCount() {
        return (left == null ? 0 : left.size()) + (middle == null ? 0 : middle.size())
            + (right == null ? 0 : right.size());
    }
}
