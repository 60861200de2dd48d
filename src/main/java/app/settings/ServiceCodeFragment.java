/*
 * Settings page offering a dialog for entering a service code. The input is cleaned, parsed as
 * hexadecimal and checked by NativeHelper together with the install id; if it passes, the current
 * BillingManager activity is granted the purchase and a confirmation toast is shown. Empty or
 * non-hex input, a code that fails the check, or a missing billing activity is ignored without any
 * message; on dismissal ShowcaseRestarter is scheduled.
 */
package app.settings;

import android.text.TextUtils;

import app.preferences.AuthPrefs;
import app.dialog.EditBoxDialog;
import logging.ErrorLogger;
import app.prefs.BasePreferenceFragment;
import app.tracking.ActivityTracker;
import app.ui.activities.BillingManager;

import app.messages.Toasts;
import com.syterel.reelistic.Classes.Helpers.NativeHelper;

public class ServiceCodeFragment extends BasePreferenceFragment {
   public static final int DEFAULT_ID;

   @Override
   public final void showInstanceDialog() {
      try {
         EditBoxDialog editBox = EditBoxDialog.newInstance(reelistic.mod.R.string.msgbox_service_code, reelistic.mod.R.string.msgbox_service_code_desc, "", reelistic.mod.R.attr.attrIconSettings);
         editBox.valueListener = new EditBoxDialog.ValueListener() {
            @Override
            public final void onValueEntered(String input) {
               try {
                  BillingManager billingManager = ActivityTracker.getCurrentActivity();
                  // Needs non-empty input and a current BillingManager activity.
                  if (!TextUtils.isEmpty(input) && billingManager != null) {
                     // Separators are allowed in the entered code and are stripped before parsing it as hex
                     String value = input.trim().replace(" ", "").replace("-", "").replace(",", "").replace(".", "");
                     boolean isValidHex;
                     // The parse serves only as a check: "ab-cd 12" becomes "abcd12" and passes,
                     // while more than 16 hex digits, or 16 digits above the largest positive
                     // long, fail.
                     try {
                        Long.parseLong(value, 16);
                        isValidHex = true;
                     } catch (Exception e) {
                        isValidHex = false;
                     }

                     if (isValidHex) {
                        if (NativeHelper.verifyPurchaseCode(0, Long.parseLong(value, 16), AuthPrefs.getInstallId())) {
                           billingManager.grantPurchase();
                           Toasts.show(ServiceCodeFragment.this.getContext(), ServiceCodeFragment.this.getResources().getString(reelistic.mod.R.string.message_service_code_activated), 3);
                        }
                     }
                  }
               } catch (Exception ex) {
                  ErrorLogger.log(ex);
               }

            }
         };
         editBox.dismissListener = new ServiceCodeDismissListener();
         editBox.show(getParentFragmentManager(), "showServiceCodeDialog");
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   static {
      DEFAULT_ID = 0;
   }
}
