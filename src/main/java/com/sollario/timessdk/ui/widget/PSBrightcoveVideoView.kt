package com.sollario.timessdk.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.brightcove.player.view.BaseVideoView

/**
 * The player view the video popovers inflate (brightcove_video_view); everything it does comes from
 * the Brightcove base view.
 */
open class PSBrightcoveVideoView(context: Context, attrs: AttributeSet?) : BaseVideoView(context, attrs)
