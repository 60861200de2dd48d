package listeners;

import android.preference.Preference;

/**
 * A click listener that consumes nothing, so a preference using it does not reach its fragment's
 * own listener.
 */
public abstract class PreferenceClickHandler implements Preference.OnPreferenceClickListener {
    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
