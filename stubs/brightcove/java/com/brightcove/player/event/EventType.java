// Stands in for Brightcove's event names (not served here): those the app listens for.
package com.brightcove.player.event;

public final class EventType {
    public static final String DID_SET_VIDEO = "didSetVideo";
    public static final String VIDEO_SIZE_KNOWN = "videoSizeKnown";
    public static final String DID_PLAY = "didPlay";
    public static final String DID_PAUSE = "didPause";
    public static final String SEEK_TO = "seekTo";
    public static final String COMPLETED = "completed";
    public static final String DID_ENTER_FULL_SCREEN = "didEnterFullScreen";
    public static final String DID_EXIT_FULL_SCREEN = "didExitFullScreen";

    private EventType() {
    }
}
