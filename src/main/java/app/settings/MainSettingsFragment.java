package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceScreen;

import java.util.ArrayList;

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
   public WaitingDialog progressDialog = null;

   static {
      DEFAULT_INDEX = 0;
   }

   /**
    * Once the billing state reports enabled, the disable-ads entry is removed. The field is then
    * cleared, so the removal happens only once.
    */
   @Override
   public final void onPreferenceStateChanged(boolean enabled) {
      if (enabled) {
         try {
            PreferenceScreen preferenceScreen = (PreferenceScreen)this.findPreference("pref_screen");
            if (preferenceScreen != null && this.disableAdsPref != null) {
               preferenceScreen.removePreference(this.disableAdsPref);
               this.disableAdsPref = null;
            }
         } catch (Exception e) {
            // The log call is guarded too, so a failing logger cannot escape this callback.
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
         ThemeProvider themeProvider = (ThemeProvider)ComponentRegistry.getInstance(ThemeProvider.class);
         if (themeProvider != null) {
            dialog.W0(themeProvider.getDialogAccentColor());
         }

         dialog.themes = themes;
         dialog.listener = new ThemeChangeListener(this, context);
         dialog.X0(this.X(), ThemeDialogFragment.class.getSimpleName());
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public final void resetToDefaults(Context context) {
      // Nothing is reset until the user confirms; ResetDefaultsAction does the work.
      MessageBoxDialog dialog = MessageBoxDialog.createFromResources(this.Y(), R.string.pref_reset_to_defaults, R.string.pref_reset_to_defaults_question, DialogButtons.YesNo, R.attr.attrIconSettings);
      dialog.positiveListener = new ResetDefaultsAction(this, context);
      dialog.X0(this.X(), "cleanSettings");
   }

   @Override
   public final void disableAds() {
      try {
         BillingManager billingManager = ActivityTracker.getCurrentActivity();
         // The purchase flow starts only when billing is ready; otherwise the tap does nothing.
         if (billingManager != null && billingManager.ready) {
            billingManager.launchPurchaseFlow();
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public final void q0(Bundle savedInstanceState) {
      super.q0(savedInstanceState);

      try {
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
            // If even logging fails, the rendering button removal is skipped.
            return;
         }
      }

      try {
         PreferenceScreen preferenceScreen = (PreferenceScreen)this.findPreference("pref_screen");

         try {
            // A missing screen or button throws here and is only logged.
            preferenceScreen.removePreference(this.findPreference("btn_rendering"));
         } catch (Exception e) {
            ErrorLogger.log(e);
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public final void t0() {
      try {
         BillingManager billingManager = ActivityTracker.getCurrentActivity();
         if (billingManager != null) {
            billingManager.billingListeners.remove(this);
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      try {
         if (this.progressDialog != null) {
            this.progressDialog.T0(false, false);
            this.progressDialog = null;
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      super.t0();
   }
}
