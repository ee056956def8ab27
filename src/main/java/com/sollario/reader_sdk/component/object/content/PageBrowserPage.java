package com.sollario.reader_sdk.component.object.content;

import java.util.ArrayList;

/**
 * One entry of a page or edition browser: its label texts, image url and position.
 */
public class PageBrowserPage {
    public String id;
    public String date;
    public String name;
    public String displayName;
    public String url;
    public String meta;
    public boolean isEncrypted;
    public int number;
    /**
     * Nested entries of the same kind; null until set.
     */
    public ArrayList<PageBrowserPage> subPages;
}
