/*
 * Builds the toolbar item tree for a developer menu, and can also remove that menu from a toolbar
 * list. makeDeveloperMenuItem is the entry point. It gathers a preview-mode toggle, a
 * configuration submenu and a block of read-only debug rows from the protected open factory
 * methods, nests them under one "Developer" item, and gives that item an action that opens a
 * custom menu. A subclass can replace any factory or the shared stateMachineUtils. Every builder
 * catches any Throwable, reports it through ReaderManager.reportError tagged with the runtime
 * class name, and returns null, so callers must expect a missing item.
 */
package com.sollario.timessdk.util.builder

import android.content.pm.PackageInfo
import android.os.Build

import com.sollario.configlib.model.ToolbarItem
import com.sollario.configlib.util.StateMachineUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.MiscUtils

open class DeveloperMenuBuilder {

    /**
     * All builders here use this one instance to attach default states. It is open so a subclass
     * can supply its own.
     */
    protected open val stateMachineUtils = StateMachineUtils()

    /**
     * The position argument goes only to the top-level item's default state. The children get
     * fixed positions, and their order in the menu comes from the order in which they are added to
     * items.
     */
    open fun makeDeveloperMenuItem(position : Int): ToolbarItem? {
        try
        {
            //Items are ordered in development menu and so position is not specified
            var items = mutableListOf<ToolbarItem>()

            var previewModeToggle = makePreviewToggle()
            // A null result means the factory failed and already reported the error, so the menu
            // is built without that entry.
            if (previewModeToggle != null) items.add(previewModeToggle)

            var appShortCodeItem = makeShortCodeItem()
            if (appShortCodeItem != null) items.add(appShortCodeItem)

            //Add debug details
            val debugItems = makeDebugDetailItems()
            // If makeDebugDetailItems failed, debugItems is null. It is still passed to this
            // container rather than skipped, so the container is always added.
            val debugDetails = ToolbarItem(null, "rgb(0, 0, 0)", null, null, null, null, null, null, null, debugItems, null, null, null, null, null)
            debugDetails.itemType = "debugDetails";
            //Only has one state
            stateMachineUtils.makeDefaultState(debugDetails, null, 1);
            debugDetails.currentState = PSConfigItemState.ITEM_STATE.DEFAULT //Enable default View
            items.add(debugDetails);

            // items goes into the same constructor slot that takes debugItems and configItems
            // elsewhere in this file, which nests the three entries under this item.
            var item = ToolbarItem(Action.ActionName.OPEN_CUSTOM_MENU.configName, "rgb(0, 0, 0)", null, "Developer", null, null, null, null, null, items, null, "settings_icon_svg", null, null, null, null)

            var state = stateMachineUtils.makeDefaultState(item, null, position)
            var actionDeveloper = PSConfigAction();
            actionDeveloper.name = Action.ActionName.OPEN_CUSTOM_MENU.configName;
            actionDeveloper.args = HashMap<String, Any?>();
            // The key is the enum constant's name string, while the action name above uses
            // configName. The same key pattern is used for every action in this file.
            actionDeveloper.args!!.put(Action.ActionParam.CUSTOM_VIEW.name, "developer");
            state.action = actionDeveloper;

            item.currentState = PSConfigItemState.ITEM_STATE.DEFAULT //Enable default View

            return item
        }
        catch (ex: Throwable)
        {
            // Only failures in this method's own steps reach this handler, and then the whole menu
            // is dropped. The helpers catch their own errors, so a failing helper only shortens
            // the menu.
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this.javaClass.simpleName,
                ex
            ))
            return null
        }
    }

    /**
     * Builds a two-level entry: a Configuration submenu that holds one editView item. Both the
     * child's OPEN_CUSTOM_VIEW action and the parent's OPEN_CUSTOM_MENU action carry appShortCode
     * as their custom-view argument.
     */
    protected open fun makeShortCodeItem() : ToolbarItem?
    {
        try
        {

            val configItems = mutableListOf<ToolbarItem>()

            val item = ToolbarItem(Action.ActionName.OPEN_CUSTOM_VIEW.configName, "rgb(0, 0, 0)", null, "TTIMDE", null, null, null, null, null, null, null, null, null, null, null, null)

            item.itemType = "editView";

            //Only has one state
            var state = stateMachineUtils.makeDefaultState(item, null, 0);
            var action = PSConfigAction();

            action.name = Action.ActionName.OPEN_CUSTOM_VIEW.configName;

            action.args = HashMap<String, Any?>();
            action.args!!.put(Action.ActionParam.CUSTOM_VIEW.name, "appShortCode");

            state.action = action;

            configItems.add(item)

            // configItems holds the single editView item built above and is passed as this
            // parent's child list.
            val parentItem = ToolbarItem(Action.ActionName.OPEN_CUSTOM_MENU.configName, "rgb(0, 0, 0)", null, "Configuration", null, null, null, null, null, configItems, null, null, null, null, null, null)

            // The state variable is reused. From here on it refers to the parent's default state,
            // and the child's state keeps the action it was given above.
            state = stateMachineUtils.makeDefaultState(parentItem, null, 0)
            action = PSConfigAction()
            action.name = Action.ActionName.OPEN_CUSTOM_MENU.configName;
            action.args = HashMap<String, Any?>();
            action.args!!.put(Action.ActionParam.CUSTOM_VIEW.name, "appShortCode");
            state.action = action

            return parentItem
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
     * Builds a toggleItem whose UPDATE_SETTING action names the usePublishedEditions flag through
     * the FLAG argument. makeDeveloperMenuItem adds it first in the menu.
     */
    protected open fun makePreviewToggle(): ToolbarItem? {
        try
        {
            var previewToggle = ToolbarItem(Action.ActionName.UPDATE_SETTING.configName, "rgb(0, 0, 0)", null, "Preview Mode", null, null, null, null, null, null, null, null, null, null, null, null)

            previewToggle.itemType = "toggleItem";

            var state = stateMachineUtils.makeDefaultState(previewToggle, null, 0);
            var action = PSConfigAction();

            action.name = Action.ActionName.UPDATE_SETTING.configName;

            action.args = HashMap<String, Any?>();
            action.args!!.put(Action.ActionParam.FLAG.name, "usePublishedEditions");

            state.action = action;
            return previewToggle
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
     * Collects six textView rows: version name, version code, application GUID, first edition
     * GUID, Firebase installation id and FCM token. The SDK values are read through safe calls, so
     * a missing SDK instance or config gives null values or fallback messages instead of an
     * exception.
     */
    protected open fun makeDebugDetailItems() : MutableList<ToolbarItem>?
    {
        try
        {
            var items = mutableListOf<ToolbarItem>()

            var sdkManager = SdkManagerInstance.getInstance();
            val applicationContext = sdkManager?.getReaderManager()?.applicationContext
            //Add version name
            val appVersionName = MiscUtils.getAppVersion(applicationContext)
            val versionName = ToolbarItem(Action.ActionName.OPEN_CUSTOM_VIEW.configName, "rgb(0, 0, 0)", null, "Version Name", null, null, null, null, null, null, null, null, null, null, null, appVersionName)
            versionName.itemType = "textView";
            //Only has one state
            stateMachineUtils.makeDefaultState(versionName, null, 1);
            versionName.currentState = PSConfigItemState.ITEM_STATE.DEFAULT //Enable default View
            items.add(versionName);

            // This is null when there is no application context. getPackageInfo throws
            // NameNotFoundException for an unknown package, and the outer catch reports that.
            val pInfo: PackageInfo? = applicationContext?.let { it.packageManager?.getPackageInfo(it.packageName, 0) }

            // longVersionCode exists only from API 28, so older devices show versionName in the
            // Version Code row. If pInfo is null, versionCode is null, and the toString() call
            // below puts the text "null" in the row.
            val versionCode = if (Build.VERSION.SDK_INT >= 28) {
                pInfo?.longVersionCode
            } else pInfo?.versionName

            //Add version code
            val appVersionCode = ToolbarItem(Action.ActionName.OPEN_CUSTOM_VIEW.configName, "rgb(0, 0, 0)", null, "Version Code", null, null, null, null, null, null, null, null, null, null, null, versionCode.toString())
            appVersionCode.itemType = "textView";
            //Only has one state
            stateMachineUtils.makeDefaultState(appVersionCode, null, 2);
            appVersionCode.currentState = PSConfigItemState.ITEM_STATE.DEFAULT //Enable default View
            items.add(appVersionCode);

            //Add application GUID
            val guid = sdkManager?.getConfigModel()?.app?.guid
            val appGUID = ToolbarItem(Action.ActionName.OPEN_CUSTOM_VIEW.configName, "rgb(0, 0, 0)", null, "Application GUID", null, null, null, null, null, null, null, null, null, null, null, guid)
            appGUID.itemType = "textView";
            //Only has one state
            stateMachineUtils.makeDefaultState(appGUID, null, 3);
            appGUID.currentState = PSConfigItemState.ITEM_STATE.DEFAULT //Enable default View
            items.add(appGUID);

            //Add latest edition GUID
            val latestEditionId = sdkManager?.getConfigModel()?.editions?.firstOrNull()?.editionGuid
            // firstOrNull returns null for an empty editions list, and the safe calls give null
            // for a missing one. In either case the row gets a null value instead of an exception.
            val editionGUID = ToolbarItem(Action.ActionName.OPEN_CUSTOM_VIEW.configName, "rgb(0, 0, 0)", null, "Latest Edition GUID", null, null, null, null, null, null, null, null, null, null, null, latestEditionId)
            editionGUID.itemType = "textView";
            //Only has one state
            stateMachineUtils.makeDefaultState(editionGUID, null, 4);
            editionGUID.currentState = PSConfigItemState.ITEM_STATE.DEFAULT //Enable default View
            items.add(editionGUID);

            //Add Firebase installation id
            val firebaseInstallationId = sdkManager?.firebaseInstallationId ?: "Unable to get Installation ID"
            // The elvis operator replaces a null id, whether from a missing SDK instance or an
            // unset id, with a readable message. The FCM token row below follows the same pattern.
            val fcmTokenInstall = ToolbarItem(Action.ActionName.OPEN_CUSTOM_VIEW.configName, "rgb(0, 0, 0)", null, "Firebase Installation Id", null, null, null, null, null, null, null, null, null, null, null, firebaseInstallationId)
            fcmTokenInstall.itemType = "textView";
            //Only has one state
            stateMachineUtils.makeDefaultState(fcmTokenInstall, null, 4);
            fcmTokenInstall.currentState = PSConfigItemState.ITEM_STATE.DEFAULT //Enable default View
            items.add(fcmTokenInstall);

            //Add FCM token
            val fcmTokenValue = sdkManager?.fcmToken ?: "Unable to get FCM Token"
            val fcmToken = ToolbarItem(Action.ActionName.OPEN_CUSTOM_VIEW.configName, "rgb(0, 0, 0)", null, "FCM Token", null, null, null, null, null, null, null, null, null, null, null, fcmTokenValue)
            fcmToken.itemType = "textView";
            //Only has one state
            stateMachineUtils.makeDefaultState(fcmToken, null, 4);
            fcmToken.currentState = PSConfigItemState.ITEM_STATE.DEFAULT //Enable default View
            items.add(fcmToken);

            return items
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
     * Finds an item whose text is exactly "Developer" and removes it from the list in place. A
     * null or empty list returns at once. If several items match, the loop keeps the last one and
     * only one remove call is made. Errors are reported, not thrown.
     */
    open fun removeDeveloperItem(items: MutableList<ToolbarItem>?) {
        try
        {
            //Remove Developer Settings
            if (items.isNullOrEmpty()) return
            var developerItem: ToolbarItem? = null
            for (item in items) {
                if (item is ToolbarItem) {
                    if (item?.text == "Developer") developerItem = item
                }
            }
            if (developerItem != null) items.remove(developerItem)
        }
        catch (ex: Throwable)
        {
            ReaderManager.reportError(ContentException(
                ContentException.Reason.EXCEPTION,
                this.javaClass.simpleName,
                ex
            ))
        }
    }
}
