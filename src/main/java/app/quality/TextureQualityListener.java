/*
 * Maps a pick in a list dialog to the TextureQuality constant at that index and hands it to
 * VisualSettings.
 */
package app.quality;

import app.dialog.BaseListDialog;
import app.settings2.VisualSettings;
import logging.ErrorLogger;
import texture.TextureQuality;

public final class TextureQualityListener implements BaseListDialog.ItemSelectedListener {
   @Override
   public final void onItemSelected(int index) {
      // Indexes outside TextureQuality's range are ignored.
      if (index >= 0 && index < TextureQuality.values().length) {
         try {
            VisualSettings.setTextureQuality(TextureQuality.values()[index]);
         } catch (Exception e) {
            // A failing save is logged instead of reaching the dialog.
            ErrorLogger.log(e);
         }
      }
   }
}
