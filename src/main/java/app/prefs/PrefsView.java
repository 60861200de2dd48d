package app.prefs;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.u_2;

import app.core.Registrable;

/**
 * The preference fragments fetch these operations from ComponentRegistry and check for null before
 * use.
 */
public interface PrefsView extends Registrable {
    void applyScreenOn(Activity activity);
    void hideNotification();
    void refreshNotifications();
    void showDialog(u_2 dialog);
    void showFragment(u_2 fragment);
    String getBuildNumber(Context context);
    String getInstanceNumber();
    String getSoftwareVersion(Context context);
}
