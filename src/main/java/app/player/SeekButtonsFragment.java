/*
 * Implements press-and-hold seeking on the forward and rewind keys. On touch down it records the
 * direction, time and current play state, pauses silently and schedules rewindTask after 250 ms.
 * On release or cancel it cancels the task; presses under 500 ms skip the track, and longer ones
 * seek to the music bar's position before restoring play or pause. The fragment joins musicBar's
 * listeners in findViews and leaves them in onDestroy.
 */
package app.player;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import app.core.ScreenRegistry;

import app.callback.Resettable;
import app.settings2.VisualSettings;
import app.playback2.PlaybackState2;
import app.playback.Direction;
import logging.ErrorLogger;
import reelistic.mod.R;

public abstract class SeekButtonsFragment extends VolumeControlFragment implements View.OnTouchListener {

	public long lastPressTime;
	public final Handler handler = new Handler();


	/**
	 * Posted once per key press for either direction; it sends a single REWIND and does not repost
	 * itself.
	 */
	public final Runnable rewindTask = new Runnable() {
		@Override
		public void run() {
			try {
				playerController.sendAction("REWIND");
			}
			catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	};
	/**
	 * Playback state to restore when the key is released; pausePlayback sets it to Paused, so a
	 * release after that stays paused.
	 */
	public PlaybackState2  stateAfterSeek;

	@Override
	public void findViews() {
		try {
			super.findViews();
			musicBar.listeners.add(this);
			keyFwd.setOnTouchListener(this);
			keyRwd.setOnTouchListener(this);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void pausePlayback() {
		try {
			stateAfterSeek = PlaybackState2.Paused;
			playerController.sendAction("PAUSE");
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final boolean  onTouch(View v, MotionEvent event) {
		// With the rewind setting off, the touch is not consumed and the keys behave as plain
		// buttons.
		if (!VisualSettings.isRewind()) return false;
		int action = event.getAction();
		Resettable resettable;

		switch (v.getId()) {
		case R.id.key_rwd:
			if (songInfo == null)
				return false;

			if (action == MotionEvent.ACTION_DOWN) {
				seekDirection = Direction.Backward;
				lastPressTime = System.currentTimeMillis();
				stateAfterSeek = playState;
				this.playerController.pauseSilently("PAUSE");
				handler.postDelayed(rewindTask, 250);
				onPlayerShown();
			} else if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_CANCEL) {
				long pressDuration = System.currentTimeMillis() - lastPressTime;

				handler.removeCallbacks(rewindTask);

				// Example: releasing after 300 ms sends PREV; releasing after 800 ms seeks to the
				// bar's current position instead.
				if (pressDuration < 500) {
					this.playerController.sendAction("PREV");
				} else
					this.playerController.seekTo((int) musicBar.getPosition());

				// Only a state of Playing before the press resumes playback; any other state ends
				// paused.
				if (stateAfterSeek == PlaybackState2.Playing)
					this.playerController.sendAction("PLAY");
				else
					this.playerController.sendAction("PAUSE");
				onPlaybackReady();
			}
			// Runs for every touch event on this key, including moves; with no Resettable screen
			// registered, the method returns early.
			resettable = ScreenRegistry.findScreen(Resettable.class);
			if (resettable == null)
				return false;
			resettable.reset();
			
			break;
		case R.id.key_fwd:
			if (songInfo == null)
				return false;

			if (action == MotionEvent.ACTION_DOWN) {
				seekDirection = Direction.Forward;
				lastPressTime = System.currentTimeMillis();
				stateAfterSeek = playState;
				this.playerController.pauseSilently("PAUSE");
				handler.postDelayed(rewindTask, 250);
				onPlayerShown();

				
			} else if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_CANCEL) {
				long pressDuration = System.currentTimeMillis() - lastPressTime;

				handler.removeCallbacks(rewindTask);

				if (pressDuration < 500)
					this.playerController.sendAction("NEXT");
				else
					this.playerController.seekTo((int) musicBar.getPosition());

				if (stateAfterSeek == PlaybackState2.Playing)
					this.playerController.sendAction("PLAY");
				else
					this.playerController.sendAction("PAUSE");
				onPlaybackReady();
			}

			resettable = ScreenRegistry.findScreen(Resettable.class);
			if (resettable == null)
				return false;
			resettable.reset();

			break;

		default:
			break;
		}

		// Always returns false, so the touch is never marked as consumed.
		return false;
	}

	@Override
	public void onDestroy() {
		try {
			// musicBar may be null if findViews failed before registering.
			if (musicBar != null) {
				musicBar.listeners.remove(this);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		super.onDestroy();
	}

}
