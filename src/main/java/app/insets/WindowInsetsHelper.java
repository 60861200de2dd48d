/*
 * Switches the status bars to the light appearance, which draws dark icons over a light
 * background.
 */
package app.insets;

import android.view.WindowInsetsController;

public final class WindowInsetsHelper {
  public static void setLightStatusBars(WindowInsetsController controller) {
    controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
  }
}
