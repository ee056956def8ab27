/*
 * Shows a settings menu as a vertical RecyclerView of ToolbarItem entries along with a version
 * label, and turns a tap on an entry into that entry's current action. setupViews finds the views
 * and registers an action observer. setupComponents then attaches the layout manager, a spacing
 * decoration and the adapter, and it does nothing if no recycler view was found. The observer is
 * enabled in onResume, disabled in onPause and removed in onDestroy, and it redraws the list after
 * login, logout or a setting update.
 */
package com.sollario.timessdk.ui.fragment.reader.menu

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.adapter.SettingsAdapter
import com.sollario.timessdk.ui.adapter.SettingsPagerAdapter
import com.sollario.timessdk.ui.widget.SettingsMenuItemDecoration
import com.sollario.utilities.MiscUtils

open class SettingsMenuFragment : BaseFragment() {
    /**
     * handleClickedItem indexes this list with the clicked view's tag_metaPosition tag, so the
     * list order must match the adapter's positions.
     */
    open var mItems: List<ToolbarItem>? = null
    open var mTitle: String? = null
    /**
     * Receives mTitle and the recycler view as soon as the view is looked up, before
     * setupComponents gives it a layout manager or adapter. It gets null if the layout lacks that
     * view.
     */
    open var mMenuRecyclerListener: SettingsPagerAdapter.MenuRecyclerListener? = null
    protected open var mRecyclerView: RecyclerView? = null
    protected open var mAdapter: SettingsAdapter? = null
    protected open var mLayoutManager: RecyclerView.LayoutManager? = null
    protected open var mVersionText : AppCompatTextView? = null
    /**
     * The same instance is kept so it can be added, enabled, disabled and removed across the
     * lifecycle.
     */
    protected open var mActionListener : IActionListener? = null
    protected open var mClickCount = 0

    override fun getLayout(): Int {
        return R.layout.fragment_settings_menu
    }

    override fun setupViews(rootView: View?) {
        super.setupViews(rootView)

        try {
            rootView?.let { root ->
                mRecyclerView = root.findViewById(R.id.settings_menu_recycler)

                mMenuRecyclerListener?.recyclerCreated(mTitle, mRecyclerView)

                mVersionText = root.findViewById(R.id.settings_menu_versionText)
                mVersionText?.apply {
                    // A tap on the label passes the clicked view to
                    // SdkManagerInstance.handleVersionClicked.
                    text = "Version "+ MiscUtils.getAppVersion(root.context)
                    setOnClickListener {
                        SdkManagerInstance.getInstance()?.handleVersionClicked(it)
                    }
                }

                // The listener returns whatever handledAction returns.
                mActionListener = IActionListener { action -> handledAction(action) }
                ReaderManagerInstance.getInstance()?.actionManager?.addObserver(mActionListener)
            }

        } catch (t : Throwable) {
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
     * Returns false on every path. Only LOGIN_SUCCESS, LOGIN_LOGOUT and UPDATE_SETTING trigger a
     * refresh; other actions and a null action are ignored.
     */
    protected open fun handledAction(action : Action?): Boolean {
        try {
            action?.let {
                when(it.name){
                    Action.ActionName.LOGIN_SUCCESS,
                    Action.ActionName.LOGIN_LOGOUT,
                    Action.ActionName.UPDATE_SETTING ->{
                        // The refresh is posted to the recycler view's queue, so it runs after
                        // this method returns and needs its own try block. Nothing is posted when
                        // the recycler view is null.
                        mRecyclerView?.post {
                            try {
                                mAdapter?.notifyDataSetChanged()
                            } catch (tt: Throwable) {
                                ReaderManager.reportError(
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        this::class.java.simpleName,
                                        tt
                                    )
                                )
                            }
                        }
                    }
                    else -> {}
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
        return false
    }

    override fun onResume() {
        super.onResume()
        try {
            // Re-enables the observer registered in setupViews each time the fragment resumes.
            ReaderManagerInstance.getInstance()?.actionManager?.enableObserver(mActionListener)
        } catch (t : Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
    }

    override fun onPause() {
        try {
            // Paired with enableObserver in onResume, and done before the base onPause runs.
            ReaderManagerInstance.getInstance()?.actionManager?.disableObserver(mActionListener)
        } catch (t : Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
        super.onPause()
    }

    override fun onDestroy() {
        try {
            // Removes the observer added in setupViews before the base onDestroy runs.
            ReaderManagerInstance.getInstance()?.actionManager?.removeObserver(mActionListener)
        } catch (t : Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
        super.onDestroy()
    }

    override fun setupComponents() {
        super.setupComponents()
        try {
            // All three steps need the recycler view, which setupViews must already have found.
            mRecyclerView?.let {
                setupLayoutManager()

                setupItemDecoration()

                setupAdapter()
            }
        } catch (t : Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
    }

    protected open fun setupItemDecoration(){
        try {
            // A decoration is added only when none exists, so repeated setupComponents calls do
            // not stack spacing.
            mRecyclerView?.let { recyclerView ->

                if(recyclerView.itemDecorationCount == 0) {
                    val spanCount = 0
                    // Both spacing values come from the same padding_large dimension of the
                    // PDFTron tools library.
                    val spacing: Int = resources
                        .getDimensionPixelSize(com.pdftron.pdf.tools.R.dimen.padding_large)
                    val leftRightSpacing: Int = resources
                        .getDimensionPixelSize(com.pdftron.pdf.tools.R.dimen.padding_large)
                    val includeEdge = false
                    recyclerView.addItemDecoration(
                        SettingsMenuItemDecoration(spanCount, spacing, includeEdge, leftRightSpacing)
                    )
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

    protected open fun setupLayoutManager() {
        try {
            // Vertical and not reversed. Each call replaces any earlier manager.
            mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            mRecyclerView?.apply {
                layoutManager = this@SettingsMenuFragment.mLayoutManager
            }
        } catch (t : Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
    }

    protected open fun setupAdapter() {
        try {
            // A new adapter is built on each call. Its item clicks go to handleClickedItem, and it
            // receives the current mItems before it is attached.
            mAdapter = SettingsAdapter()
            mAdapter?.apply {
                setItemClickListener { view ->
                    handleClickedItem(view)
                }
                setItems(this@SettingsMenuFragment.mItems)

                this@SettingsMenuFragment.mRecyclerView?.apply{
                    adapter = this@SettingsMenuFragment.mAdapter
                }
            }
        } catch (t : Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
    }

    protected open fun handleClickedItem(view : View?) {
        try {
            view?.let {
                // Only an Int tag is used, so a missing or non-Int tag does nothing. A position
                // outside mItems throws, and the catch below reports it.
                val pos = it.getTag(com.sollario.reader_sdk.R.id.tag_metaPosition)
                if(pos is Int){
                    mItems?.let {
                        val item = it[pos]
                        // Items with no current state or action do nothing. Otherwise a new Action
                        // is built from the state's action, with this class as origin and the item
                        // as MEDIA_OBJECT.
                        item?.currentItemState?.action?.let {
                            val action = Action(it)
                            action.setOrigin(this::class.java.simpleName)
                            action.addParam(Action.ActionParam.MEDIA_OBJECT, item)

                            ReaderManagerInstance.getInstance().actionManager.notify(action)
                        }
                    }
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
}
