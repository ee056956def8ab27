/*
 * Builds one fragment per helper screen for a pager. The last position always gets the final-page
 * fragment, whether or not it has a video. An earlier screen with a video gets a Brightcove
 * player, which receives the video as arg_content and the screen as arg_popup; any other screen
 * gets a plain helper fragment. With three screens, for example, positions 0 and 1 follow the
 * video rule, position 2 is the final page, and only position 2 has arg_pagenum set to true.
 */
package com.sollario.timessdk.ui.adapter.gallery

import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.sollario.configlib.model.HelperScreen
import com.sollario.reader_sdk.adapter.BasePagerAdapter
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentHelperScreen
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentHelperScreenBrightcovePlayer
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentHelperScreenFinalPage

/**
 * Pager adapter for the helper screens; the last page shows the final helper screen
 */
open class HelperScreenGalleryAdapter(fm: FragmentManager, contents: List<HelperScreen?>,behaviour:Int = BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) : BasePagerAdapter<HelperScreen?, List<HelperScreen?>>(fm, contents,behaviour) {

    override fun makeFragment(position: Int): Fragment? {
        val screen = mContents.get(position)
        val args = Bundle()
        // Every position except the last gets a regular screen fragment.
        val f: BaseFragment = if (position != mContents!!.size - 1) {
            if (screen?.video != null) {
                val v = screen.video
                args.putParcelable("arg_content", v as Parcelable);
                args.putParcelable("arg_popup", screen as Parcelable);
                args.putBoolean("arg_autoplay", true);
                FragmentHelperScreenBrightcovePlayer()
            } else {
                // A null screen reaches this cast and fails, because the target type is
                // non-nullable.
                args.putParcelable("arg_content", screen as Parcelable)
                FragmentHelperScreen()
            }
        } else {
            args.putParcelable("arg_content", screen as Parcelable)
            FragmentHelperScreenFinalPage()
        }
        // The flag is true only for the last page and repeats the position check above.
        args.putBoolean("arg_pagenum",
            position == mContents?.size!! - 1)
        f.arguments = args;
        return f;
    }
}
