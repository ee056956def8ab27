/*
 * Turns a template edition from the base parser into one whose page, thumbnail and media addresses
 * point at published content, by looking each stored hash up in a published-edition content model.
 * parse first lets the superclass build the edition. It then loads the content model from the
 * SDK's published editions manager, unless setContentModel already supplied one, and rewrites
 * addresses page by page while building article stubs from each page's full articles. preparePages
 * sorts pages by template name, cross-links section-front articles with their article pages and
 * attaches link objects to pdf pages. The content model field is the state that setContentModel
 * and parse share.
 */
package com.sollario.timessdk.data.parser.published

import android.util.Log
import com.sollario.reader_sdk.component.`object`.config.PSConfigEditionRules
import com.sollario.reader_sdk.component.`object`.content.MediaObject
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticleStub
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateSection
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.reader_sdk.component.parser.content.template.TemplateEditionParser
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEditionContentModel

open class PublishedEditionParser : TemplateEditionParser {
    constructor(rules: PSConfigEditionRules) : super(rules)
    constructor(existingEdition: TemplateEdition) : super(existingEdition)

    /**
     * Fetched at most once per parser, because parse only looks it up while it is null. A model
     * set by setContentModel or by an earlier parse call is reused on every later call, whatever
     * edition id those calls parse.
     */
    protected var publishedEditionContentModel : PublishedEditionContentModel? = null

    /**
     * Returns the superclass result after rewriting it in place. Any Throwable raised during the
     * rewrite is caught and dropped, so the caller gets the edition with whatever addresses were
     * already replaced before the throw.
     */
    override fun parse(editionData: Any?, httpCode: Int): TemplateEdition {
        var templateEdition = super.parse(editionData, httpCode)
        try{
            // The lookup uses the id of the edition just parsed, so it has to run after
            // super.parse. Every call in the chain is null-safe, so a missing SDK instance or
            // manager leaves the model null and the whole rewrite is skipped.
            if(publishedEditionContentModel == null) {
                publishedEditionContentModel =
                    SdkManagerInstance.getInstance()?.getPublishedEditionsManager()?.getPublishedEditionsContentModel(
                        templateEdition.id
                    )
            }
            //swap template hashes for the published content urls
            if(publishedEditionContentModel != null){
                // Applies to every page, not only TemplatePage instances; the thumbnail, stub and
                // media work further down is limited to TemplatePage.
                for (ipage in templateEdition.pages) {
                    // Worked example: a page url of "../../../templates/abc123" becomes "abc123".
                    // If the model holds an entry whose hash is "abc123", the page url becomes
                    // that entry's url; otherwise the page keeps "abc123" with the prefix removed.
                    var finalHash = ipage.url.replace("../../../templates/","")
                    // Linear scan of the model in which the first entry with an equal hash wins
                    // when hashes repeat; entries with a null hash are never matched.
                    var url = publishedEditionContentModel?.firstOrNull {
                        it.hash != null && it.hash == finalHash
                    }?.url
                    if (url != null) {
                        finalHash = url
                    }
                    // Written back in every case, so the template prefix stays stripped even when
                    // no published url exists.
                    ipage.url = finalHash
                    // Set for every page, whether or not a matching published url was found.
                    ipage.setIsDownloaded(true)

                    if (ipage is TemplatePage) {
                        // The thumbnail has no prefix to strip, so it is matched as it stands. A
                        // null thumbnail can never match, because entries with null hashes are
                        // skipped, so it stays null.
                        var finalHashThumb = ipage.thumbnailUrl
                        var url = publishedEditionContentModel?.firstOrNull {
                            it.hash != null && it.hash == finalHashThumb
                        }?.url
                        if (url != null) {
                            finalHashThumb = url
                        }
                        ipage.thumbnailUrl = finalHashThumb

                        // The stub list is replaced on each parse, so stubs from an earlier pass
                        // are not kept; if the page has no full articles the list stays empty.
                        ipage.articles = ArrayList()
                        ipage.articles?.run stubs@{
                            ipage.fullArticles?.run {
                                for(article in this) {
                                    // A stub carries only the section name and article guid of its
                                    // full article. The full article keeps its own media, whose
                                    // addresses are rewritten in place below.
                                    val articleStub = TemplateArticleStub()
                                    articleStub.sectionName = article.sectionName
                                    articleStub.articleGuid = article.articleGuid
                                    article.images?.run{
                                        for(media in this) {
                                            // Each image gets its large and small address swapped
                                            // independently, and either one keeps its current
                                            // value when no model entry matches its hash.
                                            var finalHashMedia = media.image
                                            var url = publishedEditionContentModel?.firstOrNull {
                                                it.hash != null && it.hash == finalHashMedia
                                            }?.url
                                            if (url != null) {
                                                finalHashMedia = url
                                            }
                                            media.image = finalHashMedia

                                            finalHashMedia = media.imageSmall
                                            url = publishedEditionContentModel?.firstOrNull {
                                                it.hash != null && it.hash == finalHashMedia
                                            }?.url
                                            if (url != null) {
                                                finalHashMedia = url
                                            }
                                            media.imageSmall = finalHashMedia

                                            // Each of the three crops has a url and a urlSmall,
                                            // both looked up the same way; a missing crop is
                                            // skipped by the safe call.
                                            if(media.crops != null) {
                                                media.crops?.crop11?.run{
                                                    var finalHashMediaCrop = this.url
                                                    var urlCrop = publishedEditionContentModel?.firstOrNull {
                                                        it.hash != null && it.hash == finalHashMediaCrop
                                                    }?.url
                                                    // The elvis keeps the existing crop url when no
                                                    // entry matches, so unmatched values are never
                                                    // cleared.
                                                    this.url = urlCrop ?: this.url
                                                }

                                                media.crops?.crop11?.run{
                                                    var finalHashSmallMediaCrop = urlSmall
                                                    // Inside run, urlSmall refers to this crop's own
                                                    // field, so the lookup result is written straight
                                                    // back onto the crop.
                                                    urlSmall = publishedEditionContentModel?.firstOrNull {
                                                        it.hash != null && it.hash == finalHashSmallMediaCrop
                                                    }?.url?:urlSmall
                                                }

                                                media.crops?.crop23?.run{
                                                    var finalHashMediaCrop = this.url
                                                    var urlCrop = publishedEditionContentModel?.firstOrNull {
                                                        it.hash != null && it.hash == finalHashMediaCrop
                                                    }?.url
                                                    this.url = urlCrop ?: this.url
                                                }

                                                media.crops?.crop23?.run{
                                                    var finalHashSmallMediaCrop = urlSmall
                                                    urlSmall = publishedEditionContentModel?.firstOrNull {
                                                        it.hash != null && it.hash == finalHashSmallMediaCrop
                                                    }?.url?:urlSmall
                                                }

                                                media.crops?.crop32?.run{
                                                    var finalHashMediaCrop = this.url
                                                    var urlCrop = publishedEditionContentModel?.firstOrNull {
                                                        it.hash != null && it.hash == finalHashMediaCrop
                                                    }?.url
                                                    this.url = urlCrop ?: this.url

                                                    var finalHashSmallMediaCrop = urlSmall
                                                    urlSmall = publishedEditionContentModel?.firstOrNull {
                                                        it.hash != null && it.hash == finalHashSmallMediaCrop
                                                    }?.url?:urlSmall
                                                }
                                            }
                                        }
                                    }
                                    // Videos follow the same pattern as images, using the preview
                                    // image addresses instead of the image fields, then the same
                                    // three crops.
                                    article.videos?.run{
                                        for(media in this) {
                                            var finalHashMedia = media.videoImageUrl
                                            var url = publishedEditionContentModel?.firstOrNull {
                                                it.hash != null && it.hash == finalHashMedia
                                            }?.url
                                            if (url != null) {
                                                finalHashMedia = url
                                            }
                                            media.videoImageUrl = finalHashMedia

                                            finalHashMedia = media.videoImageUrlSmall
                                            url = publishedEditionContentModel?.firstOrNull {
                                                it.hash != null && it.hash == finalHashMedia
                                            }?.url
                                            if (url != null) {
                                                finalHashMedia = url
                                            }
                                            media.videoImageUrlSmall = finalHashMedia

                                            if(media.crops != null) {
                                                media.crops?.crop11?.run{
                                                    var finalHashMediaCrop = this.url
                                                    var urlCrop = publishedEditionContentModel?.firstOrNull {
                                                        it.hash != null && it.hash == finalHashMediaCrop
                                                    }?.url
                                                    this.url = urlCrop ?: this.url
                                                }

                                                media.crops?.crop11?.run{
                                                    var finalHashSmallMediaCrop = urlSmall
                                                    urlSmall = publishedEditionContentModel?.firstOrNull {
                                                        it.hash != null && it.hash == finalHashSmallMediaCrop
                                                    }?.url?:urlSmall
                                                }

                                                media.crops?.crop23?.run{
                                                    var finalHashMediaCrop = this.url
                                                    var urlCrop = publishedEditionContentModel?.firstOrNull {
                                                        it.hash != null && it.hash == finalHashMediaCrop
                                                    }?.url
                                                    this.url = urlCrop ?: this.url
                                                }

                                                media.crops?.crop23?.run{
                                                    var finalHashSmallMediaCrop = urlSmall
                                                    urlSmall = publishedEditionContentModel?.firstOrNull {
                                                        it.hash != null && it.hash == finalHashSmallMediaCrop
                                                    }?.url?:urlSmall
                                                }

                                                media.crops?.crop32?.run{
                                                    var finalHashMediaCrop = this.url
                                                    var urlCrop = publishedEditionContentModel?.firstOrNull {
                                                        it.hash != null && it.hash == finalHashMediaCrop
                                                    }?.url
                                                    this.url = urlCrop ?: this.url

                                                    var finalHashSmallMediaCrop = urlSmall
                                                    urlSmall = publishedEditionContentModel?.firstOrNull {
                                                        it.hash != null && it.hash == finalHashSmallMediaCrop
                                                    }?.url?:urlSmall
                                                }
                                            }
                                        }
                                    }
                                    // One stub is added per full article, in the same order as
                                    // fullArticles.
                                    this@stubs.add(articleStub)
                                }

                            }
                        }

                    }
                }
            }
        }catch(ex : Throwable){}

        // Also returned when no content model was found, in which case page urls are exactly as
        // the superclass produced them.
        return templateEdition
    }

     /**
      * Pages are grouped by their position in the list, keyed by index, and each page lands in
      * exactly one group; a null list does nothing.
      */
     override fun preparePages(pages: MutableList<TemplatePage>?, articles: java.util.HashMap<String, TemplateArticle>) {
        pages?.run{
            val sectionPageMap = mutableMapOf<Int, TemplatePage>()
            val articlePageMap = mutableMapOf<Int, TemplatePage>()
            val contentPageMap = mutableMapOf<Int, TemplatePage>()
            val linkPageMap = mutableMapOf<Int, TemplatePage>()

            for(item in this.withIndex()){
                // Template names are compared exactly, and any name other than the three below
                // goes to the content group.
                when (item.value.templateName) {
                    "page_pdf" -> {
                        linkPageMap[item.index] = item.value
                    }//link page
                    "templateSection" -> {
                        sectionPageMap[item.index] = item.value
                    }//section front
                    "templateArticle" -> {
                        articlePageMap[item.index] = item.value
                    }//article front
                    else -> {
                        contentPageMap[item.index] = item.value
                    }
                }
            }

            //add article page contents to the section page articles
            for (page in sectionPageMap) {
                // For each article on a section front, collects the article pages whose first full
                // article has the same guid.
                page.value.fullArticles?.run{
                    for(article in this) {
                        val articleGuid = article.articleGuid

                        //find the article pages belonging to this article
                        val filteredPages = mutableMapOf<Int, TemplatePage>()
                        for (item in articlePageMap) {
                            // Only the first full article of an article page is compared. Kotlin's
                            // nullable String equals treats two nulls as equal, so a section
                            // article with a null guid also matches article pages that have no
                            // full articles or a null guid.
                            if( item.value.fullArticles?.get(0)?.articleGuid.equals( articleGuid)) {
                                filteredPages[item.key] = item.value
                            }
                        }

                        //add content from the matching pages
                        for(fpage in filteredPages){
                            // Links run both ways: the section article receives each matching
                            // page's article, and each page's article receives the section
                            // article. A matching page with no full articles passes null to
                            // addContent here.
                            article.addContent(fpage.value.fullArticles?.get(0))
                        }

                        //link the matching pages back to the article
                        for(fpage in filteredPages){
                            fpage.value.fullArticles?.get(0)?.addContent(article)
                        }

                        // Logs the matched index-to-page map under the tag preparePages once per
                        // section article.
                        Log.d( "preparePages", filteredPages.toString())
                    }
                }
            }

            //turn page hyperlinks into link objects
            for (page in linkPageMap) {
                // Only pages named "page_pdf" reach this loop, and pages without hyperlinks get no
                // media objects.
                if( page.value.hyperlinks != null) {
                    for(link in page.value.hyperlinks!!) {
                        // Each link becomes a MediaObject of type "LINK" on the page's number and
                        // edition, with the link as its target and a fixed position of 1,1 and
                        // size of 99 by 99.
                        val linkObject = MediaObject()
                        linkObject.pageNumber = page.value.pageNum
                        linkObject.editionGuid = page.value.editionGuid
                        linkObject.x = 1.0
                        linkObject.y = 1.0
                        linkObject.width = 99.0
                        linkObject.height = 99.0
                        linkObject.target = link
                        linkObject.mediaType = "LINK"
                        page.value.mediaObjects = listOf(linkObject)
                    }
                }
            }
        }
    }

    override fun getPageParser(
        editionGuid: String?,
        sectionsMap: HashMap<String, TemplateSection>?,
        editionRules: PSConfigEditionRules?
    ): BasicParser<TemplatePage?> {
        // Returns a PublishedEditionPageParser built from the given edition guid, sections map and
        // rules, in place of the superclass's page parser.
        return PublishedEditionPageParser(editionGuid, sectionsMap, editionRules)
    }

    /**
     * Call this before parse to supply the model directly, so parse skips the SDK lookup; passing
     * null makes the next parse fetch the model again.
     */
    fun setContentModel(contentModel: PublishedEditionContentModel?){
        this.publishedEditionContentModel = contentModel
    }
}
