/*
 * Binds configuration items into rows of a settings menu, with a leading icon loaded from the
 * item's current state URL and a trailing indicator chosen by the item's action. init stores the
 * ImageOptions and both image views, and bindDataToViewHolder reads them on every bind. If the
 * layout lacks either view, the safe calls skip that step. Exceptions in either method are passed
 * to ReaderManager.reportError rather than thrown.
 */
package com.sollario.timessdk.ui.viewholder

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ContentException.Reason
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance

internal open class SettingsMenuViewHolder(itemView: View, onClickListener: View.OnClickListener?) : SettingsMenuButtonViewHolder(itemView, onClickListener) {

    protected open var mIcon: AppCompatImageView? = null
    protected open var mTickIcon: AppCompatImageView? = null
    protected open var mImageOptions: ImageOptions? = null

    protected override fun init(itemView: View?) {
        super.init(itemView)
        try {
            mImageOptions = ImageOptions()
            mIcon = itemView?.findViewById(R.id.menu_icon_iv)
            mTickIcon = itemView?.findViewById(R.id.menu_ticked_iv)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, javaClass.getSimpleName(), e))
        }
    }

    override fun bindDataToViewHolder(`object`: Any?, position: Int) {
        super.bindDataToViewHolder(`object`, position)
        try {

            `object`?.let { item ->
                if (item is IConfigItem) {

                    mIcon?.apply {
                        // The tag is set even when the URL is null, so it always matches the most
                        // recently bound item.
                        setTag(com.sollario.reader_sdk.R.id.tag_imageUrl, item.currentConfigItemState?.url)
                        // SRC_ATOP paints black only where the drawn image is opaque, so any
                        // loaded icon shows as a black silhouette that keeps its alpha.
                        setColorFilter(PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP))

                        if (!TextUtils.isEmpty(item.currentConfigItemState?.url)) {
                            ReaderManagerInstance.getInstance().getImageManager().loadImage(this, item.currentConfigItemState?.url, mImageOptions)
                        } else {
                            // Resource id 0 clears the drawable, so a reused row does not keep the
                            // previous item's icon.
                            setImageResource(0)
                        }
                    }

                    if (item is ToolbarItem) {
                        item.action.apply {
                            // Every branch sets visibility, so a reused ToolbarItem row never
                            // keeps an indicator from an earlier bind. OPEN_CUSTOM_MENU shows an
                            // arrow, UPDATE_SETTING shows a check only when the setting is active,
                            // and any other action hides the indicator.
                            if (this == Action.ActionName.OPEN_CUSTOM_MENU.getConfigName()) {
                                mTickIcon?.visibility = View.VISIBLE
                                mTickIcon?.setImageResource(com.sollario.reader_sdk.R.drawable.ic_next_arrow)
                            } else if (this == Action.ActionName.UPDATE_SETTING.getConfigName()) {
                                if (SdkManagerInstance.getInstance()?.isSettingActive(item) == true) {
                                    mTickIcon?.visibility = View.VISIBLE
                                    mTickIcon?.setImageResource(com.pdftron.pdf.tools.R.drawable.ic_check_black_24dp)
                                } else {
                                    mTickIcon?.visibility = View.GONE
                                }
                            } else {
                                mTickIcon?.visibility = View.GONE
                            }
                        }

                    }
                }
            }
            // The position tag is written for every bind, including null objects and items that
            // are not IConfigItem.
            itemView.setTag(com.sollario.reader_sdk.R.id.tag_metaPosition, position)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, javaClass.getSimpleName(), e))
        }
    }


}
