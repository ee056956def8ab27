package com.sollario.reader_sdk.adapter.reader;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfPageFragment;

/**
 * Picks the page fragment by position: the first group is the cover, the last the rear cover, a
 * group of two or more pages a double-page spread, any other a page. Each is a PDF page here.
 */
public class PSPagesAdapter extends PagesAdapter {

    public PSPagesAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    protected Fragment getPageFragmentFor(int position) {
        // The group may be null; only the spread check guards against that.
        PageGroup group = mPageGroups.get(position);
        // The cover check comes first, so with a single group, position 0 gets the cover fragment
        // and not the rear cover.
        if (position == 0) {
            return getCoverPageFragment(group);
        }
        if (position == getCount() - 1) {
            return getRearCoverPageFragment(group);
        }
        // A group of exactly one page, or a null group, falls through to a plain page.
        if (group != null && group.getPages().size() > 1) {
            return getDPSPageFragment(group);
        }
        return getPageFragment(group);
    }

    /**
     * Each hook ignores its group and returns a new PSPdfPageFragment; subclasses override them to
     * vary the kinds. The fragment learns its position from its arguments.
     */
    protected PageFragment getCoverPageFragment(PageGroup pageGroup) {
        return new PSPdfPageFragment();
    }

    protected PageFragment getDPSPageFragment(PageGroup pageGroup) {
        return new PSPdfPageFragment();
    }

    protected PageFragment getPageFragment(PageGroup pageGroup) {
        return new PSPdfPageFragment();
    }

    protected PageFragment getRearCoverPageFragment(PageGroup pageGroup) {
        return new PSPdfPageFragment();
    }
}
