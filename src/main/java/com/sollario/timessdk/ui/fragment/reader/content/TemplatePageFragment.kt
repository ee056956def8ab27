/*
 * Renders a reader page from an HTML template stored as the page's UTF-8 bytes, or loads the page
 * URL directly when its content type is "webview", inside a child TemplateWebViewFragment. Control
 * runs loadWebView, then loadArticles (articles already on the page, or a database query), then
 * the debounced loadTemplate, whose runnable runs renderContents on PSThreadManager.
 * renderContents fills placeholders and hands off to renderSectionContents or
 * renderArticleContents, and the generated HTML reaches createWebViewFragment through the
 * listener. mHtmlTemplate is the one working copy every step rewrites in place, and mImagesLoading
 * counts pending image work so article output completes only at zero.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation
import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.R
import com.sollario.reader_sdk.ReaderManager.reportError
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.PSDataHolder
import com.sollario.reader_sdk.component.listener.LoadingCallback
import com.sollario.reader_sdk.component.listener.TemplateGenerationListener
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ContentException.Reason.EXCEPTION
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.SimpleContent
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticleStub
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateImage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePuzzle
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.reader_sdk.component.viewholders.ErrorCardVH
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment
import com.sollario.reader_sdk.util.Consts
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.viewholder.TemplatePageErrorViewHolder
import com.sollario.timessdk.util.IContentDelegate
import com.sollario.utilities.NetworkUtils
import java.util.concurrent.atomic.AtomicInteger
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds on PopupPageFragment, from which mHandler, mWebViewContainer, mWebViewFragment,
 * mEditionGuid, mRootView and the orientation fields come. Subclasses can replace the open steps
 * (loadArticles, loadTemplate, renderContents, downloadArticleImage, handleArticleSelected, the
 * gallery icons), while placeholder filling and fragment wiring stay in this class.
 */
open class TemplatePageFragment : PopupPageFragment() {
    companion object {
        /**
         * Source tag for the ContentException reports raised here; the image-decoding path in
         * downloadArticleImage reports under PopupPageFragment.TAG instead.
         */
        private val TAG: String = "TemplatePageFragment"
    }

    //Fragment params
    protected var mTemplatePage: TemplatePage? = null
    /**
     * Articles whose values fill the template; the article at index i fills the placeholders
     * numbered i + 1. Set either from the page's full articles or from the database callback in
     * loadArticles.
     */
    protected var mArticles: List<TemplateArticle>? = null
    /**
     * Obtained in doPostOnCreate from SdkManagerInstance; every use goes through ?. so content,
     * image, action, courier and sharing calls are skipped while it is null.
     */
    protected var mReaderManager: IReaderManager? = null
    /**
     * Supplies the edition whose GUID sharePage passes to checkAsset for the share image.
     */
    var mDelegate: IContentDelegate? = null
    /**
     * Set by renderContents when the template text contains "multiColumn"; it chooses
     * renderArticleContents over renderSectionContents, decides whether "<br />" is stripped from
     * headlines, and is passed to the web view fragment.
     */
    protected var isMultiColumn = false
    /**
     * Set by renderContents; it picks the headline preference, the style block injected by
     * renderSectionContents and the scrolling flag given to the web view fragment.
     */
    protected var isScrolling = false
    protected var bylineImageTemplate = false
    /**
     * Fixed at true, so every image branch guarded by it runs.
     */
    protected val loadImages = true
    /**
     * Creation time in milliseconds, set in onCreate; the debug logs print the elapsed time from
     * it at each loading stage.
     */
    protected var timeStamp: Long = 0
    /**
     * Text scale written into {{fontsize}} as its Float string ("1.05" by default) and mapped by
     * TemplateConsts.TemplateTextSize.sizeToName for {{fontsizename}}.
     */
    protected var mCurrentTextSize: Float = 1.05f
    /**
     * Count of image operations started but not finished: incremented before each download or
     * replaceImageUrl call, decremented when it completes or fails, and reset to 0 at the start of
     * each render. Article JSON is finished, and section HTML delivered, only when it reads 0.
     */
    protected val mImagesLoading = AtomicInteger()

    /**
     * Working copy of the page HTML, decoded from the page bytes and rewritten in place by each
     * substitution; while it is null every ?.replace leaves it null.
     */
    protected var mHtmlTemplate: String? = null

    /**
     * Runs on a PSThreadManager thread through submitLoadTemplate. It rebuilds mHtmlTemplate from
     * the raw page bytes on every run, so placeholders filled by an earlier pass are present
     * again, then fetches the edition and starts renderContents, whose generated HTML goes to
     * createWebViewFragment.
     */
    protected var loadTemplate: Runnable = Runnable {
        try {
            // Skips all work once the fragment is detached, since this runs after a delay and may
            // arrive after the fragment has been removed.
            if (this.isAdded()) {
                Log.d("Jordan", "$timeStamp Time to loadTemplate: "+(System.currentTimeMillis()-timeStamp))
                var mEdition: TemplateEdition? = null;
                // Only ByteArray content is rendered; null or any other content leaves the page
                // untouched.
                val pageBytes = mTemplatePage?.getPageContent()?.content
                if (pageBytes is ByteArray) {
                    mHtmlTemplate = String(pageBytes, Charsets.UTF_8)

                    mHtmlTemplate?.takeIf {it.contains("onclick=\"read()\"")}?.let{ mHtmlTemplate  = mHtmlTemplate?.replace("onclick=\"read()\"", "onclick=\"window.location = 'infinity://TEXTTOSPEECH'\"")}

                    // injectTextSizeCallbacks returns the new template text, which replaces the
                    // working copy before any placeholder is filled.
                    mHtmlTemplate = injectTextSizeCallbacks(mHtmlTemplate)
                    // The edition comes from the shared PSDataHolder under "arg_edition"; when it
                    // is absent or of another type, mEdition stays null and the edition
                    // placeholders are filled with empty strings.
                    val data: Any? = PSDataHolder.getInstance().getData("arg_edition")
                    if (data is TemplateEdition) {
                        mEdition = data
                    }else if(Consts.isDebug){
                        Exception("NoTemplateEdition").printStackTrace()
                    }

                    // The lambda is the TemplateGenerationListener; its page and content arguments
                    // are what finishArticleLoading or renderSectionContents pass to
                    // templateGenerated.
                    renderContents(mEdition) { page: TemplatePage, renderedContent: String ->
                        try {
                            //Create the fragment to load the rendered content
                            createWebViewFragment(page, renderedContent)

                        } catch (th: Throwable) {
                            reportError(ContentException(EXCEPTION, TAG, th))
                        }
                    }
                }
            }else if(Consts.isDebug){
                Exception("NotAdded()").printStackTrace()
            }
        } catch (th: Throwable) {
            // Any failure in decoding or setup is reported as an EXCEPTION ContentException
            // instead of being thrown on the worker thread.
            reportError(ContentException(EXCEPTION, TAG, th))
        }
    }

    /**
     * Image descriptions collected by downloadArticleImage across all articles of one render;
     * replaced by a new array at the start of each render and attached to the article JSON as
     * "images".
     */
    protected var mImageArray = JSONArray();

    /**
     * Cleared in setupViews and on orientation change, then passed to renderSectionContents as the
     * container width and height.
     */
    protected var mContainerWidth = 0
    protected var mContainerHeight = 0

    /**
     * After the superclass shows the card, debug options for the exception are added when the
     * holder is the TemplatePageErrorViewHolder built by createErrorCardVH.
     */
    override fun showErrorCard(ce: ContentException) {
        super.showErrorCard(ce)
        try {
            if (mErrorCardVH is TemplatePageErrorViewHolder) {
                (mErrorCardVH as TemplatePageErrorViewHolder).showDebugOptions(ce)
            }
        }catch (th: Throwable){
            reportError(ContentException(EXCEPTION, TAG, th))
        }
    }

    /**
     * Supplies the TemplatePageErrorViewHolder that showErrorCard checks for; the refresh and
     * dismiss listeners pass straight through.
     */
    override fun createErrorCardVH(
        parent: ViewGroup,
        onRefreshClicked: View.OnClickListener?,
        onDismissClicked: View.OnClickListener?
    ): ErrorCardVH {
        return TemplatePageErrorViewHolder(parent, onRefreshClicked, onDismissClicked)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Taken before super.onCreate so the elapsed times in the timing logs include the
        // superclass setup.
        timeStamp=System.currentTimeMillis()
        super.onCreate(savedInstanceState)
    }

    override fun doPostOnCreate(isInitalized: Boolean) {
        super.doPostOnCreate(isInitalized)
        val sdkManager = SdkManagerInstance.getInstance()
        mReaderManager = sdkManager?.getReaderManager()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            // Acts only when the orientation really differs from mPreviousOrientation, so
            // configuration changes that keep the orientation do nothing here.
            if (mPreviousOrientation != newConfig.orientation) {
                // The stored size belongs to the old orientation, so it is cleared and the
                // container's aspect ratio reapplied for the new one.
                mContainerWidth = 0
                mContainerHeight = 0
                updateContentRatio()

                // Only pages with templateName "templateArticle" are re-rendered; other templates
                // keep their rendered HTML and only get the new ratio.
                if (mTemplatePage?.templateName.equals("templateArticle")) {
                    if (mWebViewFragment is TemplateWebViewFragment) {
                        (mWebViewFragment as TemplateWebViewFragment).hideDotProgress()
                    }
                    // Dropping the reference makes createWebViewFragment take a fresh
                    // webViewFragment and attach its load, content and interaction listeners
                    // again.
                    mWebViewFragment = null
                    showProgressBar(false)
                     // Queues a debounced full rebuild; the runnable decodes the page bytes again,
                     // so the template is filled from scratch.
                     loadTemplate()
                }
            }
        }catch (th: Throwable){
            reportError(ContentException(EXCEPTION, TAG, th))
        }
    }

    override fun setupViews(rootView: View) {
        super.setupViews(rootView)
        // Each new view hierarchy starts with no recorded container size.
        mContainerWidth = 0
        mContainerHeight = 0
    }

    override fun loadPageContent(
        content: PageGroup,
        contentListener: IContentManager.IContentListener<PageGroup>
    ) {
        Log.d("Jordan", "$timeStamp Time to loadPageContent: "+(System.currentTimeMillis()-timeStamp))

            //Determine type by value stored in page content - webview/web/internal
            if (content.page.contentType.equals("webview")) {
                loadWebView(content)
            } else {
                // Every content type other than "webview" uses the superclass loading path
                // unchanged.
                super.loadPageContent(content, contentListener)
            }

    }

    /**
     * Handles template pages in two ways and returns early from both: byte content with article
     * stubs starts loadArticles, and a "webview" page without byte content passes its URL as the
     * content. Every other case, including a thrown error, falls through to super.loadWebView.
     */
    override fun loadWebView(content: PageGroup) {
        try {
            Log.d("Jordan", "$timeStamp Time to loadWebView: "+(System.currentTimeMillis()-timeStamp))

            if (usable()) {
                val details: BaseReaderPage? = content.page
                if (details is TemplatePage) {
                    // Stored before branching, because loadArticles, renderContents, the fragment
                    // listeners and the sharing code all read this page.
                    mTemplatePage = details

                    //Retrieve the templatePage contening layout details etc
                    if (details.pageContent is ByteContent) {
                        //Load Articles for template into memory if template conatianer
                        if (mTemplatePage?.articles != null) {
                            //Retrieve articles
                            loadArticles()
                            // Returning skips super.loadWebView; the web view is created later,
                            // once the template has been rendered.
                            return
                        }else if(Consts.isDebug){
                            Exception("NoArticles()").printStackTrace()
                        }
                    } else if (details.contentType
                            .equals("webview")
                    ) {
                        //Move value from url to content
                        val externalUrl = details.url
                        // For an external page the URL string itself is passed as the content
                        // argument, so courierManager carries the URL rather than rendered HTML.
                        createWebViewFragment(details, externalUrl)
                        return
                    } else if(Consts.isDebug){
                        Exception("PageContentNotBytes()").printStackTrace()
                    }
                }else if(Consts.isDebug){
                    Exception("NoWebViewInLoadWebView()").printStackTrace()
                }
            }else if(Consts.isDebug){
                Exception("NotAdded()").printStackTrace()
            }
        }catch (th: Throwable){
            reportError(ContentException(EXCEPTION, TAG, th))
        }

        // Reached when no template branch returned: a non-template page, byte content without
        // articles, content that is neither bytes nor "webview", an unusable fragment, or an
        // exception.
        super.loadWebView(content)
    }

    /**
     * Fills mArticles and then calls loadTemplate. Full articles already on the page are used
     * directly; otherwise the stubs' article GUIDs are looked up through contentManager and the
     * result arrives asynchronously in the callback.
     */
    protected open fun loadArticles(){
        try{
            if (this.isAdded()) {
                if (mTemplatePage != null) {
                    Log.d(
                        "Jordan",
                        "[" + mTemplatePage?.getSection() + "]" + timeStamp + " Time to loadArticles: " + (System.currentTimeMillis() - timeStamp)
                    )
                    if (mTemplatePage?.fullArticles != null) {
                        mArticles = mTemplatePage?.getFullArticles()
                        loadTemplate()
                    } else {
                        // Collects the GUIDs in stub order; a null stub list yields an empty query
                        // list.
                        val articleIds = ArrayList<String>()
                        if (mTemplatePage?.getArticles() != null) {
                            for (article in mTemplatePage?.getArticles()!!) {
                                articleIds.add(article.articleGuid)
                            }
                        }
                        articleIds.trimToSize()

                        mReaderManager?.contentManager?.getTemplateArticlesFromDb(articleIds, ContentOptions(),
                            object :
                                IContentManager.IContentListListener<List<TemplateArticle>> {
                                // A null result renders nothing and a failure is only reported, so
                                // in both cases loadTemplate is not called.
                                override fun deliverContent(templateArticles: List<TemplateArticle>?) {
                                    try {
                                        if (templateArticles != null) {
                                            mArticles = templateArticles
                                            loadTemplate()
                                        }else if(Consts.isDebug) {
                                            Exception("NoArticles()").printStackTrace()
                                        }
                                    }catch (th: Throwable){
                                        reportError(ContentException(EXCEPTION, TAG, th))
                                    }
                                }

                                override fun failed(ex: ContentException) {
                                    reportError(ex)
                                }
                            })
                    }
                }else if(Consts.isDebug) {
                    Exception("NoTemplatePage()").printStackTrace()
                }
            }else if(Consts.isDebug){
                Exception("NotAdded()").printStackTrace()
            }
        }catch (th: Throwable){
            reportError(ContentException(EXCEPTION, TAG, th))
        }
    }

    /**
     * Moves the loadTemplate runnable onto a PSThreadManager thread; it is held in a field so
     * loadTemplate can remove a pending post of this same instance.
     */
    private val submitLoadTemplate = Runnable { PSThreadManager.getInstance().submit(loadTemplate) }

    /**
     * Debounces rendering: each call cancels any pending post and schedules a new one 333 ms
     * later, so calls arriving within that window, such as loadArticles followed by an orientation
     * change, produce one render. With a null mHandler nothing is scheduled.
     */
    protected open fun loadTemplate() {
        try {
            mHandler?.removeCallbacks(submitLoadTemplate)
            mHandler?.postDelayed(submitLoadTemplate, 333)
        }catch (th: Throwable){
            reportError(ContentException(EXCEPTION, TAG, th))
        }
    }

    /**
     * Waits another 333 ms on the web view container's queue, applies the aspect ratio there, then
     * fills the template on a PSThreadManager thread. The pass replaces edition, per-article,
     * section, page number, section-page, colour and text-size placeholders, then hands over to
     * renderArticleContents for multi-column templates or renderSectionContents otherwise, passing
     * the listener along.
     */
    protected open fun renderContents(
        edition: TemplateEdition?,
        listener: TemplateGenerationListener?,
    ) {
        try{
            if (this.isAdded()) {
                mWebViewContainer.postDelayed({
                updateContentRatio()
                PSThreadManager.getInstance().submit(Runnable {
                // Each render starts with no pending image work and an empty image list, because
                // both are shared by the whole pass.
                mImagesLoading.set(0)
                mImageArray = JSONArray()

                var section = mTemplatePage?.section
                // A null article list gives zero iterations, leaving every numbered article
                // placeholder in the template.
                val articleCount = if (mArticles == null) 0 else mArticles!!.size
                // Low-resolution flag for this edition, false when the SDK manager is absent; it
                // is passed to every checkAsset call.
                val isLowRes = SdkManagerInstance.getInstance()?.shouldUseLowResImages(mEditionGuid) ?:false

                var editionName = edition?.name ?: ""
                // String.replace replaces every occurrence, so each placeholder here and below is
                // filled wherever it appears; a null edition fills the edition placeholders with
                // empty strings, and editionName is reused for each following value.
                mHtmlTemplate = mHtmlTemplate?.replace("{{{Edition.Name}}}", editionName)
                mHtmlTemplate = mHtmlTemplate?.replace("{{{EditionDate}}}", editionName)

                editionName = edition?.getDateMode() ?: ""
                mHtmlTemplate = mHtmlTemplate?.replace("{{{AMPM}}}", editionName)

                //Set the page header
                editionName = edition?.date ?: ""
                mHtmlTemplate = mHtmlTemplate?.replace("{{{Page.Title}}}", editionName)

                isMultiColumn = mHtmlTemplate?.contains("multiColumn") ?:false
                // Scrolling layout is chosen by the template marker "isScrolling", or for a
                // "templateSection" page whose section is "puzzles" in any letter case; the
                // section here is still the page's own, before any article fallback below.
                isScrolling = if (mHtmlTemplate?.contains("isScrolling") ?:false) true else "puzzles".equals(
                    section,
                    true
                ) && mTemplatePage?.templateName.equals(
                    "templateSection"
                )
                bylineImageTemplate = mHtmlTemplate?.contains("bylineImageTemplate") ?:false

                // Multi-column templates strip "<br />" from headlines; otherwise both replace
                // arguments are empty, and replacing an empty string with an empty string leaves
                // the headline unchanged.
                val headlineLineBreak = if (isMultiColumn) "<br />" else ""
                // Becomes true once an article supplies its own colour, which stops the page-level
                // colour fallback after the loop.
                var applyGenericSectionColour = false

                // The article at index i fills placeholders numbered i + 1, so the first article
                // (i = 0) fills {{{Articles.Headline.1}}}, {{{Articles.Image.1}}} and so on.
                for (i in 0 until articleCount) {
                    val article = mArticles!![i]
                    // A page without its own section takes the first non-empty article section
                    // name; later articles do not override it.
                    if (section == null) {
                        if (article != null) {
                            if (article.sectionName != null && article.sectionName.length > 0) {
                                section = article.sectionName
                            }
                        }
                    }

                    var headline =
                        if (article == null) "" else article.shortHeadline
                    // The first article with a colour replaces every "lightseagreen" in the
                    // template with an rgb value, so sectionColour "0,128,255" gives
                    // "rgb(0,128,255)". Later articles find no such text left, so only the first
                    // colour takes effect.
                    if (!TextUtils.isEmpty(article?.sectionColour)) {
                        val section_colour = "rgb(" + article?.sectionColour + ")"
                        mHtmlTemplate = mHtmlTemplate?.replace("lightseagreen", section_colour)
                        applyGenericSectionColour = true
                    }

                    // Caption and credit placeholders come from the article's first image and are
                    // emptied when it has no images.
                    val hasImage = (article != null) && article.images != null && article.images.size > 0
                    if(hasImage){
                        val caption = article!!.images[0].imageCaption
                        mHtmlTemplate = mHtmlTemplate?.replace(
                            "{{{Articles.ImageCaption." + (i + 1) + "}}}",
                            caption
                        )

                        val credit = article.images[0].imageCopyright
                        mHtmlTemplate = mHtmlTemplate?.replace(
                            "{{{Articles.ImageCredit." + (i + 1) + "}}}",
                            credit
                        )
                    }else{
                        mHtmlTemplate = mHtmlTemplate?.replace(
                            "{{{Articles.ImageCaption." + (i + 1) + "}}}",
                            ""
                        )
                        mHtmlTemplate = mHtmlTemplate?.replace(
                            "{{{Articles.ImageCredit." + (i + 1) + "}}}",
                            ""
                        )
                    }


                    //Pick the headline to show
                    headline = if (!isScrolling) {
                        // Paged templates prefer the short headline and fall back to the full one;
                        // scrolling templates prefer the full headline and fall back to the short
                        // one. The Headline and ShortHeadline placeholders then both receive the
                        // same chosen text.
                        if (TextUtils.isEmpty(headline)) if (article == null) "" else article.headline else headline
                    } else {
                        if (!TextUtils.isEmpty(article?.headline)) article?.headline else headline
                    }

                    mHtmlTemplate = mHtmlTemplate?.replace(
                        "{{{Articles.Headline." + (i + 1) + "}}}",
                        headline?.replace(headlineLineBreak, "") ?: ""
                    )
                    mHtmlTemplate = mHtmlTemplate?.replace(
                        "{{{Articles.ShortHeadline." + (i + 1) + "}}}",
                        headline?.replace(headlineLineBreak, "") ?: ""
                    )

                    // A null description, label, byline or subheadline fills its placeholder with
                    // an empty string.
                    val description =
                        article?.description ?: ""
                    mHtmlTemplate = mHtmlTemplate?.replace(
                        "{{{Articles.Description." + (i + 1) + "}}}",
                        description
                    )

                    val label = article?.label ?: ""
                    mHtmlTemplate = mHtmlTemplate?.replace("{{{Articles.Label." + (i + 1) + "}}}", label)

                    val author = article?.byline ?: ""
                    mHtmlTemplate = mHtmlTemplate?.replace("{{{Articles.Author." + (i + 1) + "}}}", author)

                    val subheading =
                        article?.subHeadline ?: ""
                    mHtmlTemplate = mHtmlTemplate?.replace(
                        "{{{Articles.SubHeadline." + (i + 1) + "}}}",
                        subheading
                    )
                    // One article with drop caps disabled renames the first-letter selectors for
                    // the whole page, so those CSS rules target "disableddescription" instead of
                    // "description"; the double-colon form is rewritten to the single-colon form.
                    if (article?.isDropcapsDisabled ?: false) {
                        mHtmlTemplate = mHtmlTemplate?.replace(
                            "description:first-letter",
                            "disableddescription:first-letter"
                        )?.replace(
                            "description::first-letter",
                            "disableddescription:first-letter"
                        )?.replace(
                            "description p:first-of-type::first-letter",
                            "disableddescription p:first-of-type::first-letter"
                        )
                    }


                    //Obtain Image
                    val leadAsset = article?.leadAsset
                    // img stays empty when the lead asset is neither an image nor a video, and the
                    // crop variables stay null unless the asset has crops.
                    var img: String? = ""
                    var imgCrop11: String? = null
                    var imgCrop23: String? = null
                    var imgCrop32: String? = null
                    val caption: String
                    // For an image lead asset, checkAsset receives the full and small URLs with
                    // the low-resolution flag and edition GUID, and its result is this article's
                    // image URL; each crop goes through the same call.
                    if (leadAsset != null && leadAsset is TemplateImage) {
                        img = SdkManagerInstance.getInstance()?.checkAsset(
                                isLowRes,
                                leadAsset.image,
                                leadAsset.imageSmall,
                                edition?.editionGuid
                            )
                        // The lead asset's caption fills {{{Articles.Caption.n}}}, separate from
                        // the first-image caption used for ImageCaption above.
                        caption = leadAsset.imageCaption ?: ""
                        mHtmlTemplate = mHtmlTemplate?.replace(
                            "{{{Articles.Caption." + (i + 1) + "}}}",
                            caption
                        )

                        if (Uri.parse(img) !=
                            null
                        ) {
                            val crops = leadAsset.crops
                            imgCrop11 = crops?.crop11?.let {
                                SdkManagerInstance.getInstance()?.checkAsset(
                                    isLowRes,
                                    it.url,
                                    it.urlSmall,
                                    edition?.editionGuid
                                )
                            }
                            imgCrop23 = crops?.crop23?.let {
                                SdkManagerInstance.getInstance()?.checkAsset(
                                    isLowRes,
                                    it.url,
                                    it.urlSmall,
                                    edition?.editionGuid
                                )
                            }
                            imgCrop32 = crops?.crop32?.let {
                                SdkManagerInstance.getInstance()?.checkAsset(
                                    isLowRes,
                                    it.url,
                                    it.urlSmall,
                                    edition?.editionGuid
                                )
                            }
                        }
                    } else if (leadAsset != null && leadAsset is TemplateVideo) {
                        // A video lead asset uses its preview image URLs and video caption, and
                        // takes crops only when a crops object exists.
                        img = SdkManagerInstance.getInstance()?.checkAsset(
                                isLowRes,
                                leadAsset.videoImageUrl,
                                leadAsset.videoImageUrlSmall,
                                edition?.editionGuid
                            )
                        caption = leadAsset.videoCaption ?: ""
                        mHtmlTemplate = mHtmlTemplate?.replace(
                            "{{{Articles.Caption." + (i + 1) + "}}}",
                            caption
                        )

                        if (Uri.parse(img) != null) {
                            //Crop Images
                            val crops = leadAsset.crops

                            if (crops != null) {
                                imgCrop11 = crops.crop11?.let {
                                    SdkManagerInstance.getInstance()?.checkAsset(
                                        isLowRes,
                                        it.url,
                                        it.urlSmall,
                                        edition?.editionGuid
                                    )
                                }
                                imgCrop23 = crops.crop23?.let {
                                    SdkManagerInstance.getInstance()?.checkAsset(
                                        isLowRes,
                                        it.url,
                                        it.urlSmall,
                                        edition?.editionGuid
                                    )
                                }
                                imgCrop32 = crops.crop32?.let {
                                    SdkManagerInstance.getInstance()?.checkAsset(
                                        isLowRes,
                                        it.url,
                                        it.urlSmall,
                                        edition?.editionGuid
                                    )
                                }
                            }


                        }
                    } else {
                        // Without an image or video lead asset the caption placeholder is emptied,
                        // and the Image placeholder below receives an empty string.
                        mHtmlTemplate = mHtmlTemplate?.replace(
                            "{{{Articles.Caption." + (i + 1) + "}}}",
                            ""
                        )
                    }

                    // Crop placeholders are handled only when the template uses any. An absent
                    // crop leaves its placeholder in place: crop23 falls back to crop11 and crop32
                    // to crop23. With only crop11 present, ImageCrop11 is filled, ImageCrop23 and
                    // ImageCrop32 stay, and imgCrop32 ends up holding the crop11 URL.
                    val contains = mHtmlTemplate?.contains("{{{Articles.ImageCrop") ?:false
                    if (contains) {
                        if (imgCrop11 != null) {
                            mHtmlTemplate = mHtmlTemplate?.replace(
                                "{{{Articles.ImageCrop11." + (i + 1) + "}}}",
                                imgCrop11
                            )
                        }

                        if (imgCrop23 != null) {
                            mHtmlTemplate = mHtmlTemplate?.replace(
                                "{{{Articles.ImageCrop23." + (i + 1) + "}}}",
                                imgCrop23
                            )
                        } else {
                            imgCrop23 = imgCrop11
                        }

                        if (imgCrop32 != null) {
                            mHtmlTemplate = mHtmlTemplate?.replace(
                                "{{{Articles.ImageCrop32." + (i + 1) + "}}}",
                                imgCrop32
                            )
                        } else {
                            imgCrop32 = imgCrop23
                        }

                        if (loadImages && imgCrop32 != null) {
                            // The increment is undone at once by replaceImageUrl, so the counter
                            // is left as it was.
                            mImagesLoading.incrementAndGet()
                            replaceImageUrl(imgCrop32, listener)
                        }
                    }

                    //Set the article landing image

                    if (loadImages) {
                        // The Image placeholder receives img, or an empty string when checkAsset
                        // returned null; this increment is again balanced by replaceImageUrl.
                        mImagesLoading.incrementAndGet()
                        mHtmlTemplate = mHtmlTemplate?.replace(
                            "{{{Articles.Image." + (i + 1) + "}}}",
                            if ((img == null)) "" else img
                        )
                        replaceImageUrl(img, listener)
                    }
                }

                //show section name without numbers
                mHtmlTemplate = mHtmlTemplate?.replace("{{{Articles.Section.}}}", section ?:"")


                //Added show page number
                if (mTemplatePage?.pageNum ?: 0 > -1) {
                    mHtmlTemplate = mHtmlTemplate?.replace(
                        "{{{Articles.PageNumber}}}",
                        mTemplatePage?.pageNum.toString()
                    )
                }

                val sectionFirstPageValue: String
                val templateClassName: String
                // Pages marked NONE get empty class names. Other section pages get
                // "first-in-section" and a header height of 80 for platformId 3 or 120 otherwise,
                // and FIRST_EVER pages also get the "showLogo" header class and "first-page".
                if (mTemplatePage?.isSectionPage != TemplatePage.SECTION_PAGE.NONE) {
                    if (mTemplatePage?.isSectionPage == TemplatePage.SECTION_PAGE.FIRST_EVER) {
                        //Add class sowing header value
                        mHtmlTemplate = mHtmlTemplate?.replace("{{{Edition.Showheader}}}", "showLogo")
                        sectionFirstPageValue = "first-page"
                    } else {
                        sectionFirstPageValue = ""
                    }


                    //Show Section image as header
                    mHtmlTemplate = mHtmlTemplate?.replace(
                        "{{{Page.HeaderHeight}}}",
                        if ((mTemplatePage?.platformId == 3)) "80" else "120"
                    )
                    templateClassName = "first-in-section"
                } else {
                    sectionFirstPageValue = ""
                    templateClassName = ""
                }

                mHtmlTemplate = mHtmlTemplate?.replace(
                    "{{{Template.ClassNames}}}",
                    templateClassName
                )
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "{{{Template.SectionFirstPage}}}",
                    sectionFirstPageValue
                )

                // Falls back to the page-level colour only when no article supplied one, in the
                // same rgb form.
                if (!applyGenericSectionColour) {
                    val section_colour = "rgb(" + mTemplatePage?.sectionColour + ")"
                    mHtmlTemplate = mHtmlTemplate?.replace("lightseagreen", section_colour)
                }

                //Update text sizes
                mHtmlTemplate = mHtmlTemplate?.replace("{{fontsize}}", mCurrentTextSize.toString())
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "{{fontsizename}}",
                    TemplateConsts.TemplateTextSize.sizeToName(mCurrentTextSize)
                )

                // Single-column templates are finished in renderSectionContents with the recorded
                // container size; multi-column templates get per-article JSON built in
                // renderArticleContents.
                if (!isMultiColumn) {
                    renderSectionContents(mContainerWidth, mContainerHeight, listener)
                }else {
                    renderArticleContents(listener, edition)
                }
                })
                }, 333)
            }else if (Consts.isDebug) {
                Exception("NotAdded()").printStackTrace()
            }
        }catch (th: Throwable){
            reportError(ContentException(EXCEPTION, TAG, th))
        }
    }


    /**
     * Only decrements mImagesLoading; every caller increments it immediately before, so each call
     * leaves the counter where it started.
     */
    protected fun replaceImageUrl(imageUrl: String?, listener: TemplateGenerationListener?){
        mImagesLoading.decrementAndGet()
    }

    /**
     * Builds one JSON object per article with headline, description, standfirst and byline, then
     * starts a download for the lead asset and for each non-lead video and image, each adding one
     * to mImagesLoading. An article whose downloads leave nothing pending is finished at once with
     * empty video and gallery flags; otherwise the last download to finish calls
     * finishArticleLoading. Returns mHtmlTemplate before the downloads complete.
     */
    protected fun renderArticleContents(listener: TemplateGenerationListener?, edition: TemplateEdition?):String?{
        try{
            if (this.isAdded()) {
                if (mArticles != null && mArticles!!.size > 0) {
                    val articleCount = mArticles!!.size
                    // Gallery icons are base64 PNG data; the defaults here are empty, which leaves
                    // the "video" and "imageGallery" flags as empty strings.
                    val videoIcon = obtainBase64VideoGalleryIcon() ?: ""
                    val imageIcon = obtainBase64ImageGalleryIcon() ?: ""
                    val isLowRes = SdkManagerInstance.getInstance()?.shouldUseLowResImages(mEditionGuid)?:false
                    for (i in 0 until articleCount) {
                        val article = mArticles!![i]
                        val videos = mArticles!![i].videos
                        val images = mArticles!![i].images

                        // Prefers the full headline over the short one, the same order as
                        // scrolling templates in renderContents.
                        val headline =
                            if (!TextUtils.isEmpty(mArticles!![i].headline)) mArticles!![i].headline else mArticles!![i].shortHeadline
                        val subheadline = mArticles!![i].subHeadline ?: ""
                        val contents = JSONObject()
                        // Text placed in the JSON has "<br />" (headline only) and newlines
                        // removed and double quotes turned into single quotes; for example Say
                        // "hi"<br /> becomes Say 'hi'.
                        val headline_cont = headline?.replace("<br />", "")?.replace("\"", "'")?.replace("\n", "")
                        contents.put("headline", headline_cont)
                        contents.put(
                            "description",
                            mArticles!![i].description?.replace("\"", "'")?.replace("\n", "")
                        )
                        contents.put("standfirst", subheadline.replace("\"", "'"))

                        val author = article?.byline

                        contents.put("byline", author?.replace("\"", "'"))

                        //Add lead photo or video
                        var original_image_url: String
                        var imageCaption: String
                        var credit = ""
                        val leadAsset = article?.leadAsset

                        if (leadAsset is TemplateImage) {
                            val lead = leadAsset

                            original_image_url = SdkManagerInstance.getInstance()?.checkAsset(
                                isLowRes,
                                lead.image,
                                lead.imageSmall,
                                edition?.editionGuid) ?:""

                            imageCaption = lead.imageCaption ?: ""
                            if (lead.imageCopyright != null) {
                                credit = lead.imageCopyright
                            }

                            //Only add image if has url
                            if (!TextUtils.isEmpty(original_image_url) && loadImages) {
                                // Counted before the asynchronous download starts, so a callback
                                // delivered straight away still finds this image counted.
                                mImagesLoading.incrementAndGet()
                                downloadArticleImage(
                                    original_image_url,
                                    imageCaption,
                                    credit,
                                    null,
                                    false,
                                    false,
                                    contents,
                                    listener
                                )
                            }
                        } else if (leadAsset is TemplateVideo) {
                            // For a video lead, the preview image is downloaded with the video
                            // overlay flag and no credit, and "video" is set to the icon data URL
                            // when an icon exists.
                            val lead = leadAsset
                            original_image_url = SdkManagerInstance.getInstance()?.checkAsset(
                                isLowRes,
                                lead.videoImageUrl,
                                lead.videoImageUrlSmall,
                                edition?.editionGuid ) ?:""
                            imageCaption = lead.videoCaption ?: ""

                            //Add video flag
                            contents.put(
                                "video",
                                if (TextUtils.isEmpty(videoIcon)) "" else "data:image/png;base64,$videoIcon"
                            )

                            //Only add image if has url
                            if (!TextUtils.isEmpty(original_image_url) && loadImages) {
                                mImagesLoading.incrementAndGet()
                                downloadArticleImage(
                                    original_image_url,
                                    imageCaption,
                                    "",
                                    null,
                                    false,
                                    true,
                                    contents,
                                    listener
                                )
                            }
                        }

                        //Add videos
                        if (videos != null && videos.size > 0) {
                            val videoCount = videos.size
                            for (ii in 0 until videoCount) {
                                val video = videos[ii]
                                val isLeadAsset = video.isLeadAsset ?: false
                                // Skips videos flagged as lead or equal to the lead asset, so the
                                // lead is not downloaded twice.
                                if(isLeadAsset || video == leadAsset)
                                    continue

                                val video_image_url: String
                                val video_caption: String = video.videoCaption

                                val lead = video

                                video_image_url = SdkManagerInstance.getInstance()?.checkAsset(
                                    isLowRes,
                                    lead.videoImageUrl,
                                    lead.videoImageUrlSmall,
                                    edition?.editionGuid ) ?:""


                                //Add video flag
                                contents.put(
                                    "video",
                                    if (TextUtils.isEmpty(videoIcon)) "" else "data:image/png;base64,$videoIcon"
                                )


                                //Only add image if has url
                                if (!TextUtils.isEmpty(video_image_url) && loadImages) {
                                    mImagesLoading.incrementAndGet()
                                    downloadArticleImage(
                                        video_image_url,
                                        video_caption.replace("\"", "'"),
                                        credit.replace(
                                            "\"",
                                            "'"
                                        ),
                                        null,
                                        false,
                                        true,
                                        contents,
                                        listener
                                    )
                                }
                            }
                        }

                        //Bulk download images into html
                        if (images != null && images.size > 0) {
                            val imageCount = images.size
                            for (ii in 0 until imageCount) {
                                val image_url: String
                                val image = images[ii]
                                val isLeadAsset = image.isLeadAsset?:false
                                // Skips images flagged as lead or equal to the lead asset,
                                // matching the video loop.
                                if(isLeadAsset || image == leadAsset)
                                    continue

                                imageCaption = image.imageCaption
                                image_url = SdkManagerInstance.getInstance()?.checkAsset(
                                    isLowRes,
                                    image.image,
                                    image.imageSmall,
                                    edition?.editionGuid)?:""

                                credit = image.imageCopyright

                                // Null advert or thumbnail flags count as false; they become
                                // "isAdvert" and "hasVideoIcon" in the image JSON.
                                val isAdvert = (image.isAdvert ?: false)
                                val hasVideoIcon = (image.isVideoThumbnail ?: false)

                                //Update image
                                contents.put(
                                    "imageGallery",
                                    if (TextUtils.isEmpty(imageIcon)) "" else "data:image/png;base64,$imageIcon"
                                )


                                //Only add image if has url
                                if (!TextUtils.isEmpty(image_url) && loadImages) {
                                    mImagesLoading.incrementAndGet()
                                    downloadArticleImage(
                                        image_url,
                                        imageCaption.replace("\"", "'"),
                                        credit.replace("\"", "'"),
                                        null,
                                        isAdvert,
                                        hasVideoIcon,
                                        contents,
                                        listener
                                    )
                                }
                            }
                        }


                        //If no images then render contents rightaway
                        if (mImagesLoading.get() == 0) {
                            //Update video
                            contents.put("video", "")
                            //Update image
                            contents.put("imageGallery", "")


                            // The counter covers the whole render, so an article without images
                            // only finishes here when every earlier download has also completed;
                            // otherwise the finish comes from whichever download brings the count
                            // to 0, with the JSON object that download was given.
                            finishArticleLoading(listener, contents)
                        }
                    }

                    // The finished HTML reaches callers through the listener; this return value
                    // may still lack the article content.
                    return mHtmlTemplate
                }else{
                    Exception("NoArticles()").printStackTrace()
                }
            }else if (Consts.isDebug) {
                Exception("NotAdded()").printStackTrace()
            }
        }catch (th: Throwable){
            reportError(ContentException(EXCEPTION, TAG, th))
        }

        return mHtmlTemplate
    }

    /**
     * Downloads one image through imageManager and records it in mImageArray with caption, credit,
     * width, height and, when encoded, a base64 data URL plus advert, link and video overlay
     * fields. Success and failure both decrement mImagesLoading, and whichever callback brings it
     * to 0 runs finishArticleLoading with this call's contents object.
     */
    protected open fun downloadArticleImage(
        image_url: String?, caption: kotlin.String?, credit: kotlin.String?, shareUrl: kotlin.String?,
        isAdvert: kotlin.Boolean, hasVideoOverlay: kotlin.Boolean, contents: JSONObject,
        listener: TemplateGenerationListener?
    ) {
        try {
            mReaderManager?.imageManager?.downloadImage(mReaderManager?.applicationContext, image_url,
                object : IContentManager.IContentListener<ByteContent?> {
                    override fun deliverContent(image: ByteContent?) {
                        try {
                            // Decremented first, so the zero check below already counts this image
                            // as done.
                            mImagesLoading.decrementAndGet()
                            val imageJson = JSONObject()
                            imageJson.put("caption", caption)
                            imageJson.put("credit", credit)

                            var url: String? = null
                            //Extract proportions
                            if (image != null) {
                                try {
                                    val imgBytes = image.getContent();
                                    if (imgBytes != null) {
                                        val opts = BitmapFactory.Options()
                                        // inJustDecodeBounds reads only the dimensions into
                                        // outWidth and outHeight without building a bitmap; bytes
                                        // that cannot be decoded leave them at -1.
                                        opts.inJustDecodeBounds = true
                                        BitmapFactoryInstrumentation.decodeByteArray(imgBytes, 0, imgBytes.size, opts)

                                        imageJson.put("width", opts.outWidth)
                                        imageJson.put("height", opts.outHeight)


                                        //Create base64 jpg image
                                        url = processImage(imgBytes)
                                        // processImage never returns null, so every image with
                                        // bytes gets url, isAdvert, link and hasVideoIcon; link is
                                        // empty because every caller in this class passes a null
                                        // share URL.
                                        if (url != null) {
                                            imageJson.put("url", url)

                                            imageJson.put("isAdvert", isAdvert);
                                            imageJson.put("link", if (shareUrl == null) "" else shareUrl)
                                            imageJson.put("hasVideoIcon", hasVideoOverlay)
                                        }
                                    }
                                }catch (th: Throwable){
                                    reportError(ContentException(EXCEPTION, PopupPageFragment.TAG, th))
                                }

                            }
                            // An entry is added even when the image is null or decoding failed,
                            // then holding only caption and credit.
                            mImageArray.put(imageJson)
                            if (mImagesLoading.get() == 0) {
                                finishArticleLoading(listener, contents)
                            }
                        }catch (th:Throwable){
                            reportError(ContentException(EXCEPTION, TAG, th))
                        }
                    }

                    // A failed download still counts as done, so the article can be finished
                    // without it before the error is reported.
                    override fun failed(ex: ContentException) {
                        mImagesLoading.decrementAndGet()
                        if (mImagesLoading.get() == 0) {
                            finishArticleLoading(listener, contents)
                        }
                        reportError(ex)
                    }
                })
        }catch (th: Throwable){
            reportError(ContentException(EXCEPTION, TAG, th))
        }
    }

    /**
     * Puts the shared image array into contents, substitutes the JSON for {{content}}, styles
     * <body> for horizontal paging, then passes the page and HTML to templateGenerated. Both
     * substitutions consume their markers, so a later call for another article leaves the HTML
     * unchanged and only delivers it again.
     */
    protected fun finishArticleLoading(
        listener: TemplateGenerationListener?,
        contents: JSONObject?
    ) {
        try {
            if (this.isAdded()) {
                contents?.put("images", mImageArray)

                //Attempt to put the images into json object
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "{{content}}",
                    if (contents != null) JSONObjectInstrumentation.toString(contents) ?: "" else ""
                )


                // Paged overflow on the x axis lays the body out as horizontal pages; only a bare
                // "<body>" tag matches, so a body tag with attributes is left as it is.
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "<body>",
                    "<body style=\"overflow-x: auto; overflow-y: -webkit-paged-x;\">"
                )
                if (listener != null) {
                    listener.templateGenerated(mTemplatePage, mHtmlTemplate)
                }else if (Consts.isDebug) {
                    Exception("NoListenerToCompleteLoading").printStackTrace()
                }
            }else if (Consts.isDebug) {
                Exception("NotAdded()").printStackTrace()
            }
        }catch (th: Throwable){
            reportError(ContentException(EXCEPTION, TAG, th))
        }
    }

    /**
     * Subclasses return base64 PNG data for the video marker; the empty default leaves "video"
     * empty.
     */
    protected open fun obtainBase64VideoGalleryIcon(): String? {
        return ""
    }

    /**
     * Subclasses return base64 PNG data for the gallery marker; the empty default leaves
     * "imageGallery" empty.
     */
    protected open fun obtainBase64ImageGalleryIcon(): String? {
        return ""
    }


    /**
     * Wraps raw bytes as a data URL; NO_WRAP keeps the base64 on one line, and the jpg label is
     * used whatever the real image format is.
     */
    protected fun processImage(imgByes: ByteArray?): String? {
        return "data:image/jpg;base64," + Base64.encodeToString(imgByes, Base64.NO_WRAP)
    }

    /**
     * When the config has template frames, removes the "var disableScaling = true;" line, prepends
     * a style block inside <head> and caps the viewport at maximum-scale=1.0; page puzzles are
     * then written as a JSON array into {{{Puzzles}}}. The listener is called only when
     * mImagesLoading is 0, and the HTML is returned either way.
     */
    protected fun renderSectionContents(width: Int, height: Int, listener: TemplateGenerationListener?):String? {
        try {
            if (this.isAdded()) {
                val config = mReaderManager?.configManager?.config
                val templateFrames = config?.templateFrameConfig

                if (templateFrames != null) {
                    var screenDensity: Float = SdkManagerInstance.getInstance()?.getScreenDensityScale()?:0f

                    mHtmlTemplate = mHtmlTemplate?.replace("var disableScaling = true;", "")

                    val headReplace: String
                    // Scrolling templates get full-size html and body with auto overflow; paged
                    // templates get a full-height body and an html element 10px shorter than the
                    // viewport, with its transform origin at the top left. Both pin .pinnedbottom
                    // to the bottom in either orientation.
                    headReplace = if(isScrolling) "<head><style>" +
                    "html, body{ height:100% !important;width:100% !important; overflow:auto} " +
                    ".pinnedbottom {position:absolute;bottom:-0.0vh} " +
                    " body{ }" +
                    "@media (orientation: landscape) {" +
                    ".pinnedbottom {position:absolute;bottom:-0.0vh}" +
                    "}" +
                    "</style>" else "<head><style>" +
                    ".pinnedbottom {position:absolute;bottom:-0.0vh} " +
                    " body{height:100% !important;overflow:auto !important} " +
                    "html{height:calc(100% - 10px) !important;overflow:auto !important;width:100% !important; " +
                                "transform-origin:left top;" +
                                "} " +
                                "@media (orientation: landscape) {" +
                                ".pinnedbottom {position:absolute;bottom:-0.0vh} " +
                                "html{margin-top:0.0vh !important; height:calc(100% - 10px) !important;width:100% !important;}" +
                                "}" +
                                "</style>"
                    Log.d(TAG, "renderSectionContents: $headReplace")

                    // The viewport change puts maximum-scale=1.0 ahead of whatever the template's
                    // viewport meta already lists; a template without that exact meta prefix keeps
                    // its viewport unchanged.
                    mHtmlTemplate = mHtmlTemplate?.replace("<head>", headReplace)
                        ?.replace("<body>", "<body>")
                        ?.replace(
                            "<meta name=\"viewport\" content=\"",
                            "<meta name=\"viewport\" content=\"maximum-scale=1.0, "
                        )
                }

                val puzzles: List<TemplatePuzzle>? = mTemplatePage?.puzzles

                // Each puzzle becomes {id, title, url, type}, with title from displayName and type
                // from puzzleType; a null or empty list leaves {{{Puzzles}}} in place.
                if(puzzles != null && puzzles.isNotEmpty()){
                    val puzzlesJsonArray = JSONArray()

                    for(puzzle in puzzles){
                        val puzzleJson = JSONObject()
                        puzzleJson.put("id",puzzle.id)
                        puzzleJson.put("title",puzzle.displayName)
                        puzzleJson.put("url",puzzle.url)
                        var className = puzzle.puzzleType

                        puzzleJson.put("type",className)
                        puzzlesJsonArray.put(puzzleJson);
                    }

                    mHtmlTemplate = mHtmlTemplate?.replace("{{{Puzzles}}}", JSONArrayInstrumentation.toString(puzzlesJsonArray))
                }

                // Every increment made in renderContents is undone by replaceImageUrl, so only
                // downloads still outstanding from renderArticleContents can hold delivery back.
                if (listener != null && mImagesLoading.get() == 0) {
                    listener.templateGenerated(mTemplatePage, mHtmlTemplate)
                }
            }else if (Consts.isDebug) {
                Exception("NotAdded()").printStackTrace()
            }
        }catch (th: Throwable){
            reportError(ContentException(EXCEPTION, TAG, th))
        }

        return mHtmlTemplate
    }

    /**
     * Hands content to the child web view fragment: builds arguments from the page, stores the
     * HTML or URL with courierManager, takes and wires a fragment on first use, then either
     * attaches it to webViewContainer or reloads it with the new arguments.
     */
    protected fun createWebViewFragment(details: TemplatePage, content: String){
        var e: Throwable? = null
        try{
            if (this.isAdded()) {


                val args = Bundle()

                val contentId = details.id

                //Add params relevant to webview/template
                args.putString("arg_edition_id", mEditionGuid)
                // The page id is the popup content key and also the suffix of the courier key used
                // below.
                args.putString("popupContent", contentId)
                args.putString("popupContentDir", details.contentDir)
                args.putString(TemplateWebViewFragment.ARGS_TEMPLATE_TYPE, details.originalTemplateName)
                args.putBoolean(TemplateWebViewFragment.ARGS_IS_SCROLLING_TEMPLATE, isScrolling)
                args.putBoolean(TemplateWebViewFragment.ARGS_IS_MULTICOLUMN, isMultiColumn)
                // The append-to-URL value is passed only when it is non-empty.
                if (!TextUtils.isEmpty(details.getAppendToUrl())) {
                    args.putString(TemplateWebViewFragment.ARGS_APPEND_TO_URL, details.getAppendToUrl())
                }

                args.putString("url", details.url)
                args.putBoolean("disableRedirectPrompt", true)
                if (details.contentType == "webview") {
                    Log.e(
                        "Jordan",
                        "[" + details.id + "][" + mTemplatePage?.section + ", Loading webview: " + mTemplatePage?.url + "]"
                    )
                } else {
                    // Logs the rendered size in whole kilobytes by integer division, so 2047 bytes
                    // are logged as 1KB.
                    Log.e(
                        "Jordan",
                        "[" + details.id + "][" + mTemplatePage?.section + ", " + mTemplatePage?.url + "] RenderedContent: " + (content.toByteArray().size / 1024) + "KB"
                    )
                }

                args.putString("arg_contentType", details.contentType)
                // The content travels through courierManager under ARGS_TEMPLATE plus the page id
                // instead of inside args; with a null mReaderManager or courierManager it is not
                // stored at all.
                mReaderManager?.courierManager?.passObjectViaBundle(
                    args,
                    content,
                    TemplateWebViewFragment.ARGS_TEMPLATE + details.id
                )

                // Listeners are attached only when a new fragment is taken, so their closures keep
                // the details of that first call; onConfigurationChanged clears mWebViewFragment
                // to force a new set.
                if (mWebViewFragment == null) {
                    mWebViewFragment = webViewFragment
                    mWebViewFragment.setWebViewLoadListener(object : LoadingCallback {
                        // Only checks that the WebView exists and logs timing; page delivery
                        // happens in the content listener below.
                        override fun loaded(b: Boolean) {
                            try{
                                if (this@TemplatePageFragment.isAdded()) {
                                    if (mWebViewFragment.getWebView() != null) {
                                        Log.d("Jordan", "$timeStamp Time to add android JS interface: "+(System.currentTimeMillis()-timeStamp))
                                    }else if (Consts.isDebug) {
                                        Exception("NoWebView()").printStackTrace()
                                    }
                                }else if (Consts.isDebug) {
                                    Exception("NotAdded()").printStackTrace()
                                }
                            }catch (e: Throwable){
                                reportError(ContentException(EXCEPTION, TAG, e))
                            }
                        }

                        override fun failed(ex: ContentException) {
                            try {
                                // Web view load failures are passed to onPageLoadFailed.
                                onPageLoadFailed(ex)
                            } catch (th: Throwable){
                                reportError(ContentException(EXCEPTION, TAG, th))
                            }
                        }
                    })
                    mWebViewFragment.setWebViewContentLoadListener(object : LoadingCallback {
                        override fun loaded(b: Boolean) {
                            try {
                                Log.d("Jordan", "$timeStamp Time to finishLoadWebViewContent: "+(System.currentTimeMillis()-timeStamp))
                                if (this@TemplatePageFragment.isAdded()) {
                                    // Article templates get a script that defines initialize(),
                                    // which sets the body's overflow to -webkit-paged-x, followed
                                    // by a second loadUrl that calls it once content has loaded.
                                    if (mTemplatePage?.originalTemplateName.equals(
                                            "templateArticle",
                                            ignoreCase = true
                                        )
                                    ) {
                                        mWebViewFragment.getWebView()
                                            .loadUrl(
                                                "javascript:function initialize() { " +
                                                        "var d = document.getElementsByTagName('body')[0];" +
                                                        "d.style.overflow = '-webkit-paged-x';}"
                                            )
                                        mWebViewFragment.getWebView()
                                            .loadUrl("javascript:initialize()")
                                    }

                                    //Deliver content to caller
                                    onPageContentLoaded(details)
                                }else if (Consts.isDebug) {
                                    Exception("NotAdded()").printStackTrace()
                                }
                            } catch (th: Throwable){
                                reportError(ContentException(EXCEPTION, TAG, th))
                            }
                        }

                        // A content load failure is treated as loaded: the progress bar is hidden
                        // and onPageContentLoaded still runs with the page.
                        override fun failed(ex: ContentException) {
                            try {
                                hideProgressBar()

                                onPageContentLoaded(details)
                            } catch (th: Throwable){
                                reportError(ContentException(EXCEPTION, TAG, th))
                            }
                        }
                    })

                    mWebViewFragment.setArticleInteractionListener(object :
                        PopupPageFragment.ArticleInteractionListener {
                        // Shares the page's display name as both title and text, together with its
                        // URL.
                        override fun share() {
                            try {
                                if (usable()) {
                                    val sharingManager = mReaderManager?.sharingManager
                                    sharingManager?.share(
                                        getActivity(),
                                        details.displayName,
                                        details.displayName,
                                        details.url,
                                        mRootView
                                    )
                                }
                            }catch (th: Throwable){
                                reportError(ContentException(EXCEPTION, TAG, th))
                            }
                        }

                        override fun print() {

                        }

                        override fun textToSpeech() {
                        }
                    })
                }

                (mWebViewFragment as TemplateWebViewFragment).setTemplateAndroidInterface(object :
                    TemplateWebViewFragment.ClickListener {
                    // Set on every call, unlike the listeners above; each click value from the
                    // page goes to handleArticleSelected with its page number.
                    override fun clicked(value: String?, currentPage: Int?) {
                        handleArticleSelected(value, currentPage)
                    }
                })

                // The new arguments replace the fragment's old ones before it is attached or
                // reloaded.
                mWebViewFragment.setArguments(args)

                // A fragment not yet attached is placed into R.id.webViewContainer by a committed
                // transaction; an attached one has its first-load state reset and reloads content
                // from the new arguments.
                if (!mWebViewFragment.isAdded()) {
                    val fragManager: FragmentManager = getChildFragmentManager()
                    val trans = fragManager.beginTransaction()
                    trans.replace(R.id.webViewContainer, mWebViewFragment)
                    trans.commit()
                } else {
                    //Force reload

                    mWebViewFragment.resetFirstLoad()
                    mWebViewFragment.loadContent()
                }

                Log.d("Jordan", "$timeStamp Time to commitFragment: "+(System.currentTimeMillis()-timeStamp))

            } else {
                Exception("NotAdded()").printStackTrace()
            }
        }catch (th: Throwable){
            // The error is reported with the throwable attached through setInternalException
            // instead of the constructor.
            e = th
            val ex = ContentException(EXCEPTION, TAG)
            ex.setInternalException(e)

            reportError(ex)
        }
    }


    /**
     * Sets the web view container's dimension ratio in the root ConstraintLayout. Portrait uses
     * "H,3:4", so a 300 px wide container gets a 400 px height; landscape uses "W,4.5:3", so a 300
     * px tall container gets a 450 px width. Pages with templateName "templateArticle" get a null
     * ratio, which clears it, and a root that is not a ConstraintLayout is left alone.
     */
    protected fun updateContentRatio(){
        try {
            val landscape = mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE
            if (mRootView is ConstraintLayout) {
                val mainCl = mRootView as ConstraintLayout
                val set = ConstraintSet()
                set.clone(mainCl)

                val newRatio =  if(landscape) "W,4.5:3" else "H,3:4"
                set.setDimensionRatio(mWebViewContainer.getId(),if(mTemplatePage?.templateName == "templateArticle") null else newRatio)

                set.applyTo(mainCl)
            }
        }catch (e: Exception){
            reportError(ContentException(EXCEPTION, TAG, e))
        }

    }

    /**
     * Turns a 1-based article number from the page into an ARTICLE_SELECTED action, so value "3"
     * selects stub index 2. Empty, non-digit and out-of-range values, including "0", are ignored;
     * a digit string too large for Int throws in toInt and is reported.
     */
    protected open fun handleArticleSelected(value: String?, currentPage: Int?){
        try {
            var index = 0
            if (!TextUtils.isEmpty(value)) {
                val articleCount: Int =
                    if ((mTemplatePage?.articles == null)) 0 else mTemplatePage!!.articles.size

                if (articleCount > 0 && TextUtils.isDigitsOnly(value)) {
                    index = (value?.toInt() ?: 0) - 1
                    if (index >= 0 && index < articleCount) {

                        //Get the asset based on index
                        val articleStub: TemplateArticleStub = mTemplatePage!!.articles.get(index)


                        //Start the article intent
                        val action = Action(Action.ActionName.ARTICLE_SELECTED, TAG)
                        // The action carries the stub's article GUID, the page's edition GUID, the
                        // page index from the click and the 0-based article index.
                        action.addParam(Action.ActionParam.PAGE_GUID, articleStub.articleGuid)
                        if (mTemplatePage != null) {
                            action.addParam(
                                Action.ActionParam.EDITION_GUID,
                                mTemplatePage?.getEditionGuid()
                            )
                        }

                        action.addParam(Action.ActionParam.PAGE_INDEX, currentPage)
                        action.addParam(Action.ActionParam.VALUE, index)

                        mReaderManager?.actionManager?.notify(action)
                    }
                }
            }
        }catch (th: Throwable){
            reportError(ContentException(EXCEPTION, TAG, th))
        }
    }


    /**
     * Returns null for a null or empty image string, otherwise the parsed Uri.
     */
    protected open fun getShareableImage(article: TemplateArticle, image: String?): Uri? {
        var url: Uri? = null
        if (image != null && !TextUtils.isEmpty(
                image
            )
        ) {
            url = Uri.parse(image)
        }
        return url
    }

    override fun getPageTypeDef(): String {
        return "template"
    }

    override fun decrypt(): Boolean {
        return false
    }

    /**
     * Shares only pages whose originalTemplateName is "templateArticle", using the first full
     * article's headline, a link and its first image; other pages and a null article list share
     * nothing. An empty article or image list throws, which is reported and falls back to
     * super.share(content, null).
     */
    override fun sharePage(content: PageGroup) {
        try {
            val detail: BaseReaderPage = content.page
            val cover: TemplatePage? = detail as? TemplatePage
            if (cover != null && cover.originalTemplateName == "templateArticle") {
                val articles: List<TemplateArticle>? = cover.fullArticles
                var article: TemplateArticle? = null
                if (articles != null) {
                    article = articles[0]
                }

                if (article != null) {
                    val isLowRes =
                        SdkManagerInstance.getInstance()?.shouldUseLowResImages(mEditionGuid) ?:false

                    val sharingManager = ReaderManagerInstance.getInstance().sharingManager
                    val activity = getActivity()
                    // The headline is shared without "<br />" tags; the text argument is left
                    // empty.
                    val headline = article.headline?.replace("<br />", "")
                    var shareLink: String
                    // Link choice: a logged-in, connected user shares the article's uniqueId;
                    // otherwise a non-empty shareLink; otherwise the defaults_sharing_articleLink
                    // string with {{{articleId}}} replaced by uniqueId.
                    if ((ReaderManagerInstance.getInstance().securityManager.isLoggedIn && NetworkUtils.isConnected(
                            context
                        ))
                    ) {
                        shareLink = article.uniqueId
                    } else if (!TextUtils.isEmpty(article.shareLink)) {
                        shareLink = article.shareLink
                    } else {
                        val http: String = getString(com.sollario.timessdk.R.string.defaults_sharing_articleLink)
                        shareLink = http.replace("{{{articleId}}}", article.uniqueId)
                    }

                    // The share image comes from the first image's full and small URLs; the
                    // edition GUID comes from mDelegate and is null when no delegate is set.
                    val shareImage: String? =
                        SdkManagerInstance.getInstance()?.checkAsset(
                            isLowRes,
                            if (article.images == null) null else article.images.get(
                                0
                            ).image, if (article.images == null) null else article.images.get(
                                0
                            ).imageSmall, (mDelegate?.getEdition() as TemplateEdition?)?.editionGuid
                        )

                    sharingManager.share(
                        activity,
                        headline,
                        "",
                        shareLink,
                        getShareableImage(article, shareImage),
                        mRootView
                    )
                }
            }
        } catch (e: Throwable) {
            reportError(ContentException(EXCEPTION, TAG, e))
            super.share(content, null)
        }
    }

    /**
     * Uses the first full article's headline when the page has any, else the superclass headline;
     * only the fallback uses the content argument.
     */
    override fun getHeadline(content: SimpleContent<*>?): String? {
        if ((mTemplatePage != null)) {
            val articleCount: Int =
                if ((mTemplatePage?.getFullArticles() == null)) 0 else mTemplatePage?.getFullArticles()!!.size
            if (articleCount > 0) {
                return mTemplatePage?.getFullArticles()!![0].headline
            }
        }
        return super.getHeadline(content)
    }

    /**
     * Template pages always report an empty share link here; sharePage builds its own link
     * instead.
     */
    override fun getShareLink(content: SimpleContent<*>?): String? {
        return ""
    }
}
