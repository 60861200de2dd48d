/*
 * Adds a volume slider and a mute button to the player. Settings holds the volume and mute state.
 * User actions write it to Settings and to the ServicePlayerCommands component. refreshVolume
 * copies Settings back into the views on activity creation, on resume and on each sleep-timer
 * tick. userAdjusting flags a user change since the last refresh, and freeze uses it to call
 * ComponentRegistry.applyToType for VolumePage.
 */
package app.player;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import app.util.PlayerMath;
import com.syterel.views.Views.CustomImageButton;
import com.syterel.views.Views.SeekBars.VerticalSeekBar;

import app.core.ComponentRegistry;
import app.analytics.ServicePlayerCommands;
import app.pages.VolumePage;
import app.sleeptimer.SleepTimer;
import app.timer.TimedComponent;
import app.settings.Settings;
import ui.ViewUtils;
import logging.ErrorLogger;
import reelistic.mod.R;

public abstract class VolumeControlFragment extends PlaybackMenuFragment
		implements SeekBar.OnSeekBarChangeListener, TimedComponent.TimerTickListener {

	/**
	 * Set by user changes and cleared by refreshVolume, so it stays true only until the next tick,
	 * resume or activity creation.
	 */
	public boolean userAdjusting = false;
	public VerticalSeekBar volumeSeekBar;
	public CustomImageButton muteButton;

	@Override
	public void findViews() {
		super.findViews();
		try {
			volumeSeekBar = rootView.findViewById(R.id.seekbar_volume);

			muteButton = rootView.findViewById(R.id.btn_mute);

			if (muteButton != null) {
				muteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The toggle is based on the stored Settings value, not on the button's
						// icon.
						boolean newState = !Settings.isMuted();
						setMuteFromUser(VolumeControlFragment.this, newState);
					}
				});
			}

			// Ticks keep the volume views in step with Settings; onDestroy removes this registration.
			TimedComponent sleepTimer = ComponentRegistry.getInstance(SleepTimer.class);
			if (sleepTimer != null) {
				sleepTimer.listeners.add(this);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			refreshVolume();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void freeze() {
		super.freeze();
		try {
			if (userAdjusting) {
				ComponentRegistry.applyToType(VolumePage.class, false);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Passes skipServiceUpdate as false, so the service, Settings and userAdjusting are all
	 * updated before the views.
	 */
	public static void setMuteFromUser(VolumeControlFragment fragment, boolean muted) {
		fragment.applyVolumeState(muted, false);
	}

	/**
	 * skipServiceUpdate is true only from refreshVolume, which touches just the views. The mute
	 * icon reads Settings.isMuted() rather than the muted argument; every caller shown leaves the
	 * two equal.
	 */
	private void applyVolumeState(boolean muted, boolean skipServiceUpdate) {
		try {
			if (!skipServiceUpdate) {
				ServicePlayerCommands svc = ComponentRegistry.getInstance(ServicePlayerCommands.class);
				if (svc != null) {
					svc.setVolumeMute(muted); // push mute to service
				}
				Settings.setMuted(muted);
				userAdjusting = true;
			}

			if (volumeSeekBar != null) {
				volumeSeekBar.setMimicEnabled(!muted);
				volumeSeekBar.invalidate();
			}

			if (muteButton != null) {
				muteButton.setImageDrawable(
						ViewUtils.getThemedDrawable(
								Settings.isMuted()
										? R.attr.attrIconLevelOff
										: R.attr.attrIconLevelOn,
								requireActivity().getTheme()));
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public final void refreshVolume() {
		try {
			userAdjusting = false;

			SeekBar sb = this.volumeSeekBar;
			if (sb != null) {
				// The listener is detached during setProgress so that a programmatic update does
				// not trigger onProgressChanged, which would push volume to the service, unmute
				// and set userAdjusting. Example: a stored volume of 0.4 with max 100 gives
				// progress 40.
				sb.setOnSeekBarChangeListener(null);
				sb.setProgress((int) (Settings.getVolume() * sb.getMax()));
				sb.setOnSeekBarChangeListener(this);
			}

			applyVolumeState(Settings.isMuted(), true);

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void onTick() {
		try {
			refreshVolume();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		try {
			refreshVolume();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		try {
			// Ignores any other seek bar that might share this listener.
			if (seekBar.getId() != R.id.seekbar_volume) return;

			// Example: progress 25 of max 100 gives 0.25; the service receives
			// PlayerMath.volumeGain(0.25), while Settings stores the linear 0.25.
			float normalized = (float) progress / seekBar.getMax();
			float scaled = PlayerMath.volumeGain(normalized);

			ServicePlayerCommands svc = ComponentRegistry.getInstance(ServicePlayerCommands.class);
			if (svc != null) {
				svc.setVolume(scaled);
			}

			Settings.setVolume(normalized);

			// Moving the slider always unmutes, both in the service and in Settings.
			applyVolumeState(false, false);
			userAdjusting = true;

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override public final void onStartTrackingTouch(SeekBar seekBar) {}
	@Override public final void onStopTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onDestroy() {
		try {
			// Undoes the tick registration from findViews so a destroyed fragment no longer
			// refreshes.
			TimedComponent sleepTimer = ComponentRegistry.getInstance(SleepTimer.class);
			if (sleepTimer != null) {
				sleepTimer.listeners.remove(this);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		super.onDestroy();
	}

}
