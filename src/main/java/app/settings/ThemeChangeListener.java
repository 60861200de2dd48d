/*
 * Handles a theme chosen in the theme dialog. It shows a waiting dialog over the settings
 * fragment, then asks the current InterstitialActivity to show an interstitial with a
 * ThemeSelectionListener that carries the chosen index and applies the theme once the interstitial
 * reports back. With no current activity the dialog is shown but no theme is applied.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.core.ComponentRegistry;
import app.core.ThemeProvider;
import app.dialog.WaitingDialog;
import logging.ErrorLogger;
import app.theme.ThemeDialogFragment;
import app.theme.ThemeItem;
import app.tracking.ActivityTracker;
import app.ui.activities.InterstitialActivity;

import reelistic.mod.R;

public final class ThemeChangeListener implements ThemeDialogFragment.ThemeSelectedListener {
   public final MainSettingsFragment fragment;

   public ThemeChangeListener(MainSettingsFragment fragment, Context context) {
      this.fragment = fragment;
   }

   @Override
   public final void onThemeSelected(final ThemeItem item) {
      MainSettingsFragment settingsFragment = this.fragment;
      int themeIndex = item.themeIndex;

      try {
         // The waiting dialog is kept on the fragment so that onDestroy can dismiss it. The theme is
         // applied only in the interstitial callback.
         WaitingDialog waitingDialog = new WaitingDialog();
         ThemeProvider themeProvider = ComponentRegistry.getInstance(ThemeProvider.class);
         if (themeProvider != null) {
            waitingDialog.setStyle(DialogFragment.STYLE_NORMAL, themeProvider.getAccentColor());
         }

         Bundle arguments = new Bundle();
         // The title is passed as a string resource id under the "title" argument.
         arguments.putInt("title", R.string.theme_updating);
         waitingDialog.setArguments(arguments);
         settingsFragment.progressDialog = waitingDialog;
         waitingDialog.show(settingsFragment.getChildFragmentManager(), WaitingDialog.class.getSimpleName());
         InterstitialActivity activity = ActivityTracker.getCurrentActivity();
         if (activity != null) {
            activity.showInterstitial(new ThemeSelectionListener(settingsFragment, themeIndex));
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }
}
