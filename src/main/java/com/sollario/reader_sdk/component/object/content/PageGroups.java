/*
 * Wraps a page list as indexed groups, each built from one page, in the list's order. Lookups by
 * page number or id scan every page of every group and return the first hit, so a duplicate
 * resolves to the earliest group. setPage swaps a page in place by id. The groups are fixed at
 * construction, so later changes to the source list are not seen.
 */
package com.sollario.reader_sdk.component.object.content;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The reader positions of a collection, one group per page, in page order.
 */
public class PageGroups implements Iterable<PageGroup> {
    private final List<PageGroup> groups = new ArrayList<>();

    public PageGroups(List<? extends BaseReaderPage> pages) {
        // A null list gives zero groups, and then getLastPageIndex returns -1.
        if (pages != null) {
            for (BaseReaderPage page : pages) {
                groups.add(new PageGroup(page));
            }
        }
    }

    @Override
    public Iterator<PageGroup> iterator() {
        return groups.iterator();
    }

    public int size() {
        return groups.size();
    }

    public PageGroup get(int index) {
        return groups.get(index);
    }

    public boolean isReversed() {
        return false;
    }

    public int getFirstPageIndex() {
        return 0;
    }

    /**
     * With no groups this is -1, below getFirstPageIndex.
     */
    public int getLastPageIndex() {
        return groups.size() - 1;
    }

    /** Index of the group holding page number pnum, or -1. */
    public int getIndexForPnum(int pnum) {
        // Linear in the number of pages. For example, with pages numbered 1, 2 and 3, pnum 2
        // returns index 1.
        for (int i = 0; i < groups.size(); i++) {
            for (BaseReaderPage page : groups.get(i).getPages()) {
                if (page.getPageNum() == pnum) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Index of the group holding a page with the page's id, or -1. */
    public int getIndexForPage(BaseReaderPage page) {
        return page == null ? -1 : indexOfId(page.getId());
    }

    /**
     * Finds the group first, then rescans that group for the matching page itself.
     */
    public BaseReaderPage getPageById(String id) {
        int index = indexOfId(id);
        if (index < 0) {
            return null;
        }
        for (BaseReaderPage page : groups.get(index).getPages()) {
            if (TextUtils.equals(page.getId(), id)) {
                return page;
            }
        }
        return null;
    }

    /** Puts the page in place of the stored page with its id; returns that group's index, or -1. */
    public int setPage(ReaderPage page) {
        int index = page == null ? -1 : indexOfId(page.getId());
        if (index > -1) {
            List<BaseReaderPage> pages = groups.get(index).getPages();
            // The loop does not stop at the first match, so every entry with that id in the group
            // is replaced.
            for (int i = 0; i < pages.size(); i++) {
                if (TextUtils.equals(pages.get(i).getId(), page.getId())) {
                    pages.set(i, page);
                }
            }
        }
        return index;
    }

    public List<BaseReaderPage> getPageList() {
        List<BaseReaderPage> list = new ArrayList<>();
        for (PageGroup group : groups) {
            list.addAll(group.getPages());
        }
        return list;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null id matches the first page whose id is
     * null.
     */
    private int indexOfId(String id) {
        for (int i = 0; i < groups.size(); i++) {
            for (BaseReaderPage page : groups.get(i).getPages()) {
                if (TextUtils.equals(page.getId(), id)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
