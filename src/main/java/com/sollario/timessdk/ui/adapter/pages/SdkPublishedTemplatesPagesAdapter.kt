/*
 * Reader page adapter that keeps SdkTemplatesPagesAdapter's routing of template pages but builds
 * SdkPublishedTemplatePageFragment for the default template case.
 */
package com.sollario.timessdk.ui.adapter.pages

import androidx.fragment.app.FragmentManager
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.fragment.page.PageFragment
import com.sollario.timessdk.ui.fragment.reader.content.SdkPublishedTemplatePageFragment
import com.sollario.timessdk.util.IContentDelegate

open class SdkPublishedTemplatesPagesAdapter(fm: FragmentManager, mDelegate: IContentDelegate?): SdkTemplatesPagesAdapter(fm, mDelegate) {

    /**
     * Advert and pdf template pages still get the base adapter's fragments; only this generic case
     * changes.
     */
    override fun getDefaultTemplateFragment(pageGroup: PageGroup?): PageFragment {
        val fragment = SdkPublishedTemplatePageFragment()
        fragment.mDelegate = mDelegate
        return fragment
    }

}
