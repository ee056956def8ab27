/*
 * Builds paywall toolbar items: an "or" divider, a Subscribe button and a Restore Purchases
 * button, with labels read from string resources through the constructor's Context. Each method
 * creates a ToolbarItem and gives it a default state at the caller's position through
 * stateMachineUtils. It then stores extra state variants cloned from that default state, attaches
 * a PSConfigAction to the default state and selects DEFAULT as the current state. The methods do
 * not depend on each other. Any Throwable is reported through ReaderManager.reportError and the
 * method returns null.
 */
package com.sollario.timessdk.util.builder

import android.content.Context

import com.sollario.configlib.model.ToolbarItem
import com.sollario.configlib.util.StateMachineUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.utilities.ColourUtils

/**
 * The Context is used only for getString, once on each build call.
 */
open class SubscriptionsMenuBuilder(protected open val mContext : Context) {

    protected open val stateMachineUtils = StateMachineUtils()

    open fun makeDividerMenuItem(position : Int): ToolbarItem? {
        try
        {
            var dividerItem =
                ToolbarItem(
                    null,
                    "rgb(0, 0, 0)",
                    null,
                    mContext.getString(R.string.divider_or),
                    null,
                    null,
                    null,
                    null,
                    "rgb(0, 0, 0)",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )

            dividerItem.itemType = "divider";

            // The INACTIVE variant below is a clone of this default state with enabled set to
            // false.
            var state = stateMachineUtils.makeDefaultState(dividerItem, null, position);

            var inActiveState = state.clone();
            inActiveState.enabled = false;
            // itemStates is nullable. If it is null, the safe call skips the put and the variant
            // is not stored.
            dividerItem.itemStates?.put(PSConfigItemState.ITEM_STATE.INACTIVE, inActiveState);

            var action = PSConfigAction();

            action.name = Action.ActionName.OPEN_CUSTOM_VIEW.configName;

            action.args = HashMap<String, Any?>();
            // The view name comes from dividerItem.action rather than a literal, so it is whatever
            // value the constructor stored there.
            action.args!!.put(Action.ActionParam.CUSTOM_VIEW.name, dividerItem.action);

            state.action = action;

            dividerItem.currentState = PSConfigItemState.ITEM_STATE.DEFAULT //Enable default View

            return dividerItem
        }
        catch (ex: Throwable)
        {
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this.javaClass.simpleName,
                ex
            ))
            return null
        }
    }

    /**
     * Gives the Subscribe button three states. DEFAULT opens a custom view named by the item's own
     * action value, INACTIVE is a disabled copy, and ACTIVE relabels the button Subscribed on a
     * grey background.
     */
    open fun makeSubscribeMenuItem(position : Int): ToolbarItem? {
        try {
            //Lets make our new Subscribe item
            var subscribeItem =
                ToolbarItem(
                    "Subscribe",
                    "rgb(255, 255, 255)",
                    null,
                    mContext.getString(R.string.paywall_subscribe),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    true,
                    "rgb(56, 97, 141)",
                    null,
                    null
                )

            subscribeItem.type = "Subscribe";

            var state = stateMachineUtils.makeDefaultState(subscribeItem, null, position);

            var inActiveState = state.clone();
            inActiveState.enabled = false;
            subscribeItem.itemStates?.put(PSConfigItemState.ITEM_STATE.INACTIVE, inActiveState);

            //We need to add an active state so that once they purchase this just shows SUBSCRIBED
            var activeState = state.clone();
            activeState.label = "Subscribed";
            // convertRgbToColour turns the rgb(...) string into the colour value the state stores.
            activeState.backgroundColor =
                ColourUtils.convertRgbToColour("rgb(153, 153, 153)");
            // Clearing the clone's action leaves the ACTIVE state without any action to run.
            activeState.action = null;

            subscribeItem.itemStates?.put(PSConfigItemState.ITEM_STATE.ACTIVE, activeState);

            var action = PSConfigAction();
            action.name = Action.ActionName.OPEN_CUSTOM_VIEW.configName;
            action.args = HashMap<String, Any?>();
            action.args!!.put(Action.ActionParam.CUSTOM_VIEW.name, subscribeItem.action);
            state.action = action;

            subscribeItem.currentState =
                PSConfigItemState.ITEM_STATE.DEFAULT //Enable default View
            return subscribeItem
        }
        catch (ex: Throwable)
        {
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this.javaClass.simpleName,
                ex
            ))
            return null
        }
    }

    /**
     * Unlike the other two builders, this one attaches a CUSTOM_ACTION, not an OPEN_CUSTOM_VIEW
     * action. The action's name argument is the item's own action value.
     */
    open fun makeRestorePurchasesMenuItem(position : Int): ToolbarItem? {
        try
        {
            var restorePurchasesItem =
                ToolbarItem(
                    "restorePurchases",
                    "rgb(255, 255, 255)",
                    null,
                    mContext.getString(R.string.paywall_restorePurchases),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    true,
                    "rgb(153, 153, 153)",
                    null,
                    null
                )


            restorePurchasesItem.type = "restorePurchases";

            var state = stateMachineUtils.makeDefaultState(restorePurchasesItem, null, position);

            var inActiveState = state.clone();
            inActiveState.enabled = false;
            // The disabled clone is stored under the ACTIVE key here, while the other two builders
            // store their disabled copies under INACTIVE.
            restorePurchasesItem.itemStates?.put(PSConfigItemState.ITEM_STATE.ACTIVE, inActiveState);

            var action = PSConfigAction();
            action.name = Action.ActionName.CUSTOM_ACTION.configName;

            action.args = java.util.HashMap<String, Any?>();

            // The key is CUSTOM_ACTION_NAME rather than CUSTOM_VIEW, matching the CUSTOM_ACTION
            // name set above.
            action.args!!.put(Action.ActionParam.CUSTOM_ACTION_NAME.name, restorePurchasesItem.action);

            state.action = action;

            restorePurchasesItem.currentState = PSConfigItemState.ITEM_STATE.DEFAULT; //Enable default View

            return restorePurchasesItem
        }
        catch (ex: Throwable)
        {
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this.javaClass.simpleName,
                ex
            ))
            return null
        }
    }


}
