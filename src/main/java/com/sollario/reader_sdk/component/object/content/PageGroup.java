package com.sollario.reader_sdk.component.object.content;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages shown together at one reader position; page is the first of them.
 */
public class PageGroup {
    private final List<BaseReaderPage> pages = new ArrayList<>();

    /**
     * Starts with one page; more can be added only through the live list returned by getPages.
     */
    public PageGroup(BaseReaderPage page) {
        pages.add(page);
    }

    public BaseReaderPage getPage() {
        // Null only when the list was emptied through getPages.
        return pages.isEmpty() ? null : pages.get(0);
    }

    public List<BaseReaderPage> getPages() {
        return pages;
    }
}
