/*
 * Shows a paywall screen with a hero image, a list of account settings items taken from the SDK
 * config, a close button and version text. It watches reader actions to put either a working
 * overlay or an access-expired popover into one shared child container. Taps on list items go to
 * the container security manager's login, subscribe or restore-purchases calls, all with one
 * shared security listener. That listener dismisses the paywall on success, or removes the overlay
 * after a delay on failure, and in both cases passes the result on to returnListener. The adapter
 * built in onResume reads mList, so setupArguments must have filled mList before the first resume.
 * A click needs setupComponents to have set securityListener first.
 */
package com.sollario.container.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sollario.configlib.model.ItemGroup
import com.sollario.configlib.model.ToolbarItem
import com.sollario.container.manager.IContainerSecurityManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.adapter.SettingsAdapter
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentAccessExpired
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentWorking
import com.sollario.timessdk.ui.widget.SettingsMenuItemDecoration
import com.sollario.utilities.MiscUtils

import java.util.ArrayList
import java.util.HashMap

import uk.co.ni.times.R

/**
 * Most members are open so a subclass can change views, filtering, item handling or the hero
 * choice. Methods marked CallSuper must still call up to this class when overridden.
 */
open class PaywallFragment : BaseFragment() {

    //Views
    protected open var mHeroIV: ImageView? = null
    /**
     * Holds the filtered account items and is also the target of the delayed accessibility focus
     * posted in onResume.
     */
    protected open var mRecyclerView: RecyclerView? = null
    protected open var mCloseBtn: TextView? = null
    /**
     * Shows the app version. Its clicks are passed to the SDK manager.
     */
    protected open var mVersionText: AppCompatTextView? = null

    //Standalone States
    protected open var mWorkingFragment: FragmentWorking? = null
    /**
     * The working overlay and this popover both go into paywall_workingTarget through replace, so
     * showing one takes the other out of the container.
     */
    protected open var mAccessExpired: FragmentAccessExpired? = null

    //Arguments
    protected open var mHeroPortrait: String? = null
    /**
     * Filled from the "url_land" argument. getHeroUrl picks it only in landscape.
     */
    protected open var mHeroLandscape: String? = null

    //Local Settings List
    protected open var mList: List<ToolbarItem>? = null
    /**
     * Set from outside the class. It is passed to login and subscribe but not to restorePurchases.
     */
    open var mParams: HashMap<String, String>? = null

    //Adapter
    protected open var mAdapter: SettingsAdapter? = null

    //Listeners
    protected open var mActionListener: IActionListener? = null
    /**
     * Gets the outcome only after securityListener has done its own work: after dismissing the
     * paywall on success, and before the delayed overlay removal on failure.
     */
    open var returnListener: ISecurityCheckListener? = null
    /**
     * lateinit: it is assigned in setupComponents. Reading it earlier, for example from a click,
     * throws, and the catch in handleClickedItem reports that as an error.
     */
    private lateinit var securityListener: ISecurityCheckListener

    @CallSuper
    override fun doPostOnCreate(isInitialized: Boolean) {
        super.doPostOnCreate(isInitialized)

        try {
            //Handle core actions
            mActionListener = IActionListener { action: Action? ->
                shouldHandleAction(
                    action
                )
            }
            // Registration happens once here. doOnPostResume and onPause only enable and disable
            // this same listener instance.
            SdkManagerInstance.Companion.getInstance()?.getReaderManager()?.actionManager?.addObserver(mActionListener)

        } catch (ex: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, ex
                )
            )
        }
    }

    /**
     * Returns false on every path, whatever the action and even after an exception. It reacts by
     * showing or hiding overlays only.
     */
    protected open fun shouldHandleAction(action: Action?): Boolean {
        try {
            if (action != null) {
                val actionName = action.name
                when (actionName) {
                    // A finished login, whether it failed or succeeded, takes away the working
                    // overlay that the login click or the custom-view action put up.
                    Action.ActionName.LOGIN_FAILED, Action.ActionName.LOGIN_SUCCESS -> dismissWorking()
                    Action.ActionName.ACCESS_CHECK_USER -> showWorking()
                    Action.ActionName.OPEN_CUSTOM_VIEW -> {
                        val actionParams = action.params
                        // Only a CUSTOM_VIEW param equal to the exact string "login" shows the
                        // overlay. For example, a value of "register", or a non-String value,
                        // leaves the screen as it is.
                        if (actionParams != null && actionParams.containsKey(Action.ActionParam.CUSTOM_VIEW)) {
                            val customView = actionParams[Action.ActionParam.CUSTOM_VIEW]
                            if (customView is String &&
                                !TextUtils.isEmpty(customView) && customView == "login"
                            ) {
                                showWorking()
                            }
                        }
                    }

                    // A failed user access check swaps whatever is in the shared container for the
                    // access-expired popover.
                    Action.ActionName.ACCESS_CHECK_USER_FAILED -> showAccessExpired()
                    else -> {}
                }
            }

        } catch (ex: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, ex
                )
            )
        }
        return false
    }

    //Working
    protected open fun showWorking(message: String? = null) {
        try {
            // Each call makes a new instance and overwrites the field, so dismissWorking can
            // remove only the most recent overlay.
            mWorkingFragment = FragmentWorking()
            if (mWorkingFragment != null) {
                val bundle = Bundle()

                // With no message, the overlay reads R.string.working_loggingIn. The
                // restore-purchases path passes its own string instead.
                bundle.putString(
                    "arg_content",
                    message ?: getString(R.string.working_loggingIn)
                )
                mWorkingFragment?.setArguments(bundle)
                childFragmentManager.beginTransaction()
                    .replace(
                        com.sollario.container.R.id.paywall_workingTarget,
                        mWorkingFragment!!
                    )
                    .commit()
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, ex
                )
            )
        }
    }

    protected open fun dismissWorking() {
        try {
            if (mWorkingFragment != null) {
                // The field keeps its reference after removal, so calling this again issues
                // another remove for the same instance.
                childFragmentManager.beginTransaction().remove(mWorkingFragment!!).commit()
            }
        } catch (ex: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, ex
                )
            )
        }
    }

    //Access Expired
    protected open fun showAccessExpired(title: String? = null, description: String? = null) {
        try {
            mAccessExpired = FragmentAccessExpired()
            if (mAccessExpired != null) {
                // The popover's OK button removes it from the shared container through
                // dismissAccessExpired.
                mAccessExpired?.listener = (object : FragmentAccessExpired.IClickHandler {
                    override fun okClicked() {
                        dismissAccessExpired()
                    }
                })
                childFragmentManager.beginTransaction().replace(
                    com.sollario.container.R.id.paywall_workingTarget, mAccessExpired!!
                ).commit()
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, ex
                )
            )
        }
    }

    protected open fun dismissAccessExpired() {
        try {
            if (mAccessExpired != null) {
                childFragmentManager.beginTransaction().remove(mAccessExpired!!).commit()
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, ex
                )
            )
        }
    }

    /**
     * Switches the listener from doPostOnCreate back on, so actions that arrive while paused are
     * not handled by this fragment.
     */
    override fun doOnPostResume(isInitialized: Boolean) {
        super.doOnPostResume(isInitialized)

        try {
            //Resume observation
            SdkManagerInstance.Companion.getInstance()?.getReaderManager()?.actionManager?.enableObserver(
                mActionListener
            )

        } catch (ex: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, ex
                )
            )
        }
    }

    /**
     * Pairs with doOnPostResume: observation stays off from pause until the next post-resume.
     */
    override fun onPause() {
        super.onPause()
        try {
            //Remove observation
            SdkManagerInstance.Companion.getInstance()?.getReaderManager()?.actionManager?.disableObserver(
                mActionListener
            )

        } catch (ex: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, ex
                )
            )
        }
    }

    @CallSuper
    override fun setupViews(root: View?) {
        super.setupViews(root)

        if (root != null) {
            try {
                //Setup hero image
                mHeroIV =
                    root.findViewById<ImageView?>(com.sollario.container.R.id.paywall_hero)

                //Setup recyclerview
                mRecyclerView =
                    root.findViewById<RecyclerView?>(com.sollario.container.R.id.paywall_list)
                // Both padding arguments use padding_large, and the first value is 0.
                if (mRecyclerView != null) {
                    //Setup layout manager
                    mRecyclerView?.setLayoutManager(LinearLayoutManager(context))

                    //Add item decoration
                    val decoration = SettingsMenuItemDecoration(
                        0,
                        resources.getDimensionPixelSize(R.dimen.padding_large),
                        false, resources.getDimensionPixelSize(R.dimen.padding_large)
                    )
                    mRecyclerView?.addItemDecoration(decoration)
                }

                //Setup close btn
                mCloseBtn =
                    root.findViewById<TextView?>(com.sollario.container.R.id.paywall_close_btn)
                if (mCloseBtn != null) {
                    //Handle click
                    mCloseBtn?.setOnClickListener(View.OnClickListener {
                        // Closing is handed to the host activity's back handling, so what "close"
                        // does is up to that activity.
                        if (activity != null) {
                            activity!!.onBackPressed()
                        }
                    })
                }

                //Versioning
                mVersionText =
                    root.findViewById<AppCompatTextView?>(com.sollario.container.R.id.paywall_versionText)

                if (mVersionText != null) {
                    //Set version code text
                    mVersionText?.text = "Version " + MiscUtils.getAppVersion(root.getContext())

                    //Handle version click
                    mVersionText?.setOnClickListener(View.OnClickListener { view ->
                        SdkManagerInstance.Companion.getInstance()?.handleVersionClicked(view)
                    })
                }

            } catch (ex: Exception) {
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        ex
                    )
                )
            }
        }
    }

    /**
     * Both hero URLs stay null when args is null. The settings list is still looked up from the
     * config in that case.
     */
    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        try {
            if (args != null) {
                mHeroPortrait = args.getString("url_port")
                mHeroLandscape = args.getString("url_land")
            }

            //Handle account settings list
            var settings: ItemGroup? = null
            val options: List<ItemGroup>? =
                SdkManagerInstance.Companion.getInstance()?.getConfigModel()?.settings?.itemGroups
            // The first group whose name is exactly "Account" is used. If none matches, or the
            // config is missing, settings stays null and mList is left unchanged.
            if (options != null && !options.isEmpty()) {
                for (group in options) {
                    if (group.name == "Account") {
                        settings = group
                        break
                    }
                }
            }

            //Check for items
            val items = settings?.items
            if (items != null && !items.isEmpty()) {
                // mList is assigned only when the Account group has items. An empty group leaves
                // mList as it was, which is null if it was never set.
                mList = filterItems(items)
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, ex
                )
            )
        }
    }

    /**
     * Keeps order and returns a new list without any item whose action is "deleteAccount". For
     * example, [login, deleteAccount, restorePurchases] becomes [login, restorePurchases].
     */
    protected open fun filterItems(items: List<ToolbarItem>): List<ToolbarItem> {
        val validItems = ArrayList<ToolbarItem>()
        for (item in items) {
            if (item.action != "deleteAccount") {
                validItems.add(item)
            }
        }
        return validItems
    }

    @CallSuper
    override fun setupComponents() {
        super.setupComponents()

        //Setup security listener
        securityListener = object : ISecurityCheckListener {
            override fun success() {
                //Hide our paywall
                (SdkManagerInstance.Companion.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.dismissPaywall(
                    activity as AppCompatActivity
                )

                //Handle return listener
                returnListener?.success()
            }

            // returnListener is told first. The overlay is removed 777 ms later through
            // mUIHandler, and if mUIHandler is null the overlay stays.
            override fun failed(exception: ContentException?) {
                //Handle return listener
                returnListener?.failed(exception)

                //Dismiss loading
                mUIHandler?.postDelayed(
                    Runnable { this@PaywallFragment.dismissWorking() }, 777
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            //If missing image, handle depending on orientation
            if (mHeroIV?.getTag(R.id.tag_imageUrl) == null) {
                var url: String? = getHeroUrl()

                //Set tag
                mHeroIV?.setTag(R.id.tag_imageUrl, url)
                ReaderManagerInstance.getInstance().imageManager.loadImage(
                    mHeroIV, url
                )
            }

            //Setup adapter if not already active
            if (mAdapter == null) {
                // onDestroyView clears mAdapter, so a recreated view gets a new adapter built from
                // the current mList.
                setupAdapter()
            }

            //Handle focus post delay
            mRecyclerView?.postDelayed(Runnable {
                // After 1000 ms the first laid-out row gets input focus, screen-reader focus and
                // an announcement. If the list has no child by then, nothing is focused.
                if (mRecyclerView?.getChildAt(0) != null) {
                    val firstChildView: View = mRecyclerView!!.getChildAt(0)

                    //Set focus for screen readers
                    firstChildView.requestFocus()
                    // ACTION_ACCESSIBILITY_FOCUS moves the screen reader's cursor to the first
                    // row instead of only input focus.
                    firstChildView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
                    // TYPE_VIEW_ACCESSIBILITY_FOCUSED is sent so the reader announces the row
                    // that just took focus.
                    firstChildView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                }
            }, 1000)

        } catch (ex: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    /**
     * mList is handed over as is, so it may be null when setupArguments found no Account items.
     */
    protected open fun setupAdapter() {
        try {
            //Setup adapter
            mAdapter = SettingsAdapter()

            //Set listeners
            mAdapter?.setItemClickListener { view ->
                handleClickedItem(view)
            }

            //Set items
            mAdapter?.setItems(mList)

            //Set on recyclerview
            mRecyclerView?.setAdapter(mAdapter)
            // The adapter is installed before this refresh, so the items set above are bound to
            // the list.
            mAdapter?.notifyDataSetChanged()

        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, ex
                )
            )
        }
    }

    protected open fun handleClickedItem(view: View?) {
        if (view != null) {
            try {
                // The row's position comes from its tag. A missing or non-Int tag does nothing,
                // and an index outside mList throws, which is reported by the catch below.
                val index = view.getTag(R.id.tag_metaPosition) as? Int
                if (index != null) {
                    //Extract model
                    val itemModel: ToolbarItem? = mList?.get(index)

                    //Extract activity
                    val activity = context as? AppCompatActivity
                    if (itemModel != null && activity != null) {
                        //Switch depending on type
                        when (itemModel.type) {
                            "login" -> {
                                showWorking()
                                (SdkManagerInstance.Companion.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.login(
                                    activity, securityListener, mParams
                                )
                            }

                            "Subscribe" -> (SdkManagerInstance.Companion.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.subscribe(
                                activity, securityListener, mParams
                            )

                            "restorePurchases" -> {
                                // Shows the restoring-purchases text instead of the default
                                // logging-in text.
                                showWorking(getString(com.sollario.container.R.string.working_restoringPurchases))
                                (SdkManagerInstance.Companion.getInstance()?.getReaderManager()?.securityManager as? IContainerSecurityManager)?.restorePurchases(
                                    activity, securityListener
                                )
                            }
                        }
                    }
                }
            } catch (ex: Throwable) {
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION, javaClass.simpleName, ex
                    )
                )
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        try {
            // Detaching and then reattaching in two separate commits rebuilds this fragment's
            // view. setupViews and onResume then run again with the new orientation, and because
            // the new ImageView has no tag, the hero URL is chosen again.
            val fragmentManager: FragmentManager = requireActivity().getSupportFragmentManager()
            fragmentManager.beginTransaction().detach(this).commit()
            fragmentManager.beginTransaction().attach(this).commit()

        } catch (ex: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION, javaClass.simpleName, ex
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the adapter here makes onResume build a new one for the next view.
        mAdapter = null
    }

    /* Helpers */
    open fun getHeroUrl(): String? {
        // Any orientation other than landscape, including undefined, falls back to the
        // portrait URL, which may be null if no argument was passed.
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) mHeroLandscape else mHeroPortrait
    }

    /**
     * Layout inflated for this fragment. It must contain the paywall_hero, paywall_list,
     * paywall_close_btn, paywall_versionText and paywall_workingTarget ids looked up in setupViews
     * and by the overlays.
     */
    override fun getLayout(): Int {
        return com.sollario.container.R.layout.fragment_paywall
    }
}
