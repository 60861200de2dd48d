/*
 * Runs after the user confirms reset-to-defaults. It records several notification and playback
 * settings on the fragment, resets Settings and VisualSettings, and then pushes the reset values
 * out to the player service, the equalizer, sound effects, volume pages, keep-screen-on and the
 * player screen. applyChangedSettings runs last, with the pre-reset values stored on the fragment.
 * A failure in the main block is logged and skips the remaining steps, while equalizer and
 * sound-effect failures are caught on their own and let the rest continue.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import app.analytics.ServicePlayerCommands;
import audio.AudioEngine;
import app.settings.Settings;
import app.prefs.SettingsPrefs;
import app.core.ComponentRegistry;
import app.dialog.BaseDialog;
import logging.ErrorLogger;
import app.pages.VolumePage;
import app.player.PlayerScreen;
import app.ui.playlist.PlayerInterface;
import app.settings2.VisualSettings;

import app.core.ScreenRegistry;
import com.syterel.reelistic.App;

import reelistic.mod.R;

public final class ResetDefaultsAction implements BaseDialog.PositiveListener {
   public final MainSettingsFragment fragment;
   public final Context context;

   public ResetDefaultsAction(final MainSettingsFragment fragment, final Context context) {
      this.fragment = fragment;
      this.context = context;
   }

   @Override
   public final void onPositiveClick() {
      Context context = this.context;
      MainSettingsFragment settingsFragment = this.fragment;

      try {
         // These must be read before resetDefaults, since afterwards Settings returns the
         // defaults.
         settingsFragment.lastNotificationControls = Settings.isNotificationControls();
         settingsFragment.lastNotificationStyle = Settings.isNotificationStyle();
         settingsFragment.lastPostNotifications = Settings.isPostNotifications();
         settingsFragment.lastUseNotifications = Settings.isUseNotifications();
         settingsFragment.lastAlbumCoverStyle = Settings.getAlbumCoverStyle();
         settingsFragment.lastPlaybackAuto = Settings.isPlaybackAuto();
         settingsFragment.lastAutoPlay = Settings.getAutoPlayEnabled();
         Settings.resetDefaults();
         VisualSettings.resetDefaults();
         // The link-VU default depends on the platform: on from API 31 (S) up and off below; it is
         // cached, marked loaded and saved like the other settings.
         SettingsPrefs.linkVuToInternalVolume = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
         SettingsPrefs.linkVuToInternalVolumeLoaded = true;
         SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
         editor.putBoolean("LinkVUToInternalVolume", SettingsPrefs.linkVuToInternalVolume);
         editor.apply();
         ServicePlayerCommands commands = ComponentRegistry.getInstance(ServicePlayerCommands.class);
         // Mute and then volume are sent only when a ServicePlayerCommands is registered; each
         // goes through startServiceQueued and may start the service.
         if (commands != null) {
            commands.setVolumeMute(Settings.isMuted());
            commands.setVolume(Settings.getVolume());
         }

         boolean value = Settings.isEqEnabled();

         try {
            AudioEngine audioEngine = App.effects.equalizer;
            // Enabled turns the equalizer on; disabled also releases it.
            if (value) {
               audioEngine.enable();
            } else {
               audioEngine.disable();
               audioEngine.release();
            }
         } catch (Exception e) {
            ErrorLogger.log(e);
         }

         value = Settings.isSoundEffectsEnabled();

         try {
            App.instance.soundEffects.setEnabled(value);
         } catch (Exception e) {
            ErrorLogger.log(e);
         }

         // Applied with false to the VolumePage components after the volume values are sent.
         ComponentRegistry.applyToType(VolumePage.class, false);
         value = Settings.isKeepScreenOn();
         // Keep-screen-on follows the reset value. With no prefsView, the window flag is left as
         // it is.
         if (settingsFragment.prefsView != null) {
            if (value) {
               settingsFragment.prefsView.keepScreenOn(null);
            } else {
               settingsFragment.prefsView.clearKeepScreenOn();
            }
         }

         if (settingsFragment.prefsView != null) {
            settingsFragment.prefsView.resetPlayerView();
         }

         // The toast uses the context captured when the dialog was set up.
         Toast.makeText(context, settingsFragment.getString(R.string.pref_reset_to_defaults_done), Toast.LENGTH_SHORT).show();
         PlayerInterface player = ScreenRegistry.findScreen(PlayerScreen.class);
         if (player != null) {
            // The player screen is invalidated, if one exists, after resetPlayerView has run.
            player.invalidate();
         }

         settingsFragment.applyChangedSettings();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }
}
