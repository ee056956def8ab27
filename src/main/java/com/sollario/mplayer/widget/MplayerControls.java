/*
 * Compound playback bar that inflates a layout with a play/pause button, elapsed and total time
 * labels and a seek bar, and drives a MediaPlayer handed in later. setMediaPlayer starts playback
 * and a Handler loop that refreshes the labels and seek bar every 333 ms. Dragging the seek bar
 * suspends that loop and seeks on release. showControls can schedule an automatic hide, and
 * destroy cancels every pending callback and drops the player. Seek bar values are milliseconds,
 * because its maximum is set to the player's duration.
 */
package com.sollario.mplayer.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollario.mplayer.R;
import com.sollario.mplayer.utils.Utilities;

public class MplayerControls extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Set only by destroy; both runnables check it so a callback that still runs afterwards does
	 * nothing.
	 */
	protected boolean isDestroyed = false;

	protected ImageView mPlayButton;
	protected TextView mTotalTime;
	protected TextView mCurrentTime;
	protected SeekBar mSeekBar;

	protected MediaPlayer mPlayer;

	/**
	 * Created in init on the constructing thread's Looper; it stays null in edit mode and after
	 * destroy, so timer calls then throw and are caught.
	 */
	protected Handler mHandler;

	public MplayerControls(Context context)
	{
		super(context);
		init(context);
	}

	public MplayerControls(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public MplayerControls(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MplayerControls(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	/**
	 * Each view lookup may return null if the layout lacks that id, which is why every setter
	 * checks for null. In edit mode it returns right after inflating, so no handler or listeners
	 * exist there.
	 */
	protected void init(Context context)
	{
		try
		{
			LayoutInflater.from(context).inflate(R.layout.widget_mplayer_controls, this, true);

			if (isInEditMode())
				return;

			mHandler = new Handler();
			mPlayButton = findViewById(R.id.mplayerControls_playButton);
			if(mPlayButton != null)
			{
				mPlayButton.setOnClickListener(this);
			}
			mCurrentTime = findViewById(R.id.mplayerControls_currentTime);
			mTotalTime = findViewById(R.id.mplayerControls_remainingTime);
			mSeekBar = findViewById(R.id.mplayerControls_seekbar);
			if(mSeekBar != null)
			{
				mSeekBar.setOnSeekBarChangeListener(this);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The icon switches to play even when there is no player or it is already paused.
	 */
	protected void pause()
	{
		try
		{
			setPlayIcon();
			if (mPlayer != null && mPlayer.isPlaying())
			{
				mPlayer.pause();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setPlayIcon()
	{
		try
		{
			if(mPlayButton != null)
				mPlayButton.setImageResource(R.drawable.ic_mplayer_play);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void play()
	{
		try
		{
			if(mPlayButton != null)
				mPlayButton.setImageResource(R.drawable.ic_mplayer_pause);

			if (mPlayer != null && !mPlayer.isPlaying())
			{
				mPlayer.start();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setCurrentTime(String time)
	{
		try
		{
			if(mCurrentTime != null)
				mCurrentTime.setText(time);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setTotalTime(String time)
	{
		try
		{
			if(mTotalTime != null)
				mTotalTime.setText(time);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only the play button is handled; it toggles by the player's current state and does nothing
	 * without a player.
	 */
	@Override
	public void onClick(View v)
	{
		try
		{
			if (v == mPlayButton)
			{
				if (mPlayer != null)
				{
					if (mPlayer.isPlaying())
						pause();
					else
						play();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Left empty because the seek bar is moved by the update task and read only when a drag ends.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		try
		{
			// Stops the update task so it doesn't drag the thumb back to the playing position
			// mid-touch.
			stopTimer();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		try
		{
			stopTimer();
			// Progress is in milliseconds; for example, with a max of 180000 and the thumb
			// halfway, this seeks to 90000. With no player this throws, and the timer is not
			// restarted.
			mPlayer.seekTo(seekBar.getProgress());
			initTimer();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The order is start playback, reset the thumb to 0, set the max to the duration, then begin
	 * periodic updates. A null player only clears the reference.
	 */
	public void setMediaPlayer(MediaPlayer player)
	{
		try
		{
			mPlayer = player;
			if(mPlayer != null)
			{
				play();
				updateProgress(0);
				updateDuration(mPlayer.getDuration());
				initTimer();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void initTimer()
	{
		try
		{
			// 333 ms gives about three refreshes per second.
			mHandler.postDelayed(mUpdateTimeTask, 333);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void stopTimer()
	{
		try
		{
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void updateDuration(int duration)
	{
		try
		{
			if(mSeekBar != null)
				mSeekBar.setMax(duration);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void updateProgress(int progress)
	{
		try
		{
			if(mSeekBar != null)
				mSeekBar.setProgress(progress);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void destroy()
	{
		try
		{
			isDestroyed = true;
			if (mHandler != null)
			{
				// Passing null removes every queued runnable and message, so both the update and
				// hide tasks are cancelled. The player is not released here; only the reference is
				// dropped.
				mHandler.removeCallbacksAndMessages(null);
				mHandler = null;
			}
			mPlayer = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rewinds the player and thumb to zero and shows the play icon, but doesn't stop the update
	 * loop.
	 */
	public void setReady()
	{
		try
		{
			setPlayIcon();

			if(mSeekBar != null)
				mSeekBar.setProgress(0);
			if (mPlayer != null)
				mPlayer.seekTo(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void showControls(int autoTimeoutms)
	{
		try
		{
			setVisibility(View.VISIBLE);
			// A positive timeout replaces any pending hide; for example, 3000 hides the bar 3 s
			// after the latest call. Zero or less shows it without cancelling a hide already
			// queued.
			if(autoTimeoutms > 0)
			{
				mHandler.removeCallbacks(mHideControlsTask);
				mHandler.postDelayed(mHideControlsTask, autoTimeoutms);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void hideControls()
	{
		try
		{
			setVisibility(View.GONE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads duration and position each run, shows both as timer text, moves the thumb, then
	 * reposts itself. The loop ends once the player is null or the view is destroyed, because it
	 * is then not rescheduled.
	 */
	protected Runnable mUpdateTimeTask = new Runnable()
	{
		public void run()
		{
			try
			{
				if (mPlayer != null && !isDestroyed)
				{
					long totalDuration = mPlayer.getDuration();
					int currentPosition = mPlayer.getCurrentPosition();

					// Displaying Total Duration time
					setTotalTime("" + Utilities.milliSecondsToTimer(totalDuration));
					// Displaying time completed playing
					setCurrentTime("" + Utilities.milliSecondsToTimer(currentPosition));

					// Updating progress bar
					updateProgress(currentPosition);

					// Scheduling the next update after 333 milliseconds
					if(mHandler != null)
						mHandler.postDelayed(this, 333);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs after the timeout set in showControls and skips hiding once destroyed.
	 */
	protected Runnable mHideControlsTask = new Runnable()
	{
		public void run()
		{
			try
			{
				if (!isDestroyed)
				{
					hideControls();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
}
