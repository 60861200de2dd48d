/*
 * Restarts the showcase on the activity ActivityTracker reports as current, and does nothing when
 * there is none.
 */
package app.settings;

import com.syterel.reelistic.Activities.ShowcaseActivity;

import app.tracking.ActivityTracker;

public final class ShowcaseRestarter implements Runnable {
   @Override
   public final void run() {
      ShowcaseActivity activity = ActivityTracker.getCurrentActivity();
      if (activity != null) {
         activity.restartShowcase();
      }

   }
}
