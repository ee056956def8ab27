/*
 * Extends the reader SDK's navigation bar so it can build the toolbar item types the base class
 * does not handle: nested "view" groups, logos, section titles, vertical keylines and edition
 * dates. Each item's state is filled from the IContentDelegate (edition and current section) and
 * from SdkManagerInstance (logo URL, screen density) before the base text or image item setup
 * runs. The layout-param overrides turn configured item sizes into pixels and keep items inside
 * nested groups on their existing params. Every override catches any Throwable, reports it through
 * ReaderManager.reportError and then, where a value must be returned, falls back to the base
 * behaviour.
 */
package com.sollario.timessdk.ui.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.sollario.configlib.model.Padding
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.navigation.PSNavigationBarItemTextView
import com.sollario.reader_sdk.component.navigation.PSNavigationBarItemView
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.util.IContentDelegate
import com.sollario.utilities.ColourUtils

open class TemplateNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PSNavigationBarView(context, attrs){

    //region Member Variables
    protected open var hasPushed: Boolean = false
    /**
     * Source of the edition and current section. While it is null the logo is looked up with a
     * null edition, section items show the fallback title in black, and date items get a null
     * label.
     */
    protected open var mContentDelegate: IContentDelegate? = null
    protected open var mLeftItemPadding : Padding? = null
    protected open var mRightItemPadding : Padding? = null
    //endregion Member Variables

    //region Properties
    override fun getLayout(): Int {
        // The layout inflated here must contain templateNavigationBar_progressBar, because init
        // looks it up by that id.
        return R.layout.templatenavigation_bar_with_tabs
    }

    /**
     * Public view of mContentDelegate. Setting it does not rebuild items that already exist, so it
     * should be set before the items are built.
     */
    var delegate : IContentDelegate?
        get() = mContentDelegate
        set(value) {mContentDelegate = value}
    //endregion Properties

    //region Public Methods
    fun setLeftItemPadding(leftItemPadding : Padding?){
        mLeftItemPadding = leftItemPadding
    }
    fun setRightItemPadding(rightItemPadding : Padding?){
        mRightItemPadding = rightItemPadding
    }
    //endregion Public Methods

    //region Private Methods
    override fun init(context: Context?){
        // The progress bar lookup dereferences mRootView with !!. If mRootView is still null after
        // super.init, the lookup throws, the error is reported, and mProgressBar keeps its
        // previous value.
        super.init(context)
        try {
            // Skipped in the layout editor preview, so the preview never touches the inflated
            // root.
            if (!isInEditMode()) {
                mProgressBar =
                    mRootView!!.findViewById(R.id.templateNavigationBar_progressBar) as ProgressBar?
            }
        }catch(e:Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
    }

    /**
     * Custom-view actions are only inspected here. Whatever branch is taken, and even after a
     * reported exception, the action always goes on to super and its result is returned.
     */
    override fun handleAction(action: Action?): Boolean {
        try {
            when (action?.name) {
                Action.ActionName.OPEN_CUSTOM_VIEW -> {
                    if (action?.params?.containsKey(Action.ActionParam.CUSTOM_VIEW) == true) {
                        val customView = action?.params?.get(Action.ActionParam.CUSTOM_VIEW)
                        if (customView is String) {
                            if (!TextUtils.isEmpty(customView)) {
                                when (customView) {
                                    "data" -> {
                                    }
                                    "textsize" -> {
                                    }
                                }
                            }
                        }
                    }

                }
                else -> { /* noop */
                }
            }
        }catch(e:Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
        // Returning super's result lets the base class decide whether the action counts as
        // handled.
        return super.handleAction(action)
    }

    /**
     * Dispatches on item.type for ToolbarItem only. Any other item, an unknown type, a "view" with
     * a null or empty item list, or a thrown exception all end in super.handleUnexpectedType.
     */
    override fun handleUnexpectedType(
            item: IConfigItem?,
            itemState: PSConfigItemState?,
            state: SparseArray<PSConfigItemState.ITEM_STATE>?,
            sourceNaviItem: PSNavigationBarItemView?
    ): PSNavigationBarItemView? {
        try{
            if (context != null && item is ToolbarItem) {
                if ("view" == item?.type) {
                    var itemsToProcess = item.items
                    if (itemsToProcess != null && !itemsToProcess.isEmpty()) {
                        // An existing item view is reused when the caller passes one. Otherwise a
                        // new nested container is created to hold the child items.
                        var outgoingNaviItem: PSNavigationBarItemView? = sourceNaviItem
                        if (outgoingNaviItem == null) {
                            outgoingNaviItem = PSNavigationBarNestedItemView(context)
                        }

                        val layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT)
                        outgoingNaviItem.layoutParams = layoutParams

                        // The waiting count is raised by the number of children before they are
                        // built, then lowered by one for the group itself. For example, a group of
                        // 3 children adds 3 and removes 1, so the count is 2 higher on return,
                        // apart from whatever setupItems changes itself.
                        mWaitingCount += itemsToProcess.size
                        setupItems(outgoingNaviItem.contentView as ViewGroup, state, itemsToProcess)
                        mWaitingCount--

                        return outgoingNaviItem
                    }
                } else if ("logo" == item?.type
                        || "bookmarkLogo" == item?.type) {
                    // The edition is passed to getLogo only when it is a TemplateEdition; any
                    // other edition type, or no delegate, passes null.
                    var logo = SdkManagerInstance.getInstance()?.getLogo((if(mContentDelegate?.getEdition() is TemplateEdition) (mContentDelegate?.getEdition() as? TemplateEdition) else null))
                    if (itemState != null) {
                        itemState?.url = logo
                    }

                    return setupImageNaviItem(item, itemState, sourceNaviItem)
                } else if ("section" == item?.type
                        || "bookmarkSection" == item?.type) {
                    // Labels are only written into an existing state object. A null itemState
                    // leaves the text item to be set up with no state.
                    if (itemState != null) {
                        val currentSection = mContentDelegate?.getCurrentSection()
                        if (currentSection != null) {
                            itemState?.label = currentSection.name
                            // The section's colour value goes through
                            // ColourUtils.convertRgbToColour, so the title is drawn in the
                            // section's own colour.
                            itemState?.textColor = ColourUtils.convertRgbToColour(currentSection.colour)
                        }else{
                            // With no current section, the literal "| {{{sectionName}}}"
                            // placeholder is stripped from the "my content" title resource. If the
                            // resource text does not contain that exact sequence, it is used
                            // unchanged.
                            var noSectionName = context.getString(R.string.browser_mycontent_sectionTitle).replace("| {{{sectionName}}}", "")
                            itemState?.label = noSectionName
                            itemState?.textColor = Color.BLACK
                        }
                    }

                    return setupTextNaviItem(item, itemState)
                } else if ("verticalKeyline" == item?.type) {
                    var keyLineView: PSNavigationBarKeyLineView? = PSNavigationBarKeyLineView(context)
                    // A null state or a null backgroundColor gives colour 0, which Android draws
                    // as fully transparent.
                    keyLineView?.setBackgroundColor(if (itemState == null) 0 else itemState?.backgroundColor ?: 0)

                    // This branch lowers the waiting count itself before returning, because the
                    // keyline is returned directly rather than built through setupTextNaviItem or
                    // setupImageNaviItem.
                    mWaitingCount--

                    return keyLineView
                } else if ("date" == item?.type
                        || "bookmarkDate" == item?.type) {
                    if (itemState != null) {
                        // The label becomes null when there is no delegate, no edition or no date.
                        itemState?.label = mContentDelegate?.getEdition()?.date
                    }

                    return setupTextNaviItem(item, itemState)
                }
            }
        }catch(e:Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
        return super.handleUnexpectedType(item, itemState, state, sourceNaviItem)
    }

    /**
     * Section items are redrawn whenever the shown label differs from the current section's name.
     * For example, label "Sport" against current "News" returns true. With no delegate the name is
     * null, so this returns true unless the label is also null.
     */
    override fun checkUnhandledDisplayChange(item: IConfigItem?, state: PSConfigItemState): Boolean {
        if ("section" == item?.type
                || "bookmarkSection" == item?.type) {

            return state.label != mContentDelegate?.getCurrentSection()?.name
        }

        return super.checkUnhandledDisplayChange(item, state)
    }

    override fun getImageViewForType(item: IConfigItem?): PSNavigationBarItemView {
        try {
            // Only logo types get the dedicated logo view; every other type, or an exception, uses
            // the base image view.
            if (context != null && ("logo" == item?.type || "bookmarkLogo" == item?.type)) {
                return PSNavigationBarLogoView(context)
            }
        }catch(e:Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
        return super.getImageViewForType(item)
    }

    /**
     * Configured sizes are multiplied by the screen density scale, which defaults to 1 when
     * unavailable. For example, width 40 at scale 2.0 gives 80 px. A missing dimension becomes
     * WRAP_CONTENT, which is not scaled.
     */
    override fun setupNaviItemLayoutParams(itemView: PSNavigationBarItemView?, item: IConfigItem?, state: PSConfigItemState?) {
        try {
            if (item is ToolbarItem) {
                val density_scale = SdkManagerInstance?.getInstance()
                        ?.getScreenDensityScale() ?: 1f

                // An item counts as nested when it is itself a nested container or when its parent
                // view sits inside one.
                val isRootSectionForTabView =
                    (itemView is PSNavigationBarNestedItemView || itemView?.getParentView()
                        ?.getParent() is  PSNavigationBarNestedItemView)

                val lp: LinearLayout.LayoutParams = if (!isRootSectionForTabView) {
                    if (item?.size != null) {
                        LinearLayout.LayoutParams(
                            (if (item?.size?.width != null) item?.size?.width!! * density_scale else LinearLayout.LayoutParams.WRAP_CONTENT).toInt(),
                            (if (item?.size?.height != null) item?.size?.height!! * density_scale else LinearLayout.LayoutParams.WRAP_CONTENT).toInt()
                        )
                    } else {
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    }
                } else {
                    (if (itemView?.layoutParams != null
                    ) itemView.layoutParams as LinearLayout.LayoutParams else LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        (if (item?.size?.height != null) item?.size?.height!! * density_scale else LinearLayout.LayoutParams.WRAP_CONTENT).toInt()
                    ))
                }

                // Gravity and the state's left and right margins are applied to whichever params
                // were chosen, including reused ones, so they overwrite earlier margins.
                lp.gravity = Gravity.CENTER_VERTICAL
                if (state != null) {
                    lp.leftMargin = state.mMarginLeft
                    lp.rightMargin = state.mMarginRight
                }
                itemView?.setLayoutParams(lp)
            } else {
                super.setupNaviItemLayoutParams(itemView, item, state)
            }
        }catch(e:Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
    }
    override fun setupNaviItemContentViewLayoutParams(itemView: PSNavigationBarItemView?, item: IConfigItem?, state: PSConfigItemState?) {
        try {
            // Unlike setupNaviItemLayoutParams, this check ignores whether itemView itself is a
            // nested container and looks only at its parent's parent.
            val isRootSectionForTabView =
                (itemView?.getParentView()?.getParent() is PSNavigationBarNestedItemView)

            if (isRootSectionForTabView) {
                val contentLp: ViewGroup.LayoutParams =
                    itemView?.getLayoutParams() as ViewGroup.LayoutParams
                itemView?.layoutParams = contentLp
            } else if (item is ToolbarItem) {
                if (item?.size != null) {
                    val density_scale = SdkManagerInstance?.getInstance()?.getScreenDensityScale() ?: 1f
                    // The content view's existing params are changed in place. A null content view
                    // or null params makes this cast throw, and the error is reported.
                    val contentLp: ViewGroup.LayoutParams = itemView?.contentView?.getLayoutParams() as ViewGroup.LayoutParams
                    if (item?.size?.width != null) contentLp.width =
                        ((item?.size?.width ?: 0) * density_scale).toInt()

                    // If type is begin/end keyline, span the full height
                    if ("verticalKeyline" == item?.type) {
                        contentLp.height = ViewGroup.LayoutParams.MATCH_PARENT
                    } else if ("view" == item?.type) {
                        // Nested "view" groups always wrap their height, whatever size.height is
                        // configured.
                        contentLp.height = LinearLayout.LayoutParams.WRAP_CONTENT
                    } else if (item?.size?.height != null) //only override height if it isnt a begin/end keyline
                        contentLp.height =
                            ((item?.size?.height ?: 0) * density_scale).toInt()

                    if (itemView?.contentView != null) {
                        // Assigning the params again makes the view request a new layout pass with
                        // the changed width and height.
                        itemView.contentView?.layoutParams = contentLp
                    }
                } else {
                    super.setupNaviItemContentViewLayoutParams(itemView, item, state)
                }
            } else {
                super.setupNaviItemContentViewLayoutParams(itemView, item, state)
            }
        }catch(e:Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
    }

    override fun setupTextNaviItem(item: IConfigItem?, state: PSConfigItemState?): PSNavigationBarItemView {
        // The base setup runs first and its result is always returned, even when the styling below
        // throws.
        val textItem = super.setupTextNaviItem(item, state)
        try {
            if (textItem is PSNavigationBarItemTextView) {
                if (item is ToolbarItem) {
                    // Apply the configured font, if any
                    val font = item.font
                    if (font != null) {
                        // The font is resolved by name through the reader's styling manager.
                        val stylingManager = ReaderManagerInstance.getInstance().getStylingManager()
                        (textItem.contentView as TextView).setTypeface(stylingManager.getFont(font.name))
                    }

                    val textView = if(textItem?.contentView is TextView) textItem?.contentView as TextView else null
                    // Text items stay on a single line and are cut off with an ellipsis at the
                    // end, so long section titles cannot grow the bar's height.
                    textView?.setMaxLines(1)
                    textView?.setEllipsize(TextUtils.TruncateAt.END)
                }
            }
        }catch(e:Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
        return textItem
    }
    //endregion Private Methods
}
