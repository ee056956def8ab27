/*
 * Page parser for published editions that reuses the template page parsing. It then marks each
 * parsed page as downloaded and attaches its full articles, taking their headlines from the
 * display names in the matching templatePuzzles list.
 */
package com.sollario.timessdk.data.parser.published

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.PSConfigEditionRules
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePuzzle
import com.sollario.reader_sdk.component.`object`.content.template.TemplateSection
import com.sollario.reader_sdk.component.parser.ListParser
import com.sollario.reader_sdk.component.parser.content.template.TemplateArticleParser
import com.sollario.reader_sdk.component.parser.content.template.TemplatePageParser

import java.util.HashMap

import org.json.JSONArray

open class PublishedEditionPageParser constructor(editionGuid: String?, sectionsMap: HashMap<String, TemplateSection>?, editionRules: PSConfigEditionRules?):TemplatePageParser(editionGuid, sectionsMap, editionRules){

    /**
     * Delegates to the template page parser and only adjusts the result, so every page returned
     * here reports as downloaded whatever the parsed data said.
     */
    override fun parse(pageObj: Any?, page: Int): TemplatePage {
        var result = super.parse(pageObj, page)

        // Force Saved Pages as "Downloaded"
        result.setIsDownloaded(true)

        return result
    }


    override fun parseArticles(articlesObj: JSONArray?, templatePuzzles: List<TemplatePuzzle>?) {
        try {
            // Parses the articles array into template articles built with this parser's edition
            // GUID. The cast is unchecked, so individual elements can still be null.
            val fullArticles = mParserManager.parse(ListParser(TemplateArticleParser(mEditionGuid)), articlesObj, null) as List<TemplateArticle>?

            //If fullArticles contains articles add them to our local list and assign Corresponding Headlines
            if (fullArticles != null) {

                // Need to match up the headlines with the Article - Order of Array Matters!
                if(templatePuzzles != null && templatePuzzles.size == fullArticles.size) {
                    // Headlines are copied by index, so the i-th puzzle's display name goes to the
                    // i-th article. When the counts differ, for example 3 puzzles for 4 articles,
                    // no headline is set at all.
                    var i = 0
                    for(article in fullArticles){
                        article?.setHeadline(templatePuzzles[i].getDisplayName())
                        i++
                    }
                }

                (mResult as TemplatePage).setFullArticles(fullArticles)
            }
        }catch (e: Throwable){
            // Errors are reported rather than thrown, which leaves the page without full articles
            // if the failure happened before they were set.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

}
