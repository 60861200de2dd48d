/*
 * When the service-code dialog closes, schedules ShowcaseRestarter 250 ms later on the current
 * thread's looper and logs any failure.
 */
package app.settings;

import android.os.Handler;

import app.dialog.EditBoxDialog;
import logging.ErrorLogger;

public final class ServiceCodeDismissListener implements EditBoxDialog.DismissListener {
   @Override
   public final void onDismiss() {
      try {
         (new Handler()).postDelayed(new ShowcaseRestarter(), 250L);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }
}
