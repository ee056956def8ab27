/*
 * Picks the fragment shown for each reader page. Each of the four page hooks (cover, DPS,
 * ordinary, rear cover) first asks getTemplateFragment and uses the PSPagesAdapter result only
 * when that returns null. Template pages are routed by their original template name and then by
 * their page type. Every fragment created here gets the adapter's mDelegate when it is built.
 * Subclasses replace the generic template fragment by overriding getDefaultTemplateFragment.
 */
package com.sollario.timessdk.ui.adapter.pages

import androidx.fragment.app.FragmentManager
import com.sollario.reader_sdk.adapter.reader.PSPagesAdapter
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.fragment.page.PageFragment
import com.sollario.timessdk.ui.fragment.reader.content.SdkTemplatePageFragment
import com.sollario.timessdk.ui.fragment.reader.content.TemplateAdvertImage
import com.sollario.timessdk.ui.fragment.reader.content.TemplateAdvertPdf
import com.sollario.timessdk.ui.fragment.reader.content.TemplatePdfPage
import com.sollario.timessdk.util.IContentDelegate

/**
 * mDelegate is copied into each fragment when that fragment is built, so reassigning it later does
 * not reach fragments that already exist.
 */
open class SdkTemplatesPagesAdapter(fm: FragmentManager, var mDelegate: IContentDelegate?): PSPagesAdapter(fm) {

    override fun getCoverPageFragment(pageGroup: PageGroup?): PageFragment {
        var fragment = getTemplateFragment(pageGroup)
        if (fragment != null) {
            return fragment
        }
        else {
            return super.getCoverPageFragment(pageGroup)
        }
    }

    override fun getDPSPageFragment(pageGroup: PageGroup?): PageFragment {
        var fragment = getTemplateFragment(pageGroup)
        if (fragment != null) {
            return fragment
        }
        else {
            return super.getDPSPageFragment(pageGroup)
        }
    }

    override fun getPageFragment(pageGroup: PageGroup?): PageFragment {
        var fragment = getTemplateFragment(pageGroup)
        if (fragment != null) {
            return fragment
        }
        else {
            return super.getPageFragment(pageGroup)
        }
    }

    override fun getRearCoverPageFragment(pageGroup: PageGroup?): PageFragment {
        var fragment = getTemplateFragment(pageGroup)
        if (fragment != null) {
            return fragment
        }
        else {
            return super.getRearCoverPageFragment(pageGroup)
        }
    }

    /**
     * Returns null for anything that is not a TemplatePage. It also returns null for a
     * TemplatePage whose name matches no rule and whose page type is not "template"; callers then
     * fall back to the base adapter. Name checks run before the page type check, so an "advert" or
     * pdf-named page is routed by its name whatever its page type.
     */
    protected open fun getTemplateFragment(pageGroup: PageGroup?): PageFragment? {
        var page = pageGroup?.page
        var templatePage: TemplatePage? = null
        if (page is TemplatePage) {
            templatePage = page
            if (templatePage.getOriginalTemplateName() == "advert") {
                // Only the first advert decides the fragment; a null or empty advert list falls
                // through to the default template fragment.
                if(templatePage.getAdverts() != null && !templatePage.getAdverts().isNullOrEmpty()) {
                    val advert = templatePage.getAdverts()!![0]
                    // A null advert or an unknown type, such as "png", reaches the else branch.
                    when (advert?.getType()) {
                        "jpeg" -> {
                            return TemplateAdvertImage().apply { this.mDelegate = this@SdkTemplatesPagesAdapter.mDelegate }
                        }
                        "pdf" -> {
                            return TemplateAdvertPdf().apply { this.mDelegate = this@SdkTemplatesPagesAdapter.mDelegate }
                        }
                        else -> {
                            return getDefaultTemplateFragment(pageGroup)
                        }
                    }
                } else {
                    return getDefaultTemplateFragment(pageGroup)
                }
            } else if(templatePage.getOriginalTemplateName() == "page_pdf" || templatePage.getOriginalTemplateName() == "replica_pdf_page") {
                return TemplatePdfPage().apply { this.mDelegate = this@SdkTemplatesPagesAdapter.mDelegate }
            } else if (templatePage.getPageType() == "template") {
                return getDefaultTemplateFragment(pageGroup)

            }
        }
        return null
    }

    /**
     * Overridable hook used for advert pages with no known advert type and for other pages whose
     * type is "template".
     */
    protected open fun getDefaultTemplateFragment(pageGroup: PageGroup?): PageFragment {
        return SdkTemplatePageFragment().apply { this.mDelegate = this@SdkTemplatesPagesAdapter.mDelegate }
    }

}
