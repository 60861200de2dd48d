package app.preferences;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * An androidx Fragment showing a framework (android.preference) screen, as the framework
 * PreferenceFragment does for android.app.Fragment. The layout of getLayoutResId must hold the
 * ListView @android:id/list the screen is bound to. Preference clicks reach the preferences' own
 * click listeners. The PreferenceManager constructor and inflateFromResource are hidden, so they
 * are reached by reflection.
 */
public abstract class PreferenceFragmentBase extends Fragment {
    public static final int FIRST_REQUEST_CODE = 100;

    public PreferenceManager preferenceManager;
    public PreferenceScreen preferenceScreen;
    public ListView listView;

    public abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            preferenceManager = constructor.newInstance(requireActivity(), FIRST_REQUEST_CODE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Inflates the XML screen (added to the current one, if any) and binds it to the list when
     * the view exists.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        try {
            Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource", Context.class, int.class, PreferenceScreen.class);
            inflate.setAccessible(true);
            preferenceScreen = (PreferenceScreen) inflate.invoke(preferenceManager, requireActivity(), preferencesResId, preferenceScreen);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (listView != null)
            preferenceScreen.bind(listView);
    }

    public Preference findPreference(CharSequence key) {
        return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(android.R.id.list);
        if (preferenceScreen != null && listView != null)
            preferenceScreen.bind(listView);
    }

    @Override
    public void onDestroyView() {
        listView = null;
        super.onDestroyView();
    }
}
