package settings;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the settings page root: it takes the touches no control of the page took, so
 * they do not fall through to the views below the page.
 */
public final class SettingsTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
