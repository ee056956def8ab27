// Stands in for Brightcove's catalog callback (not served here): it receives the video a lookup found.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public abstract class VideoListener {
    public abstract void onVideo(Video video);
}
