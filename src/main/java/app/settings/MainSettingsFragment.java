/*
 * Top settings screen: it hides the ad-removal entry and the rendering button, opens the theme
 * picker and the reset-to-defaults prompt, and starts the purchase flow. A theme pick goes to
 * ThemeChangeListener, which shows a waiting dialog kept in progressDialog, and then to
 * ThemeSelectionListener once an interstitial reports back. A confirmed reset goes to
 * ResetDefaultsAction. As a billing state listener it is unregistered from the current
 * BillingManager in onDestroy, where any waiting dialog still shown is also dismissed.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceScreen;

import java.util.ArrayList;

import androidx.fragment.app.DialogFragment;

import app.dialog2.DialogButtons;
import themes.ThemeCatalog;
import app.core.ComponentRegistry;
import app.core.ThemeProvider;
import app.dialog.MessageBoxDialog;
import app.dialog.WaitingDialog;
import logging.ErrorLogger;
import app.prefs.SettingsFragment;
import app.theme.ThemeDialogFragment;
import app.theme.ThemeItem;
import app.tracking.ActivityTracker;
import app.ui.activities.BillingManager;

import reelistic.mod.R;

public class MainSettingsFragment extends SettingsFragment implements BillingManager.BillingStateListener {
   public static final int DEFAULT_INDEX;
   /**
    * Set by ThemeChangeListener while a theme change is pending; onDestroy dismisses it and nulls
    * it.
    */
   public WaitingDialog progressDialog = null;

   static {
      DEFAULT_INDEX = 0;
   }

   @Override
   public final void onPreferenceStateChanged(boolean enabled) {
      // Only true removes the ad-removal preference; disableAdsPref is nulled afterwards, so
      // repeated calls find nothing more to remove.
      if (enabled) {
         try {
            PreferenceScreen preferenceScreen = (PreferenceScreen)this.findPreference("pref_screen");
            if (preferenceScreen != null && this.disableAdsPref != null) {
               preferenceScreen.removePreference(this.disableAdsPref);
               this.disableAdsPref = null;
            }
         } catch (Exception e) {
            // Logging is itself wrapped, so a failure inside ErrorLogger is logged once more
            // instead of escaping.
            try {
               ErrorLogger.log(e);
            } catch (Exception e1) {
               ErrorLogger.log(e1);
            }
         }
      }

   }

   @Override
   public final void openThemeSettings(Context context) {
      try {
         ArrayList<ThemeItem> themes = ThemeCatalog.getThemes();
         ThemeDialogFragment dialog = new ThemeDialogFragment();
         ThemeProvider themeProvider = ComponentRegistry.getInstance(ThemeProvider.class);
         if (themeProvider != null) {
            // The dialog theme from ThemeProvider is used only when one is registered; otherwise
            // the dialog keeps its default style.
            dialog.setStyle(DialogFragment.STYLE_NORMAL, themeProvider.getDialogTheme());
         }

         dialog.themes = themes;
         dialog.listener = new ThemeChangeListener(this, context);
         dialog.show(this.getChildFragmentManager(), ThemeDialogFragment.class.getSimpleName());
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public final void resetToDefaults(Context context) {
      // Yes/No prompt; only the positive answer runs ResetDefaultsAction, which is given the
      // context passed in here rather than this.getContext().
      MessageBoxDialog dialog = MessageBoxDialog.createFromResources(this.getContext(), R.string.pref_reset_to_defaults, R.string.pref_reset_to_defaults_question, DialogButtons.YesNo, R.attr.attrIconSettings);
      dialog.positiveListener = new ResetDefaultsAction(this, context);
      dialog.show(this.getChildFragmentManager(), "cleanSettings");
   }

   @Override
   public final void disableAds() {
      try {
         // The current activity is used as the BillingManager, and the purchase starts only once
         // billingReady is true, so a tap before billing is set up does nothing.
         BillingManager billingManager = ActivityTracker.getCurrentActivity();
         if (billingManager != null && billingManager.billingReady) {
            billingManager.launchPurchaseFlow();
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      try {
         // Same removal of the ad-removal preference as onPreferenceStateChanged(true), done when
         // the screen is created.
         PreferenceScreen preferenceScreen = (PreferenceScreen)this.findPreference("pref_screen");
         if (preferenceScreen != null && this.disableAdsPref != null) {
            preferenceScreen.removePreference(this.disableAdsPref);
            this.disableAdsPref = null;
         }
      } catch (Exception e) {
         try {
            ErrorLogger.log(e);
         } catch (Exception e1) {
            ErrorLogger.log(e1);
            // If even logging fails, this return skips hiding the rendering button below.
            return;
         }
      }

      try {
         PreferenceScreen preferenceScreen = (PreferenceScreen)this.findPreference("pref_screen");

         try {
            // The rendering button is removed from this screen; a missing screen makes this call
            // throw, and the inner catch logs it.
            preferenceScreen.removePreference(this.findPreference("btn_rendering"));
         } catch (Exception e) {
            ErrorLogger.log(e);
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public final void onDestroy() {
      try {
         BillingManager billingManager = ActivityTracker.getCurrentActivity();
         if (billingManager != null) {
            // Unregistering stops the billing manager from calling back into a destroyed fragment.
            billingManager.listeners.remove(this);
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      try {
         // The child fragments are destroyed before this runs; a dialog already gone needs no dismiss.
         if (this.progressDialog != null && this.progressDialog.isAdded()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      // The superclass is destroyed last, after the cleanup above.
      super.onDestroy();
   }
}
