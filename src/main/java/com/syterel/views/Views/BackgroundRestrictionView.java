/*
 * Inflates a banner that tells the user about background restrictions, with text chosen by whether
 * the device name mentions Samsung. It handles its own two buttons: one opens this app's system
 * details screen and the other hides the banner.
 */
package com.syterel.views.Views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import logging.ErrorLogger;

import device.DeviceInfo;

import reelistic.mod.R;

public class BackgroundRestrictionView extends LinearLayout implements View.OnClickListener {
    public BackgroundRestrictionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            // Setup runs once, in the constructor, so the buttons are wired before the view is
            // shown.
            setupViews();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void setupViews() {
        try {
            Context c = getContext();
            // Inflates the layout as children of this LinearLayout, so the findViewById calls
            // below search the new content.
            inflate(c, R.layout.view_restrictions, this);

            TextView tvMsg = findViewById(R.id.text_message);

            if (tvMsg != null) {
                boolean samsung = false;

                // Any failure reading or upper-casing the name leaves samsung false, so the
                // generic Android message is shown.
                try {
                    samsung = DeviceInfo.getDeviceName().toUpperCase().contains("SAMSUNG");
                } catch (Exception ignored) {
                }

                tvMsg.setText(samsung ? R.string.samsung_background_restriction :
                        R.string.android_background_restriction);
            }

            // If either button is missing, the listener call throws and the outer catch logs it,
            // leaving the buttons unwired.
            Button btnSettings = findViewById(R.id.btn_settings),
                    btnClose = findViewById(R.id.btn_close);

            btnSettings.setOnClickListener(this);
            btnClose.setOnClickListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_settings) {
                // Builds a package: URI for this app, so the settings screen opens on this app's
                // own details page.
                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                getContext().startActivity(i);
            } else if (v.getId() == R.id.btn_close) {
                // Closing only hides the view; nothing is stored, so it shows again when
                // recreated.
                setVisibility(GONE);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
