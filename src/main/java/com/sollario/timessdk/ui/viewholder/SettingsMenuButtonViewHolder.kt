/*
 * Binds one settings menu row. For ToolbarItem entries with the action login, restorePurchases or
 * Subscribe, it first sets the item's state from the security manager's login and subscription
 * flags. It then paints the current state's label and colours onto the title and collapses the row
 * when that state is disabled. init reads a resource flag and finds the title once;
 * bindDataToViewHolder runs on every bind and tags the row with its position.
 */
package com.sollario.timessdk.ui.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.viewholders.BaseRecyclerViewVH
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance

open class SettingsMenuButtonViewHolder : BaseRecyclerViewVH {

    protected open var mTitle: TextView? = null
    protected open var mSubscriptionsAllowsLogout = false
    var showDividers = false

    constructor(itemView: View, onClickListener: View.OnClickListener?) :
            super(itemView, onClickListener)

    override fun init(itemView: View?) {
        super.init(itemView)
        try {
            // Falls back to false when the view or its context is missing.
            mSubscriptionsAllowsLogout = itemView?.context?.resources?.getBoolean(R.bool.flag_subscriptionAllowsLogout) ?: false
            mTitle = itemView?.findViewById(R.id.menu_title_tv);

        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    override fun bindDataToViewHolder(obj: Any?, position: Int) {
        super.bindDataToViewHolder(obj, position)
        try {
            if (obj is IConfigItem) {
                if (obj is ToolbarItem) {
                    // A missing SDK instance or security manager counts as logged out and
                    // unsubscribed.
                    val isLoggedIn = (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager?.isLoggedIn ?: false)
                    val hasSubscription = (SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager?.hasSubscription()
                            ?: false)

                    obj.action?.let {
                        when (it) {
                            "login" -> {
                                // Either flag is enough: a logged-in user without a subscription
                                // still gets ACTIVE here.
                                if ((isLoggedIn || hasSubscription)) {
                                    obj.currentState = PSConfigItemState.ITEM_STATE.ACTIVE
                                } else {
                                    obj.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                                }
                            }
                            "restorePurchases" -> {
                                if ((isLoggedIn || hasSubscription)) {
                                    obj.currentState = PSConfigItemState.ITEM_STATE.ACTIVE
                                } else {
                                    obj.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                                }
                            }
                            "Subscribe" -> {
                                // Neither flag gives DEFAULT, a subscription gives ACTIVE whatever
                                // the login, and logged in without a subscription gives INACTIVE.
                                if (!isLoggedIn && !hasSubscription) {
                                    obj.currentState = PSConfigItemState.ITEM_STATE.DEFAULT
                                } else if (hasSubscription) {
                                    obj.currentState = PSConfigItemState.ITEM_STATE.ACTIVE
                                } else {
                                    obj.currentState = PSConfigItemState.ITEM_STATE.INACTIVE
                                }
                            }
                            else -> {
                                //do nothing specific for these
                            }
                        }

                    }
                }

                // Read after the switch above, so it sees any state just set; a null state leaves
                // the text, colours and height from the row's previous bind.
                obj.currentConfigItemState?.let { state ->
                    mTitle?.let { title ->
                        title.text = state.label
                        title.setBackgroundColor(state.backgroundColor)
                        title.setTextColor(state.textColor)
                    }
                    if (!state.enabled) {
                        // A zero height hides the row but keeps it in the adapter, so the
                        // positions of the other rows do not shift.
                        itemView.layoutParams.height = 0
                    } else {
                        itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }

            // Set for every bind, even when obj is not an IConfigItem, so click handlers can read
            // the row's position from the view.
            itemView.setTag(com.sollario.reader_sdk.R.id.tag_metaPosition, position)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
}
