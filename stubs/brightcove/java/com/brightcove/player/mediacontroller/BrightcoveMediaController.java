// Stands in for Brightcove's media controller (not served here): one play/pause button over the
// video view, which hides itself after the show/hide timeout (0 keeps it shown).
package com.brightcove.player.mediacontroller;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.brightcove.player.view.BaseVideoView;

/**
 * Unlike Brightcove's controller, which shows a full control bar with a seek bar, this stub offers
 * no seek or time display, so playback can only be started or paused from it.
 */
public class BrightcoveMediaController {
    private final BaseVideoView videoView;
    private final ImageButton button;
    private final Runnable hider = this::hide;
    private int showHideTimeout;

    public BrightcoveMediaController(BaseVideoView videoView) {
        this.videoView = videoView;
        button = new ImageButton(videoView.getContext());
        button.setBackgroundColor(0);
        button.setOnClickListener(v -> toggle());
        videoView.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        show();
    }

    private void toggle() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    public void setShowHideTimeout(int timeoutMs) {
        showHideTimeout = timeoutMs;
    }

    public void show() {
        button.setImageResource(videoView.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        button.setVisibility(View.VISIBLE);
        button.removeCallbacks(hider);
        if (showHideTimeout > 0) {
            button.postDelayed(hider, showHideTimeout);
        }
    }

    public void hide() {
        button.removeCallbacks(hider);
        button.setVisibility(View.GONE);
    }

    public void removeListeners() {
        button.setOnClickListener(null);
        button.removeCallbacks(hider);
    }
}
