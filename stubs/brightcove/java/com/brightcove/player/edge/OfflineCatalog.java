// Stands in for Brightcove's video catalog (not served here): it finds a Video by the id it is given.
package com.brightcove.player.edge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;
import com.brightcove.player.offline.MediaDownloadable;

// It reaches no playback service: a lookup answers, on the main thread, with a Video of the id it
// was given and nothing more. It downloads nothing, so the download settings and listeners have
// nothing to act on.
public class OfflineCatalog {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    OfflineCatalog() {
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        mainHandler.post(() -> listener.onVideo(new Video(videoId)));
    }

    public void setMobileDownloadAllowed(boolean allowed) {
    }

    public void setMeteredDownloadAllowed(boolean allowed) {
    }

    public void setRoamingDownloadAllowed(boolean allowed) {
    }

    public void addDownloadEventListener(MediaDownloadable.DownloadEventListener listener) {
    }

    public void removeDownloadEventListener(MediaDownloadable.DownloadEventListener listener) {
    }

    public static class Builder {
        public Builder(Context context, EventEmitter eventEmitter, String accountId) {
        }

        public Builder setPolicy(String policyKey) {
            return this;
        }

        public Builder setBaseURL(String baseUrl) {
            return this;
        }

        public OfflineCatalog build() {
            return new OfflineCatalog();
        }
    }
}
