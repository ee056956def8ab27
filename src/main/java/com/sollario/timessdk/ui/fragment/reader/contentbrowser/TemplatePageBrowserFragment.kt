package com.sollario.timessdk.ui.fragment.reader.contentbrowser

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.google.android.material.tabs.CustomTabLayout
import com.google.android.material.tabs.TabLayout
import com.sollario.configlib.model.StyleSettings
import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageBrowserPage
import com.sollario.reader_sdk.component.`object`.content.ReaderSection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateImage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import com.sollario.reader_sdk.fragment.pagebrowser.PSPageBrowserFragment
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.widget.carousel.TemplateCarouselView
import com.sollario.utilities.ColourUtils

import java.util.Locale

/**
 * The TemplatePageBrowserFragment is a browsable page container for templates.
 * Things which affect the UI are:
 * - Section tabs; these change colour as pages are browsed.
 * - Resizing of headlines.
 * - Displaying or hiding the page titles.
 * - Styling of the UI based on the template theme.
 *
 */
open class TemplatePageBrowserFragment : PSPageBrowserFragment<IBrowsable>(){

    protected open var mContentView: ViewGroup? = null
    protected open var mSubTitleTypeface: Typeface? = null
    protected open var mTitleTypeface: Typeface? = null
    protected open var applyHeadlineResizing: Boolean = true
    protected open var showPageTitle: Boolean = true

    protected open var mStyle: StyleSettings? = null

    /**
     * Configures the UI elements in the root layout for this fragment.
     *
     * @param view The root view.
     */
    override fun setupViews(view: View?) {
        super.setupViews(view)
        try {
            mContentView = view?.findViewById(R.id.pageBrowser_content)
            applyStyle()
        }catch(ex: Exception){ ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex)) }
    }


    /**
     * Loads the adapted pages into the image carousel and configure the tab separator positions to cater for different
     * length sections.
     */
    override fun loadContent(){
        try {
            if(mPages != null && mImageCarouselView != null){
                mImageCarouselView.setUsePageDisplayName(false)
                mImageCarouselView.setUsePageLabel(true)
                mImageCarouselView.setPopup(true)
                val imageCarouselView = mImageCarouselView as TemplateCarouselView
                imageCarouselView.setStyle(mStyle)
                imageCarouselView.setApplyHeadlineResize(applyHeadlineResizing)
                imageCarouselView.setShowPageTitles(showPageTitle)
                mSections?.apply {
                    // Each section after the first becomes a separator, so three sections starting
                    // on pages 1, 5 and 9 give separator indexes 4 and 8. A start page of 0 or
                    // below is clamped to index 0 instead of going negative.
                    imageCarouselView.separatorPositions = drop(1).map { section ->
                        var startPage = section.startPage -1 // -1 as we are dealing with element indexes rather than page numbers
                        if(startPage < 0){ startPage = 0 }
                        startPage
                    }
                }
            }
        }catch(ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
        // The base load runs even if the carousel setup above failed, so content still appears
        // without template styling.
        super.loadContent()
        try {
            // The first tab selection made while moving to a non-zero start page is suppressed.
            if(mStartPage > 0) {
                allowOnTabSelected = false
            }

            // This runs one second later, once the carousel has laid out its children. If there is
            // no child at mStartPage, nothing is focused.
            mImageCarouselView.postDelayed(Runnable {
                mImageCarouselView.getChildAt(mStartPage)?.also{viewpager->
                    viewpager.requestFocus()
                    viewpager.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null)
                    viewpager.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                }
            }, 1000)
        }catch (ex: Exception){ ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex)) }
    }

    /**
     *  Sets the appearance for a tab, updating the background colour.
     */
    override fun setTabAppearance(tab: TabLayout.Tab?, selected: Boolean) {
        super.setTabAppearance(tab, selected)
        try {
            val tabText = tab?.text as? String
            updateBackgroundColour(tabText)
        }catch (ex: Exception){ ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex)) }
    }

    /**
     * Gets the selected tabs typeface.
     * @return if this has been set (as part of style settings) then returns this. Else returns the value that the
     * base fragment would provide.
     */
    override fun getSelectedTabTypeface(): Typeface? {
        // The style's title font is used for the selected tab, falling back to the base typeface
        // when no style provided one.
        return mTitleTypeface ?: super.getSelectedTabTypeface()
    }

    /**
     * Gets the default tabs typeface.
     * @return if this has been set (as part of style settings) then returns this. Else returns the value that the
     * base fragment would provide.
     */
    override fun getDefaultTabTypeface(): Typeface? {
        // The style's subtitle font is used for unselected tabs, falling back to the base
        // typeface.
        return mSubTitleTypeface ?: super.getDefaultTabTypeface()
    }

    /**
     * Builds a PageBrowserPage object based on a browsable page.
     * @param page The page to convert.
     */
    override fun buildPageBrowserPage(page: IBrowsable): PageBrowserPage?{
        try {
            if(page is TemplatePage){
                val pageBrowserPage = PageBrowserPage()
                var url = page.thumbnailUrl
                pageBrowserPage.displayName = page.originalTemplateName
                val sdkManager = SdkManagerInstance.getInstance()
                val useLowResImages = sdkManager?.shouldUseLowResImages(page.editionGuid) ?: false

                // The original template name picks how the entry is labelled. Section-style
                // templates take the page's section name, and article or PDF templates take the
                // first full article's headline.
                when(pageBrowserPage.displayName){
                    "templateSection", "templateMultiArticles" -> pageBrowserPage.name = page.section
                    "templateArticle", "page_pdf", "replica_pdf_page" -> {
                        if(!page.fullArticles.isNullOrEmpty()) {
                            val article = page.fullArticles!![0]
                            //Get lead image. Check for lead asset
                            if (TextUtils.isEmpty(url)) {
                                when(article.leadAsset){
                                    is TemplateVideo -> {
                                        val video = article.leadAsset as TemplateVideo
                                        url = sdkManager?.checkAsset(useLowResImages, video.videoImageUrl, video.videoImageUrlSmall, page.editionGuid)
                                    }
                                    is TemplateImage -> {
                                        val image = article.leadAsset as TemplateImage
                                        url = sdkManager?.checkAsset(useLowResImages, image.image, image.imageSmall, page.editionGuid)
                                    }
                                }

                                if(TextUtils.isEmpty(url)) {
                                    //If no lead asset, but has other media then build URL off this
                                    val videos = article.videos
                                    val images = article.images
                                    if (!videos.isNullOrEmpty()) {
                                        url = sdkManager?.checkAsset(useLowResImages, videos[0].videoImageUrl, videos[0].videoImageUrlSmall, page.editionGuid)
                                    } else if (!images.isNullOrEmpty()) {
                                        url = sdkManager?.checkAsset(useLowResImages, images[0].image, images[0].imageSmall, page.editionGuid)
                                    }
                                }
                            }

                            if(!TextUtils.isEmpty(article.headline)){
                                pageBrowserPage.name = article.headline
                            } else if(!TextUtils.isEmpty(article.shortHeadline)){
                                pageBrowserPage.name = article.shortHeadline
                            }
                        }
                    }
                }

                // With no image found, a popup builds the page JPG endpoint from pageId. Otherwise
                // it uses iosPid only when present, and the URL stays empty if it is missing.
                if(TextUtils.isEmpty(url)){
                    val sdkManager = SdkManagerInstance.getInstance()
                    if(mIsPopup){
                        // toString() on a null endpoint, such as when no sdkManager is present, yields
                        // the text "null" instead of an empty URL.
                        url = sdkManager?.getReaderManager()?.endpointManager?.getPageJpgEndpoint(page.pageId, 0L).toString()
                    } else { // Check if have IOS page ID
                        if(!TextUtils.isEmpty(page.iosPid)) {
                            url = sdkManager?.getReaderManager()?.endpointManager?.getPageJpgEndpoint(page.iosPid, page.isEncrypted, 0L).toString()
                        } else { //else leave blank
                            url = ""
                        }
                    }
                }

                pageBrowserPage.url = url
                pageBrowserPage.isEncrypted = page.isEncrypted
                pageBrowserPage.number = page.pageNum

                return pageBrowserPage
            }
        }catch(ex: Exception){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }

        // Pages that are not TemplatePage, or that threw while being built, fall back to the base
        // implementation.
        return super.buildPageBrowserPage(page)
    }


    override fun handlePageChanged(page: Int) {
        super.handlePageChanged(page)
        try{
            // The base class is given a one-based page number here, so one is taken off to get the
            // position in mPages.
            val pageItem = getPageForPosition(page - 1)
            if(pageItem != null) {
                updateTabs(pageItem)
            }
        }catch(ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Finds the associated tab for a page being browsed.
     */
    override fun findTabForPage(page: IBrowsable?): TabLayout.Tab? {
        var tab: TabLayout.Tab? = null
        if(page != null){
            try {
                // indexOf gives -1 for a page not in mPages, which makes index 0 here. That still
                // matches any section whose start page is 0 or lower.
                var index = mPages.indexOf(page) + 1 // +1 as page numbers start from 1 (not zero)
                // Sections are scanned from last to first, so the first start page not above the
                // page number wins. With sections starting on pages 1, 5 and 9, page 6 maps to tab
                // 1. If no section matches, index stays as the page number and is used as a tab
                // index.
                for(i in mSections.indices.reversed()){
                    if(index >= mSections[i].startPage){
                        index = i
                        break
                    }
                }

                tab = mSectionTabs.getTabAt(index)
                // A non-String tab text makes this cast throw, and the error is reported. The tab
                // found so far is still returned.
                updateBackgroundColour(tab?.text as String?)
            }catch(ex: Throwable){
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
            }
        }

        return tab
    }

    /**
     * Updates the section tab and sets its background.
     */
    override fun updateTab(tabLayout: TabLayout.Tab?) {
        super.updateTab(tabLayout)
        try {
            updateTabBackground(tabLayout)
        }catch (ex: Exception){ ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex)) }
    }

    /**
     * Changes the background colour for the section tab to match that provided by the Config API.
     * @param sectionName The section name.
     */
    protected open fun updateBackgroundColour(sectionName: String?){
        try {
            // Only template editions carry section colours. For any other collection, or when
            // there are no sections, the tab background is left as it is.
            if(mPageCollection is TemplateEdition){
                (mPageCollection as TemplateEdition).templateSections?.takeIf { it.isNotEmpty() }?.also{ sections ->
                    val section = sections.firstOrNull{ it.name.equals(sectionName, true)}
                    section?.also{
                        if (!TextUtils.isEmpty(section.colour)) {
                            // Override background colour now to be our brand colour
                            mSectionTabs.setBackgroundColor(ColourUtils.convertRgbToColour(section.colour))
                        } else {
                            // A matched section with no colour and a name that matches no section
                            // both fall back to the default no-section colour.
                            mSectionTabs.setBackgroundColor(Color.parseColor(getString(R.string.defaults_tabs_noSection)))
                        }
                    } ?: run {
                        mSectionTabs.setBackgroundColor(Color.parseColor(getString(R.string.defaults_tabs_noSection)))
                    }
                }
            }
        }catch(ex: Throwable){ ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex)) }
    }

    /**
     * Updates the background resource for a given tab.
     * @param tabLayout The tab.
     */
    protected open fun updateTabBackground(tabLayout: TabLayout.Tab?){
        try{
            tabLayout?.view?.apply {
                background = ResourcesCompat.getDrawable(requireContext().resources, R.drawable.selector_tab_background_tint, null)
            }
        }catch(ex: Exception){ ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex)) }
    }

    /**
     * Converts all the characters in a given section name to uppercase when adding to the tab layout.
     *
     * @param section A section to return the name for.
     *
     * @return the section name, in uppercase characters.
     */
    override fun getTextForSectionTab(section: ReaderSection): String {
        // Locale.ROOT keeps the uppercasing the same on every device locale.
        return super.getTextForSectionTab(section).uppercase(Locale.ROOT)
    }

    override fun onIndexClickedListener(view: View?, index: Int) {
        super.onIndexClickedListener(view, index)
        try {
            // A negative or too-large index throws here, and the error is only reported.
            val page = mPages?.get(index)

            if(page is TemplatePage){
                // The background is set from the page's section name, not from tab text, so it
                // does not depend on how tab text is cased.
                updateBackgroundColour(page.section)
                updateTabs(page)
            }
        } catch(ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Use if this page browser is used and styling required (as some parameters come from Config Library).
     */
    protected open fun applyStyle(){
        try {
            // With no style set, the view keeps its layout defaults. setStyle calls this again
            // once a style arrives.
            mStyle?.also { style ->
                style.backgroundColor?.also { backgroundColour ->
                    if (!TextUtils.isEmpty(backgroundColour)) {
                        mContentView?.setBackgroundColor(Color.parseColor(backgroundColour))
                    }
                }

                // Fonts are loaded before the tab colours below, so the title and subtitle
                // typefaces are ready for the tab typeface getters.
                applyFonts(style)

                //Then get remaining properties
                style.toolbarConfig?.also { toolbarStyle ->
                    toolbarStyle.backgroundColor?.also { colourString ->
                        if (!TextUtils.isEmpty(colourString)) {
                            mJumpControlsView?.setBackgroundColor(Color.parseColor(colourString))
                            // The toolbar colour also covers the section tabs. Later calls to
                            // updateBackgroundColour replace it with the section's own colour.
                            mSectionTabs?.setBackgroundColor(Color.parseColor(colourString))
                        }
                    }
                }

                mStyle?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_TITLE)?.color?.also { colourString ->
                    if (!TextUtils.isEmpty(colourString)) {
                        // Tab text colours are changed only when both title and subtitle colours
                        // are non-empty. Subtitle is the normal colour and title is the selected
                        // colour.
                        mStyle?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_SUBTITLE)?.color?.also { subTitleColour ->
                            if (!TextUtils.isEmpty(subTitleColour)) {
                                // The text size is taken from the title font only, and applies
                                // only when the tabs are a CustomTabLayout.
                                mStyle?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_TITLE)?.size?.also { fontSize ->
                                    (mSectionTabs as? CustomTabLayout)?.updateTextSize(fontSize.toFloat())
                                }

                                mSectionTabs?.setTabTextColors(ColourUtils.convertRgbToColour(mStyle?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_SUBTITLE)?.color), ColourUtils.convertRgbToColour(mStyle?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_TITLE)?.color))
                            }
                        }
                    }
                }
            }
        }catch(ex: Throwable){ ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex)) }
    }

    /**
     * Applies the fonts (if present) for the styling for this fragment.
     */
    protected open fun applyFonts(styleSettings: StyleSettings) {
        try {
            val sdkManager = SdkManagerInstance.getInstance()
            mPrimaryFont = sdkManager?.getReaderManager()?.stylingManager?.getFont(styleSettings.fontMap?.get(TemplateConsts.TemplateFonts.FONT_HEADLINE)?.name)
            mSecondaryFont = sdkManager?.getReaderManager()?.stylingManager?.getFont(styleSettings.fontMap?.get(TemplateConsts.TemplateFonts.FONT_SUBHEADLINE)?.name)
            mTitleTypeface = sdkManager?.getReaderManager()?.stylingManager?.getFont(styleSettings.fontMap?.get(TemplateConsts.TemplateFonts.FONT_TITLE)?.name)
            mSubTitleTypeface = sdkManager?.getReaderManager()?.stylingManager?.getFont(styleSettings.fontMap?.get(TemplateConsts.TemplateFonts.FONT_SUBTITLE)?.name)
        }catch (ex: Exception){ ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex)) }
    }

    /**
     * Bundle entries:
     * - arg_pagenum: initial page to load.
     */
    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        args?.apply{
            try {
                if(containsKey("arg_pagenum")){
                    // A value that is not an Int throws on this cast, and the error is reported,
                    // so mStartPage keeps its previous value.
                    mStartPage = get("arg_pagenum") as Int
                }
            }catch(ex: Throwable){
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.ps_template_pagebrowser_fragment
    }

    fun setApplyHeadlineResize(apply: Boolean){
       // The value is saved so that loadContent can apply it later. The carousel, if it already
       // exists, is updated now.
       applyHeadlineResizing = apply
        (mImageCarouselView as? TemplateCarouselView)?.setApplyHeadlineResize(apply)
    }

    fun setStyle(style: StyleSettings?){
        mStyle = style
        try {
            (mImageCarouselView as? TemplateCarouselView)?.setStyle(mStyle)
            val sdkManager = SdkManagerInstance.getInstance()
            // Only the secondary font is refreshed here. applyStyle then calls applyFonts, which
            // resets all four fonts when a style is present.
            mSecondaryFont = sdkManager?.getReaderManager()?.stylingManager?.getFont(style?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_SUBHEADLINE)?.name)
            applyStyle()
        }catch (ex: Throwable){ ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex)) }
    }

    fun setShowPageTitles(show: Boolean){
        // The value is saved for loadContent and also passed straight to an existing carousel.
        showPageTitle = show
        (mImageCarouselView as? TemplateCarouselView)?.setShowPageTitles(show)
    }
}
