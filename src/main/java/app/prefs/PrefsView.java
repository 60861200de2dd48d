/*
 * Contract of the registered component that the preference fragments fetch from ComponentRegistry
 * to read version, build and instance strings and to control screen-on, the player view and
 * activity restarts.
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.core.Registrable;

public interface PrefsView extends Registrable {
    void keepScreenOn(Activity activity);
    void clearKeepScreenOn();
    void resetPlayerView();
    void recreateActivity(FragmentActivity activity);
    void restartActivity(FragmentActivity activity);
    String getBuildNumber(Context context);
    String getInstanceNumber();
    String getSoftwareVersion(Context context);
}
