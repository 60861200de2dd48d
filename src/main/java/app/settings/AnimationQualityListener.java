/*
 * Stores a picked list index as the animation quality by taking the UpdateRate constant at that
 * position, so index 1 selects the second declared constant; negative or too-large indexes are
 * ignored.
 */
package app.settings;

import app.dialog.BaseListDialog;
import logging.ErrorLogger;
import app.meter.UpdateRate;
import app.settings2.VisualSettings;

public final class AnimationQualityListener implements BaseListDialog.ItemSelectedListener {
   @Override
   public final void onItemSelected(int index) {
      if (index >= 0) {
         try {
            if (index < UpdateRate.values().length) {
               VisualSettings.setAnimationQuality(UpdateRate.values()[index]);
            }
         } catch (Exception e) {
            ErrorLogger.log(e);
         }
      }

   }
}
