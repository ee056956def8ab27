/*
 * Pages through an article's media, creating one fragment per content item: a Brightcove player
 * for TemplateVideo or an image fragment for TemplateImage. Each fragment receives the content,
 * the edition id and an autoplay flag in its arguments bundle.
 */
package com.sollario.timessdk.ui.adapter.gallery

import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.sollario.reader_sdk.adapter.BasePagerAdapter
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.template.TemplateImage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentBrightcovePlayer
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentImage

open class ArticleMediaGalleryAdapter(fm: FragmentManager, contents: List<IContent>, behaviour:Int = BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) : BasePagerAdapter<IContent, List<IContent>>(fm, contents, behaviour) {

    /**
     * Copied into each fragment's arguments when that fragment is made, so it should be set before
     * paging starts.
     */
    var mEditionGuid :String? = null;

    override fun makeFragment(position:Int) : Fragment?{
        val content = mContents[position]

        // Any other content type yields no fragment.
        var f  : BaseFragment? = if(content is TemplateVideo) FragmentBrightcovePlayer() else if(content is TemplateImage) FragmentImage() else null
        val args = Bundle()
        // The cast requires every content item to be Parcelable, including types that get no
        // fragment.
        args.putParcelable("arg_content", content as Parcelable)
        args.putString("arg_edition_id", mEditionGuid)
        args.putBoolean("arg_autoplay", true)
        f?.arguments = args
        return f
    }
}
