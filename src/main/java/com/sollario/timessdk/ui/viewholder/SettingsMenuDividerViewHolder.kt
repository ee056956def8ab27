/*
 * Binds a settings-menu row that shows a left and a right divider line, tinting both from the
 * item's current config state and collapsing the row when that state is disabled. init looks up
 * the two divider views after the base setup. bindDataToViewHolder lets the base class bind first,
 * then, for toolbar items, sets the state from the login and subscription status before reading it
 * back, so the tint and height follow that choice. Any throwable is passed to
 * ReaderManager.reportError instead of escaping.
 */
package com.sollario.timessdk.ui.viewholder

import android.view.View
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance

open class SettingsMenuDividerViewHolder(itemView: View, onClickListener: View.OnClickListener?) : SettingsMenuButtonViewHolder(itemView, onClickListener) {

    protected var mLeftDivider: View? = null
    protected var mRightDivider: View? = null

    override fun init(itemView: View?) {
        super.init(itemView)
        try {
            mLeftDivider = itemView?.findViewById(R.id.menu_divider_left)
            mRightDivider = itemView?.findViewById(R.id.menu_divider_right)
        }
        catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    override fun bindDataToViewHolder(obj: Any?, position: Int) {
        super.bindDataToViewHolder(obj, position)
        try {
            if (obj is IConfigItem) {
                if (obj is ToolbarItem) {
                    // Comparing with true treats a missing SDK instance, reader manager or
                    // security manager as false, so with none of them available the item ends up
                    // in DEFAULT.
                    val isUserLoggedIn = SdkManagerInstance.getInstance()?.getReaderManager()?.getSecurityManager()?.isLoggedIn() == true
                    val hasSubscription = SdkManagerInstance.getInstance()?.getReaderManager()?.getSecurityManager()?.hasSubscription() == true

                    // Only the case where both flags are false gives DEFAULT; logged in without a
                    // subscription, for example, gives INACTIVE.
                    if (!isUserLoggedIn && !hasSubscription) {
                        //Active for users who are neither logged in nor subscribed
                        obj.setCurrentState(PSConfigItemState.ITEM_STATE.DEFAULT)
                    } else {
                        //Inactive for users who are logged in or subscribed
                        obj.setCurrentState(PSConfigItemState.ITEM_STATE.INACTIVE)
                    }
                }

                // Read after setCurrentState so the state chosen above is the one that drives the
                // tint and height.
                val state = obj.getCurrentConfigItemState()
                state?.let {
                    mLeftDivider?.setBackgroundColor(it.tintColor)
                    mRightDivider?.setBackgroundColor(it.tintColor)
                    if (!it.enabled)
                        // A zero height removes the row from the list while the holder keeps its
                        // binding.
                        itemView.layoutParams.height = 0
                }
            }
            // The position tag is written for every bound object, including ones that are not
            // config items.
            itemView.setTag(com.sollario.reader_sdk.R.id.tag_metaPosition, position)
        }
        catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }
}
