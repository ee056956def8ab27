/*
 * Points a template page at its advert PDF before the normal PDF loading runs. The page must be a
 * TemplatePage whose first advert has type "pdf". In that case the orientation entry for the
 * current device orientation replaces the page's url with its contentUrl. The inherited
 * TemplatePdfPage loading then continues with the same page group and listener, whether or not the
 * url changed.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.content.res.Configuration
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage

open class TemplateAdvertPdf : TemplatePdfPage()
{
    override fun getPageContent(pageGroup: PageGroup?, pageContentListener: IContentManager.IContentListener<PageGroup>?) {
        try
        {
            val baseReaderPage = pageGroup?.page

            if(baseReaderPage is TemplatePage)
            {
                val adverts = baseReaderPage.adverts

                if(adverts != null && !adverts.isEmpty())
                {
                    val advert = adverts.get(0)

                    if(advert.type == "pdf")
                    {
                        val orientations = advert.orientation

                        if(orientations.size > 0)
                        {
                            // Any orientation other than landscape, including an undefined one,
                            // selects the portrait entry. This is the reverse of the image
                            // advert's default.
                            val mOrientation = if(context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE)
                            {
                                "landscape"
                            }
                            else
                            {
                                "portrait"
                            }

                            val orientation = orientations.get(mOrientation)

                            if(orientation != null)
                            {
                                // The page object itself is changed, so the inherited loading
                                // below reads the advert's url.
                                baseReaderPage.url = orientation.contentUrl
                            }
                        }
                    }
                }
            }
        }
        catch (e: Exception) {}

        // Any exception above is swallowed, so loading always continues with whatever url the page
        // holds at this point.
        super.getPageContent(pageGroup, pageContentListener)
    }
}
