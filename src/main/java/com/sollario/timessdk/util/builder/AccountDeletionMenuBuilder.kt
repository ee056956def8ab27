/*
 * Builds one toolbar button item for account deletion, with an active state that carries the
 * delete-account action. It picks the current state from the security manager's login flag. Any
 * failure is reported through the reader manager and yields null.
 */
package com.sollario.timessdk.util.builder

import android.content.Context
import com.sollario.configlib.model.ToolbarItem
import com.sollario.configlib.util.StateMachineUtils
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException

open class AccountDeletionMenuBuilder(protected open val mContext: Context) {
	protected open val stateMachineUtils = StateMachineUtils()

	open fun makeAccountDeletionMenuItem(position: Int): ToolbarItem? {
		try {

			val item = ToolbarItem(action = "deleteAccount", color = "rgb(255, 255, 255)", text = "Request Account Deletion", backgroundColor = "rgb(56, 97, 141)", isButton = true)
				.apply {
					guid = "deleteAccount"
					type = "deleteAccount"
				}
			// The default state is derived from the item and the given position.
			val defaultMenuItem = stateMachineUtils.makeDefaultState(item, null, position)

			val action = PSConfigAction()
			action.name = Action.ActionName.DELETE_ACCOUNT.getConfigName()
			defaultMenuItem.action = action
			// The clone is taken after the action is set, so the active state carries it; the
			// enabled=false below changes only the original default state, not the clone.
			val defaultMenuState = defaultMenuItem.clone()
			// itemStates is nullable, so if it is null no active state is stored.
			item.itemStates?.put(PSConfigItemState.ITEM_STATE.ACTIVE, defaultMenuState)
			defaultMenuItem.enabled = false
			// Logged-in users see the ACTIVE state; everyone else gets DEFAULT.
			if (ReaderManagerInstance.getInstance().securityManager.isLoggedIn) {
				item.setCurrentState(PSConfigItemState.ITEM_STATE.ACTIVE)
			} else {
				item.setCurrentState(PSConfigItemState.ITEM_STATE.DEFAULT)
			}

			return item
		} catch (e: Throwable) {
			ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
		}
		return null
	}
}
