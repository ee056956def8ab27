// Stands in for Brightcove's video view (not served here): a plain view that plays no media.
package com.brightcove.player.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.FrameLayout;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.List;

// It decodes no media: it shows a plain black frame with a play/pause control, keeps the videos it
// is given, and emits the player events as a video is set and as its (silent) playback starts and
// pauses.
public class BaseVideoView extends FrameLayout {
    private final List<Video> videos = new ArrayList<>();
    private final List<Pair<String, EventListener>> addedListeners = new ArrayList<>();
    private final BrightcoveMediaController mediaController;
    private EventEmitter eventEmitter;
    private boolean playing;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        EventEmitterImpl emitter = new EventEmitterImpl();
        emitter.enable();
        eventEmitter = emitter;
        mediaController = new BrightcoveMediaController(this);
    }

    public void setEventEmitter(EventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    public void addListener(String type, EventListener listener) {
        eventEmitter.on(type, listener);
        addedListeners.add(Pair.create(type, listener));
    }

    public void removeListeners() {
        for (Pair<String, EventListener> added : addedListeners) {
            eventEmitter.off(added.first, added.second);
        }
        addedListeners.clear();
    }

    public BrightcoveMediaController getBrightcoveMediaController() {
        return mediaController;
    }

    /** The first video added is the one shown; its size is this frame's. */
    public void add(Video video) {
        videos.add(video);
        if (videos.size() == 1) {
            eventEmitter.emit(EventType.DID_SET_VIDEO);
            eventEmitter.emit(EventType.VIDEO_SIZE_KNOWN);
        }
    }

    public void clear() {
        stopPlayback();
        videos.clear();
    }

    public void start() {
        if (!playing && !videos.isEmpty()) {
            playing = true;
            mediaController.show();
            eventEmitter.emit(EventType.DID_PLAY);
        }
    }

    public void pause() {
        if (playing) {
            playing = false;
            mediaController.show();
            eventEmitter.emit(EventType.DID_PAUSE);
        }
    }

    public void stopPlayback() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** No media is decoded, so there is no length and no position: both read 0 ms. */
    public int getDuration() {
        return 0;
    }

    public int getCurrentPosition() {
        return 0;
    }
}
