/*
 * A settings row that holds a nested vertical list of a ToolbarItem's sub-items, shown through its
 * own SettingsAdapter. init builds the list and adapter once and clears the row's own click
 * listener. Each bind runs the parent bind first, so the title, state and height are applied, then
 * loads the item's sub-items. It also installs a handler that copies a "textView" sub-item's text
 * and subText to the clipboard.
 */
package com.sollario.timessdk.ui.viewholder

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sollario.configlib.model.ToolbarItem
import com.sollario.psreadersdk.widget.ItemOffsetDecoration
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.R
import com.sollario.timessdk.ui.adapter.SettingsAdapter

open class SettingsMenuDebugViewHolder : SettingsMenuButtonViewHolder{

    protected open var mAdapter: SettingsAdapter? = null
    protected open var mRecyclerView: RecyclerView? = null;

    constructor(itemView: View, onClickListener: View.OnClickListener?) :
            super(itemView, onClickListener)

    override fun init(itemView: View?) {
        super.init(itemView)
        try{
            mRecyclerView = itemView?.findViewById(R.id.item_subItem_container)
            // This must come after mRecyclerView is assigned, because getLayoutManager takes its
            // context from mRecyclerView.
            mRecyclerView?.layoutManager = getLayoutManager()
            mAdapter = getAdapter()
            mAdapter?.showDividers = true
            mRecyclerView?.adapter = mAdapter
            // Only the sub-items respond to taps; tapping the row itself does nothing.
            itemView?.setOnClickListener(null)
        } catch (t: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    protected open fun getAdapter(): SettingsAdapter? {
        return SettingsAdapter().apply {
            // This listener lasts only until the first bind, which replaces it with the clipboard
            // handler.
            setItemClickListener(mClickListener);
        }
    }

    protected open fun getLayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(mRecyclerView?.context, LinearLayoutManager.VERTICAL, false);
    }

    protected open fun setupItemDecoration(){
        try{
            mRecyclerView?.run {
                context?.resources?.run {
                    addItemDecoration(ItemOffsetDecoration(0, getDimensionPixelSize(com.pdftron.pdf.tools.R.dimen.padding_large), false))
                }
            }
        } catch (t: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    override fun bindDataToViewHolder(obj: Any?, position: Int) {
        super.bindDataToViewHolder(obj, position)
        try {
            if(obj is ToolbarItem){

                // The sub-items are replaced on every bind, so a recycled row shows only the
                // current item's children.
                mAdapter?.items = obj.items
                mRecyclerView?.run {
                    mAdapter?.apply {
                        // Clicking a text entry copies its text to the clipboard
                        setItemClickListener { view ->
                            view?.run {
                                // Reads the position that bindDataToViewHolder stores on each row
                                // view; a missing tag or one that is not an Int is ignored.
                                getTag(com.sollario.reader_sdk.R.id.tag_metaPosition)?.run {
                                    if(this is Int) {
                                        val item = getItems()?.get(this)
                                        when (item) {
                                            is ToolbarItem -> {
                                                // Sub-items of any other type do nothing when
                                                // clicked.
                                                if(item.itemType == "textView") {
                                                    PSUtils.copyToClipboard(mRecyclerView?.context, item.text, item.subText)
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                    adapter = mAdapter
                }

                // Redraws the nested list after its items and listener have changed.
                mAdapter?.notifyDataSetChanged()
            }

            // Repeats the position tag the parent bind set, so the outer row carries its position
            // after the nested list is rebound.
            itemView.setTag(com.sollario.reader_sdk.R.id.tag_metaPosition, position)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
}
