/*
 * Binds a settings-menu row with an icon and an on/off switch, and sends the new switch value as
 * an action when the user flips it. bindDataToViewHolder loads the icon from the item's current
 * state URL, stores the ToolbarItem, and shows and sets the switch only for update-setting items.
 * The switch listener set in init calls handleCheckedChanged, which reads the stored item's
 * current action. Setting isChecked during binding also fires that listener, so the isPressed
 * check keeps bind-time changes from sending actions.
 */
package com.sollario.timessdk.ui.viewholder

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance

open class SettingsMenuToggleViewHolder(itemView: View, onClickListener: View.OnClickListener?) : SettingsMenuButtonViewHolder(itemView, onClickListener) {

    protected var mIcon: AppCompatImageView? = null
    protected var mSwitch: SwitchCompat? = null
    /**
     * Created once in init and reused for every icon load of this holder.
     */
    protected var mImageOptions: ImageOptions? = null
    protected var mToolbarItem: ToolbarItem? = null

    override fun init(itemView: View?) {
        super.init(itemView)
        try {
            mImageOptions = ImageOptions()
            mIcon = itemView?.findViewById(R.id.menu_icon_iv)
            mSwitch = itemView?.findViewById(R.id.menu_switch)
            mSwitch?.setOnCheckedChangeListener { button, toggled ->
                try {
                    // isPressed is true only while the user is touching the switch, so a
                    // programmatic isChecked in bindDataToViewHolder is ignored here.
                    if (button.isPressed) {
                        handleCheckedChanged(button, toggled)
                    }
                }
                catch (e: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
                }
            }

        }
        catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    protected open fun handleCheckedChanged(self: CompoundButton?, toggled: Boolean) {
        try {
            // A null mToolbarItem, meaning nothing has been bound yet, or a state without an
            // action, sends nothing.
            val action: PSConfigAction? = mToolbarItem?.currentItemState?.action
            action?.let {
                val sdkAction: Action = Action(it)
                // The VALUE parameter carries the new Boolean switch state.
                sdkAction.addParam(Action.ActionParam.VALUE, toggled)
                sdkAction.setOrigin(this::class.java.simpleName)
                SdkManagerInstance.getInstance()?.getReaderManager()?.getActionManager()?.notify(sdkAction)
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    override fun bindDataToViewHolder(obj: Any?, position: Int) {
        super.bindDataToViewHolder(obj, position)
        try {
            if (obj is IConfigItem) {
                mIcon?.let {
                    // The URL is also stored on the icon under tag_imageUrl, set before the load
                    // starts.
                    it.setTag(com.sollario.reader_sdk.R.id.tag_imageUrl, obj.getCurrentConfigItemState()?.url)
                    // SRC_ATOP with black paints every non-transparent icon pixel black and keeps
                    // the icon's alpha outline.
                    it.setColorFilter(PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP))
                    ReaderManagerInstance.getInstance().getImageManager().loadImage(it, obj.getCurrentConfigItemState()?.url, mImageOptions)
                }

                if (obj is ToolbarItem) {
                    mToolbarItem = obj
                    // Only items whose action name matches UPDATE_SETTING's config name get a
                    // visible switch; any other toolbar item hides it.
                    if (obj.action == Action.ActionName.UPDATE_SETTING.getConfigName()) {
                        mSwitch?.let {
                            // Comparing with true means a missing SDK instance leaves the switch
                            // visible but disabled.
                            val shouldEnable = SdkManagerInstance.getInstance()?.isSettingEnabled(obj) == true
                            it.visibility = View.VISIBLE
                            it.isEnabled = shouldEnable
                        }
                        mSwitch?.let {
                            // A missing SDK instance leaves the switch unchecked; the change
                            // listener sees this call but ignores it because the button is not
                            // pressed.
                            val isActive = SdkManagerInstance.getInstance()?.isSettingActive(obj) == true
                            it.isChecked = isActive
                        }
                    } else {
                        // Hidden here; the other branch sets it visible again when a recycled
                        // view is later bound to an update-setting item.
                        mSwitch?.visibility = View.GONE
                    }
                }
            }
            // The position tag is written on every bind, whatever the object's type.
            itemView.setTag(com.sollario.reader_sdk.R.id.tag_metaPosition, position)
        }
        catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }
}
