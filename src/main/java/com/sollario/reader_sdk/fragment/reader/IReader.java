/*
 * Calls a reader offers other components: its collection, page groups and current page, page jumps
 * (goToPage takes a page number), a pending jump after loading, and resets of its state.
 */
package com.sollario.reader_sdk.fragment.reader;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;

/**
 * A reader showing the pages of a collection.
 */
public interface IReader<T extends PageCollection> {
    T getPageCollection();

    PageGroups getPageGroups();

    BaseReaderPage getCurrentPage();

    void goToPage(int pageNum);

    void setPostLoadPageJumpNum(int pageNum);

    void resetFirstLoad();

    void resetContents();
}
