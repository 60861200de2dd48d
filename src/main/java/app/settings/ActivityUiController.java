/*
 * Carries out window and activity changes that settings request, on an activity passed in or, when
 * none is given, on the one ActivityTracker reports as current. It restarts or recreates that
 * activity, sets or clears the keep-screen-on window flag, and refreshes the player screen before
 * re-applying showcase triggers. Each method catches any exception and logs it through
 * ErrorLogger, so failures do not reach the caller.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.settings.Settings;
import app.core.ComponentRegistry;
import logging.ErrorLogger;
import app.player.PlayerScreen;
import app.prefs.BasePrefsView;
import app.showcase.ShowcaseTrigger;
import app.tracking.ActivityTracker;
import app.ui.playlist.PlayerInterface;

import app.core.ScreenRegistry;
import com.syterel.reelistic.App;

public final class ActivityUiController extends BasePrefsView {
   @Override
   public final void restartActivity(FragmentActivity activityOverride) {
      try {
         FragmentActivity activeActivity = activityOverride != null ? activityOverride : ActivityTracker.getCurrentActivity();
         if (activeActivity != null) {
            // The activity's own launch intent is reused, so the new instance starts with the same
            // action and extras.
            Intent restartIntent = activeActivity.getIntent();
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
            // from the application context.
            restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The old activity is finished before the new start, and the start goes through the
            // application context, which outlives the finished activity.
            activeActivity.finish();
            App.getAppContext().startActivity(restartIntent);
         }
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }
   }

   @Override
   public final void clearKeepScreenOn() {
      try {
         Activity activeActivity = ActivityTracker.getCurrentActivity();
         if (activeActivity != null) {
            Window window = activeActivity.getWindow();
            // The flag is cleared only when the window actually has it set.
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
               window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
         }
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }
   }

   @Override
   public final void recreateActivity(FragmentActivity activityOverride) {
      try {
         FragmentActivity activeActivity = activityOverride != null ? activityOverride : ActivityTracker.getCurrentActivity();
         if (activeActivity != null) {
            // Unlike restartActivity, recreate rebuilds the same activity in place, passing saved
            // state to the new instance, without a new launch intent.
            activeActivity.recreate();
         }
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }
   }

   @Override
   public final void keepScreenOn(Activity activityOverride) {
      try {
         Activity activeActivity = activityOverride != null ? activityOverride : ActivityTracker.getCurrentActivity();
         // The flag is only ever added here when the setting is on; turning it off is left to
         // clearKeepScreenOn.
         if (Settings.isKeepScreenOn()) {
            if (activeActivity != null) {
               activeActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
         }
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }
   }

   @Override
   public final void resetPlayerView() {
      try {
         PlayerInterface playerScreen = ScreenRegistry.findScreen(PlayerScreen.class);
         if (playerScreen != null) {
            playerScreen.refreshState();
         }

         // Runs whether or not a player screen was found.
         ComponentRegistry.applyToType(ShowcaseTrigger.class, true);
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }
   }
}
