/*
 * Controls music playback volume, volume boost, mute, the equalizer and bass boost from one page.
 * onCreateView inflates the layout and calls bindViews, which looks up the player command
 * component, caches the stream's maximum volume, wires the controls, and registers the page for
 * audio session id changes and sleep timer ticks. onViewCreated calls setActive(false) to copy the
 * stored Settings into the controls without changing any audio. Button clicks write Settings and
 * preferences and apply the change through App.effects or the audio manager. A new session id
 * re-checks which effects are supported, each timer tick redraws the volume, and onDestroy removes
 * both registrations.
 */
package app.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syterel.reelistic.App;
import com.syterel.reelistic.Views.EQView;
import com.syterel.reelistic.Views.VolumeView;

import audio.AudioEngine;
import audio.BassBoostState;
import app.broadcast.BroadcastHub;
import app.callback.Activatable;
import app.callback.VolumeListener;
import app.settings.Settings;
import app.core.ComponentRegistry;
import logging.ErrorLogger;
import app.library.fragments.BaseLibraryFragment;
import prefs.PrefsWriter;
import reelistic.mod.R;
import app.analytics.ServicePlayerCommands;
import app.sleeptimer.SleepTimer;
import app.timer.TimedComponent;

public class VolumePage extends BaseLibraryFragment implements Activatable, View.OnClickListener, VolumeListener, BroadcastHub.SessionIdListener, TimedComponent.TimerTickListener {
   public static final int DEFAULT_VALUE = 0;
   public EQView eqView;
   public ToggleButton muteToggle;
   public ToggleButton boostToggle;
   public ToggleButton eqToggle;
   public ToggleButton bassBoostToggle;
   /**
    * Looked up in bindViews. setMuted sends mute changes through it.
    */
   public ServicePlayerCommands volumeController;
   /**
    * The upper bound that setVolumeBoost clamps to. It stays 0 if bindViews fails before this line
    * is reached.
    */
   public int maxStreamVolume;
   public VolumeView volumeView;
   public View rootView;

   @Override
   public final void onViewCreated(View view, Bundle state) {
      this.setActive(false);
   }

   @Override
   public final void setActive(boolean forceReload) {
      try {
         this.volumeView.setVolume(Settings.getVolume());
         // The boost flag is read from preferences ("VolumeBoost", default false) once and cached
         // in Settings.
         if (!Settings.volumeBoostLoaded) {
            Settings.volumeBoost = Settings.preferences.getBoolean("VolumeBoost", false);
            Settings.volumeBoostLoaded = true;
         }

         this.setVolumeBoost(Settings.volumeBoost, true);
         // setMuted takes a sound-on flag, so the muted state is negated here. The toggle ends up
         // checked exactly when Settings reports muted.
         this.setMuted(!Settings.isMuted(), true);
         boolean eqEnabled = Settings.isEqEnabled();

         // The eq and bass boost controls each have their own try, so a failure in one still lets
         // the other and updateEqVisibility run.
         try {
            this.eqToggle.setChecked(eqEnabled);
            this.eqView.setEnabled(eqEnabled);
         } catch (Exception e) {
            ErrorLogger.log(e);
         }

         boolean bassBoostEnabled = Settings.isBassBoostEnabled();

         try {
            this.bassBoostToggle.setChecked(bassBoostEnabled);
            this.eqView.setBassBoostEnabled(bassBoostEnabled);
         } catch (Exception e) {
            ErrorLogger.log(e);
         }

         this.updateEqVisibility();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public final void bindViews() {
      try {
         this.volumeController = ComponentRegistry.getInstance(ServicePlayerCommands.class);
         AudioManager audioManager = (AudioManager)this.requireActivity().getSystemService(Context.AUDIO_SERVICE);
         audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
         this.maxStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
         this.volumeView = this.rootView.findViewById(R.id.volume);
         this.volumeView.setVolumeChangedListener(this);
         this.boostToggle = this.rootView.findViewById(R.id.tgl_max);
         this.boostToggle.setOnClickListener(this);
         this.muteToggle = this.rootView.findViewById(R.id.tgl_mute);
         this.muteToggle.setOnClickListener(this);
         this.eqToggle = this.rootView.findViewById(R.id.tgl_eq);
         this.eqToggle.setOnClickListener(this);
         this.bassBoostToggle = this.rootView.findViewById(R.id.tgl_bb);
         this.bassBoostToggle.setOnClickListener(this);
         this.eqView = this.rootView.findViewById(R.id.eq_view);
         this.eqView.setFragmentManager(this.requireActivity().getSupportFragmentManager());
         // Called when EQView changes bass boost itself. The effect and the toggle are updated in
         // separate tries, so the toggle still follows even if the effect throws. Settings is not
         // written here, unlike the tgl_bb click.
         this.eqView.setOnBassBoostEnabledListener(new EQView.BassBoostEnabledListener() {
            @Override
            public void onBassBoostEnabledChanged(boolean enabled) {
               try {
                  App.effects.bassBoost.setEnabled(enabled);
               } catch (Exception e) {
                  ErrorLogger.log(e);
               }

               try {
                  VolumePage.this.bassBoostToggle.setChecked(enabled);
               } catch (Exception e) {
                  ErrorLogger.log(e);
               }
            }
         });
         // Registered here and removed in onDestroy, so the static list does not keep this page alive.
         BroadcastHub.sessionIdListeners.add(this);
         // The sleep timer may not be registered. When it is, its ticks reach onTick.
         TimedComponent timer = ComponentRegistry.getInstance(SleepTimer.class);
         if (timer != null) {
            timer.listeners.add(this);
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * Unsupported effect sections use INVISIBLE rather than GONE, so they keep their space and the
    * layout does not shift.
    */
   public final void updateEqVisibility() {
      BassBoostState bassBoost = App.effects.bassBoost;
      this.rootView.findViewById(R.id.lay_bb).setVisibility(bassBoost.supported ? View.VISIBLE : View.INVISIBLE);
      AudioEngine equalizer = App.effects.equalizer;
      this.rootView.findViewById(R.id.lay_eq).setVisibility(!equalizer.supported ? View.INVISIBLE : View.VISIBLE);
   }

   /**
    * With fromSettings set, only the toggle is updated. Otherwise the music volume is scaled by
    * 1.25, clamped to 0..max, and rounded, so unboosting gives the level back. With max 15, volume
    * 10 boosts to 13, and 13 unboosts to 10.
    */
   public final void setVolumeBoost(boolean boost, boolean fromSettings) {
      // Only user clicks pass fromSettings false. Only that path changes the stream volume and
      // saves the flag.
      if (!fromSettings) {
         AudioManager audioManager = (AudioManager)this.requireActivity().getSystemService(Context.AUDIO_SERVICE);
         double volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
         if (boost) {
            volume = Math.min(volume * 1.25D, (double)this.maxStreamVolume);
         } else {
            volume = Math.max(volume / 1.25D, 0.0D);
         }

         // The result is rounded to the nearest step before it is set. Flags 0 means no volume
         // panel or sound is shown.
         audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)Math.round(volume), 0);
         Settings.volumeBoost = boost;
         Settings.volumeBoostLoaded = true;
         PrefsWriter.putBoolean(Settings.preferences, "VolumeBoost", boost);
      }

      this.boostToggle.setChecked(boost);
   }

   /**
    * soundOn true means unmuted. The mute toggle is checked when muted, and the volume view is
    * redrawn to match.
    */
   public final void setMuted(boolean soundOn, boolean fromSettings) {
      try {
         if (!fromSettings) {
            this.volumeController.setVolumeMute(!soundOn);
            Settings.setMuted(!soundOn);
         }

         this.muteToggle.setChecked(!soundOn);
         this.volumeView.invalidate();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public final void onSessionId(int sessionId) {
      try {
         this.updateEqVisibility();
         EQView eqView = this.eqView;
         if (eqView != null) {
            eqView.refresh();
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public final void onTick() {
      try {
         // On each sleep timer tick, the volume view is reset to Settings.getVolume() so it
         // matches the stored level.
         this.volumeView.setVolume(Settings.getVolume());
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public final void onClick(View view) {
      try {
         switch(view.getId()) {
         case R.id.tgl_bb: {
            // Only warns. Bass boost is still enabled and saved below even when the eq view
            // reports it unavailable.
            if (this.bassBoostToggle.isChecked() && !this.eqView.isBassBoostAvailable()) {
               String message = App.getAppContext().getResources().getString(R.string.bassboost_can_be_unavailable);
               Toast.makeText(App.getAppContext(), message, Toast.LENGTH_LONG).show();
            }

            boolean enabled = this.bassBoostToggle.isChecked();
            try {
               Settings.setBassBoostEnabled(enabled);

               try {
                  App.effects.bassBoost.setEnabled(enabled);
               } catch (Exception e) {
                  ErrorLogger.log(e);
               }

               this.bassBoostToggle.setChecked(enabled);
               // Keeps the eq view's bass boost state matched to the toggle.
               this.eqView.setBassBoostEnabled(enabled);
            } catch (Exception e) {
               ErrorLogger.log(e);
            }
            return;
         }
         case R.id.tgl_eq: {
            boolean enabled = this.eqToggle.isChecked();
            try {
               // Caches the flag in Settings, marks it loaded, and saves it as "UseEQ". Turning
               // the equalizer off also releases it after disabling.
               Settings.useEq = enabled;
               Settings.useEqLoaded = true;
               SharedPreferences.Editor editor = Settings.preferences.edit();
               editor.putBoolean("UseEQ", enabled);
               editor.apply();

               try {
                  AudioEngine equalizer = App.effects.equalizer;
                  if (enabled) {
                     equalizer.enable();
                  } else {
                     equalizer.disable();
                     equalizer.release();
                  }
               } catch (Exception e) {
                  ErrorLogger.log(e);
               }

               this.eqToggle.setChecked(enabled);
               this.eqView.setEnabled(enabled);
            } catch (Exception e) {
               ErrorLogger.log(e);
            }
            return;
         }
         case R.id.tgl_max:
            // By the time onClick runs, the toggle already holds its new checked state, and that
            // state is the requested boost.
            this.setVolumeBoost(this.boostToggle.isChecked(), false);
            return;
         case R.id.tgl_mute:
            // A checked mute toggle means muted, so its negation is the sound-on argument.
            this.setMuted(!this.muteToggle.isChecked(), false);
            return;
         default:
            return;
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
      this.rootView = inflater.inflate(R.layout.page_volume, container, false);

      try {
         this.bindViews();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      return this.rootView;
   }

   @Override
   public final void onDestroy() {
      try {
         // These calls mirror the two registrations in bindViews.
         BroadcastHub.sessionIdListeners.remove(this);
         TimedComponent timer = ComponentRegistry.getInstance(SleepTimer.class);
         if (timer != null) {
            timer.listeners.remove(this);
         }

         VolumeView volumeView = this.volumeView;
         if (volumeView != null) {
            try {
               // Releases the volume view's bitmaps. A failure is logged without stopping the rest
               // of teardown.
               volumeView.recycleBitmaps();
            } catch (Exception e) {
               ErrorLogger.log(e);
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      super.onDestroy();
   }
}
