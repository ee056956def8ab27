/*
 * Drives the media controls widget with a MediaPlayer backed by Robolectric's shadow. It advances
 * the main looper's clock and reads the time labels to check three things: handing over a player
 * starts it, the play button toggles it, and the elapsed label stops while the player is paused.
 */
package com.sollario.mplayer.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.sollario.mplayer.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The controls play a 90-second clip through Robolectric's MediaPlayer, whose position follows the looper's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MplayerControlsTest {
    @Test
    public void aTapOnPlayStartsThePlayerAndTheLabelsFollowIt() throws Exception {
        // The shadow needs media info registered for the data source before prepare(). A 90_000 ms
        // duration with no preparation delay lets prepare return at once, and the second label
        // reads 1:30.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost/clip.mp3"), new ShadowMediaPlayer.MediaInfo(90_000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("http://localhost/clip.mp3");
        player.prepare();
        MplayerControls controls = new MplayerControls(RuntimeEnvironment.getApplication());
        TextView current = controls.findViewById(R.id.mplayerControls_currentTime);
        TextView total = controls.findViewById(R.id.mplayerControls_remainingTime);

        // Handed the player, the controls start it; a tap pauses it and the labels stop.
        controls.setMediaPlayer(player);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5500));
        // After 5.5 s of looper time the label reads 0:05, so it shows whole seconds and drops the
        // fraction.
        assertEquals("0:05", current.getText().toString());
        assertEquals("1:30", total.getText().toString());
        controls.findViewById(R.id.mplayerControls_playButton).performClick();
        assertFalse(player.isPlaying());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("0:05", current.getText().toString());

        controls.findViewById(R.id.mplayerControls_playButton).performClick();
        assertTrue(player.isPlaying());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(12));
        // Resumed at 5.5 s and run for 12 s more, the position is 17.5 s, which reads 0:17; the 5
        // s spent paused are not counted.
        assertEquals("0:17", current.getText().toString());
    }
}
