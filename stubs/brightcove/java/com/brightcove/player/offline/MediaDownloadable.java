// Stands in for Brightcove's offline download contract (not served here): the download callbacks.
package com.brightcove.player.offline;

import com.brightcove.player.model.Video;
import com.brightcove.player.network.DownloadStatus;

import java.io.Serializable;
import java.util.Map;

public interface MediaDownloadable {
    interface DownloadEventListener {
        void onDownloadRequested(Video video);

        void onDownloadStarted(Video video, long estimatedSize, Map<String, Serializable> mediaProperties);

        void onDownloadProgress(Video video, DownloadStatus status);

        void onDownloadPaused(Video video, DownloadStatus status);

        void onDownloadCompleted(Video video, DownloadStatus status);

        void onDownloadCanceled(Video video);

        void onDownloadDeleted(Video video);

        void onDownloadFailed(Video video, DownloadStatus status);
    }
}
