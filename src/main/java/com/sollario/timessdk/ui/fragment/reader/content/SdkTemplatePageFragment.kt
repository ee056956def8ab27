/*
 * Adapts the reader's HTML template page to host settings: it reads the text size from the SDK
 * manager, writes fonts, sizes, colours, masthead text and a logo into the HTML before rendering,
 * and pads the root view using values from the delegate. Neither loadArticles nor a
 * TOOLBAR_CHANGED action loads content directly. Each one cancels any pending run of one shared
 * runnable and posts it again after 333 ms, and that runnable applies the padding and then calls
 * the parent loadArticles. The header and footer heights are cached in fields, so a toolbar change
 * reschedules only when a height differs. Touch blocking, set through an action, suppresses
 * article selection entirely.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import android.os.Bundle
import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.listener.TemplateGenerationListener
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.fragment.page.popup.PopupWebViewFragment
import com.sollario.timessdk.SdkManagerInstance

open class SdkTemplatePageFragment : TemplatePageFragment(){
    /**
     * When true, handleArticleSelected returns at once and skips the parent handler too. Only a
     * BLOCK_READER_TOUCH action sets it, and only when its FLAG value is a Boolean.
     */
    protected open var mBlockTouch: Boolean = false
    /**
     * Cached toolbar heights, 0 when there is no delegate. handleAction compares new heights
     * against these to decide whether a padding update must be rescheduled.
     */
    protected open var mFooterHeight = 0
    protected open var mHeaderHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 1.0f when there is no SDK manager instance or it returns no size.
        mCurrentTextSize = SdkManagerInstance.getInstance()?.getCurrentTextSize() ?: 1.0f
    }

    override fun getWebViewFragment(): PopupWebViewFragment? {
        return TemplateWebViewFragment()
    }

    override fun obtainBase64ImageGalleryIcon(): String? {
        // A non-empty delegate icon wins. TextUtils.isEmpty counts null as empty, so a null or ""
        // icon falls back to the parent's icon.
        val icon = mDelegate?.getImageGalleryIcon()
        return if (!TextUtils.isEmpty(icon)) {
            icon
        } else {
            super.obtainBase64ImageGalleryIcon()
        }
    }

    override fun obtainBase64VideoGalleryIcon(): String? {
        val icon = mDelegate?.getVideoGalleryIcon()
        return if (!TextUtils.isEmpty(icon)) {
            icon
        } else {
            super.obtainBase64VideoGalleryIcon()
        }
    }

    /**
     * Runs on the view's thread through postDelayed. The delegate's bottom padding goes into the
     * web view container's bottom margin, not the root's padding. For example, delegate values of
     * 56 top and 48 bottom on a root with 0/0 padding give a top padding of 56 and a margin of 48,
     * while the root's bottom padding stays 0.
     */
    protected open val updatePadding: () -> Unit = {
        try {
            mHeaderHeight = mDelegate?.getHeaderToolbarHeight(mTemplatePage) ?: 0
            mFooterHeight = mDelegate?.getFooterToolbarHeight(mTemplatePage) ?: 0
            mRootView?.let { root ->
                val paddingTop = mDelegate?.getTopPadding(mTemplatePage) ?: root.paddingTop
                val paddingBottom = mDelegate?.getBottomPadding(mTemplatePage) ?: root.paddingBottom
                if (paddingTop != root.paddingTop || paddingBottom != root.paddingBottom) {
                    // The margin is written into the existing params object, and the setPadding
                    // call below requests a new layout pass that picks it up.
                    val params = mWebViewContainer.layoutParams as? ConstraintLayout.LayoutParams
                    params?.bottomMargin = paddingBottom
                    root.setPadding(
                        root.paddingLeft,
                        paddingTop,
                        root.paddingRight,
                        root.paddingBottom
                    )
                }
                // Calls the parent directly, because this class's loadArticles only posts this
                // runnable and would otherwise schedule it again without ever loading.
                if (mTemplatePage != null) {
                    super.loadArticles()
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
    }

    // Single instance so removeCallbacks can cancel a pending post
    private val updatePaddingRunnable = Runnable { updatePadding() }

    /**
     * Debounces loading: several calls within 333 ms collapse into one padding update and load.
     * Without a root view nothing is scheduled, so no articles load and only a stack trace is
     * printed.
     */
    override fun loadArticles() {
        try {
            if (mRootView != null) {
                mRootView?.removeCallbacks(updatePaddingRunnable)
                mRootView?.postDelayed(updatePaddingRunnable, 333)
            } else {
                Exception("NoRootView()").printStackTrace()
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
    }

    /**
     * The parent handler always runs afterwards, even when the branch above threw and the error
     * was reported.
     */
    override fun handleAction(action: Action?): Boolean {
        try {
            when (action?.name) {
                Action.ActionName.TOOLBAR_CHANGED -> {
                    val headerHeight = mDelegate?.getHeaderToolbarHeight(mTemplatePage) ?: 0
                    val footerHeight = mDelegate?.getFooterToolbarHeight(mTemplatePage) ?: 0
                    // The fields are updated before the post, so a second identical
                    // TOOLBAR_CHANGED action does not reschedule, and updatePadding reads the
                    // heights again from the delegate when it runs.
                    if (headerHeight != mHeaderHeight || footerHeight != mFooterHeight) {
                        mHeaderHeight = headerHeight
                        mFooterHeight = footerHeight
                        mRootView?.removeCallbacks(updatePaddingRunnable)
                        mRootView?.postDelayed(updatePaddingRunnable, 333)
                    }
                }
                Action.ActionName.UPDATE_SETTING -> {
                    val params = action.params
                    if (params != null && params.containsKey(Action.ActionParam.FONT_SIZE)) {
                        // A missing or null FONT_SIZE value is treated as "textSizeMedium", and
                        // the size becomes 1.0f when no manager is present. loadTemplate then
                        // rebuilds the page with the new size.
                        mCurrentTextSize = SdkManagerInstance.getInstance()?.convertToTextSize(
                            params[Action.ActionParam.FONT_SIZE] as String? ?: "textSizeMedium"
                        ) ?: 1.0f
                        loadTemplate()
                    }
                }
                Action.ActionName.BLOCK_READER_TOUCH -> {
                    val params = action.params
                    if (params != null && params.containsKey(Action.ActionParam.FLAG)) {
                        // Values that are not Boolean are ignored, which leaves the previous
                        // blocking state in place.
                        params[Action.ActionParam.FLAG]?.let { obj ->
                            if (obj is Boolean) {
                                mBlockTouch = obj
                            }
                        }
                    }
                }
                else -> {}
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
        return super.handleAction(action)
    }

    override fun handleArticleSelected(value: String?, currentPage: Int?) {
        if (mBlockTouch) return
        try {
            // Only the exact value "clickedImage" opens the custom view. Any other value goes
            // straight to the parent handler.
            if (!TextUtils.isEmpty(value) && !TextUtils.isDigitsOnly(value) && value == "clickedImage") {
                val clickedImage =
                    Action(Action.ActionName.OPEN_CUSTOM_VIEW, this::class.java.simpleName)
                // Uses the first article. An empty list throws here, the error is reported, no
                // action is sent, and the parent handler still runs.
                val article = mArticles?.get(0)
                clickedImage.addParam(Action.ActionParam.CUSTOM_VIEW, "clickedImage")
                clickedImage.addParam(Action.ActionParam.PAGE, mContent)
                clickedImage.addParam(Action.ActionParam.PAGE_INDEX, currentPage)
                clickedImage.addParam(Action.ActionParam.PAGE_GUID, article?.articleGuid)
                clickedImage.addParam(Action.ActionParam.EDITION, mDelegate?.getEdition())
                clickedImage.addParam(
                    Action.ActionParam.MEDIA_OBJECT,
                    if (currentPage != null) article?.images?.get(currentPage) else null
                )
                mReaderManager?.actionManager?.notify(clickedImage)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
        // Runs whether or not the custom view was opened.
        super.handleArticleSelected(value, currentPage)
    }

    override fun onDestroyView() {
        // Cancels a pending padding update so it cannot run against a view that has been torn
        // down.
        mRootView?.removeCallbacks(updatePaddingRunnable)
        super.onDestroyView()
    }

    override fun renderContents(templateEdition: TemplateEdition?, listener: TemplateGenerationListener?) {

        try {
            // With no template, or below with no config model, the method returns before
            // super.renderContents, so nothing is rendered.
            if (mHtmlTemplate == null) return

            val manager = SdkManagerInstance.getInstance()
            val model = manager?.getConfigModel() ?: return

            // The replacements change mHtmlTemplate itself, so after a render the placeholders are
            // gone. A null font set leaves every font, size and colour placeholder untouched.
            model.fonts?.let { fontSet ->
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "StyleFont1Name",
                    fontSet.sectionFront?.headline?.name ?: ""
                )
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "StyleFont2Name",
                    fontSet.sectionFront?.body?.name ?: ""
                )
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "StyleFont3Name",
                    fontSet.article?.headline?.name ?: ""
                )
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "StyleFont4Name",
                    fontSet.article?.body?.name ?: ""
                )

                // Size tokens become pixel values. An article body size of 18 turns "4000px" into
                // "18px", and a missing size gives "0px".
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "1000px",
                    "${fontSet.sectionFront?.headline?.size ?: 0}px"
                )
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "2000px",
                    "${fontSet.sectionFront?.body?.size ?: 0}px"
                )
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "3000px",
                    "${fontSet.article?.headline?.size ?: 0}px"
                )
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "4000px",
                    "${fontSet.article?.body?.size ?: 0}px"
                )

                // The colour value is wrapped in rgb(...), so a value of 0,0,0 becomes rgb(0,0,0).
                // A missing colour yields rgb(auto).
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "darkgoldenrod",
                    "rgb(${fontSet.sectionFront?.headline?.color ?: "auto"})"
                )
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "darkolivegreen",
                    "rgb(${fontSet.sectionFront?.body?.color ?: "auto"})"
                )
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "dodgerblue",
                    "rgb(${fontSet.article?.headline?.color ?: "auto"})"
                )
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "lightgoldenrodyellow",
                    "rgb(${fontSet.article?.body?.color ?: "auto"})"
                )
            }

            // Without a masthead, both masthead placeholders are replaced with empty text rather
            // than left in the page.
            model.masthead?.let { masthead ->
                //Masthead Text.
                mHtmlTemplate =
                    mHtmlTemplate?.replace("{{{Edition.MastHeadLeft}}}", masthead.left?.value ?: "")
                mHtmlTemplate = mHtmlTemplate?.replace(
                    "{{{Edition.MastHeadRight}}}",
                    masthead.right?.value ?: ""
                )
            } ?: kotlin.run {
                //Masthead Text.
                mHtmlTemplate = mHtmlTemplate?.replace("{{{Edition.MastHeadLeft}}}", "")
                mHtmlTemplate = mHtmlTemplate?.replace("{{{Edition.MastHeadRight}}}", "")
            }

            //Logo
            val logoUrl: String =
                if (mTemplatePage?.isPullout == true)
                    // Only pullout pages look up a section logo, matching the section name
                    // case-insensitively. No match, a null template edition or a null hook result
                    // each give "".
                    templateEdition?.templateSections?.firstOrNull { sectionTemplate ->
                        sectionTemplate.name.equals(mTemplatePage?.section, true)
                    }?.let { section -> getSectionLogo(section.logoUrl) } ?: ""
                else ""

            // An empty section logo falls back to the manager's logo for the edition, or to ""
            // when there is no manager or no logo.
            mHtmlTemplate = mHtmlTemplate?.replace(
                "{{{Edition.Logo}}}", if (logoUrl.isEmpty()) {
                    manager?.getLogo(templateEdition) ?: ""
                } else {
                    logoUrl
                }
            )
            // The parent render receives the template only after every substitution above has been
            // applied.
            super.renderContents(templateEdition, listener)
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
    }

    /**
     * Hook that lets subclasses transform a section's logo URL. The default returns it unchanged,
     * and a null result leads to the manager's logo instead.
     */
    protected open fun getSectionLogo(logoUrl: String?): String? {
        return logoUrl
    }
}
