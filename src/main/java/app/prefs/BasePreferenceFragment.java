/*
 * Shows the app-info preference screen: onCreate adds the pref_app_info entries, and
 * initPreferences binds the click handlers and fills the version, build and instance summaries
 * from the PrefsView found in ComponentRegistry. onCreateView then makes this fragment the list's
 * long-click listener, so a long press on the instance row calls the subclass's
 * showInstanceDialog. A click on the app page row goes to a registered LinkOpener, and the
 * other-apps row opens TryOtherAppsDialog. Most methods catch exceptions and log them through
 * ErrorLogger.
 */
package app.prefs;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.core.ComponentRegistry;
import app.core.LinkOpener;
import app.core.ThemeProvider;
import app.dialog.TryOtherAppsDialog;
import app.library.fragments.RegisteredFragment;
import listeners.PreferenceClickHandler;

import logging.ErrorLogger;

import reelistic.mod.R;

public abstract class BasePreferenceFragment extends RegisteredFragment implements
        Preference.OnPreferenceClickListener, AdapterView.OnItemLongClickListener {
    public final static int DEFAULT_FLAG = 0b00;

    /**
     * Filled by initPreferences from ComponentRegistry; it stays null when no PrefsView is
     * registered, which is why each summary step checks it.
     */
    public PrefsView presenter;


    public final void initPreferences() {
        try {
            presenter = ComponentRegistry.getInstance(PrefsView.class);
            // These three listener calls use findPreference's result without a check. If a key is
            // absent from the XML, the NullPointerException goes to the catch and none of the
            // summaries below is set.
            findPreference("pref_app_page").setOnPreferenceClickListener(this);
            findPreference("pref_try_other_apps").setOnPreferenceClickListener(this);
            // The instance row gets its own click handler instead of this fragment, so
            // onPreferenceClick never sees that key; its dialog comes only from a long press.
            findPreference("pref_instance_number").setOnPreferenceClickListener(new PreferenceClickHandler() {});
            Preference pref = findPreference("pref_software_version");
            if((pref != null) && (presenter != null)) {
                pref.setSummary(presenter.getSoftwareVersion(getContext()));
            }
            pref = findPreference("pref_build_number");
            if((pref != null) && (presenter != null)) {
                pref.setSummary(presenter.getBuildNumber(getContext()));
            }
            pref = findPreference("pref_instance_number");
            if((pref != null) && (presenter != null)) {
                pref.setSummary(presenter.getInstanceNumber());
            }
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public abstract void showInstanceDialog();

    @Override
    public final int getLayoutResId() {
        return R.layout.preference_fragment_general;
    }

    /**
     * Returns at once on a null context. The dialog takes the dialog theme only if a ThemeProvider
     * is registered, receives the package name under "source", and is shown on the child fragment
     * manager tagged with its simple class name.
     */
    public final void showTryOtherAppsDialog(Context context) {
        if(context == null)
            return;

        try {
            String pkg  = context.getPackageName();
            TryOtherAppsDialog frag = new TryOtherAppsDialog();
            ThemeProvider themeProvider = ComponentRegistry.getInstance(ThemeProvider.class);
            if(themeProvider != null) {
                frag.setStyle(DialogFragment.STYLE_NORMAL, themeProvider.getDialogTheme());
            }
            
            Bundle extras = new Bundle();
            extras.putString("source", pkg);
            frag.setArguments(extras);
            frag.show(getChildFragmentManager(), TryOtherAppsDialog.class.getSimpleName());
        }catch(Exception ex){
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            if(adapterView instanceof ListView) {
                Object item = ((ListView) adapterView).getAdapter().getItem(position);
                // matches() treats the key as a regular expression, but with no special characters
                // it amounts to an exact whole-key match. A null key throws into the catch and the
                // method returns false. True, which consumes the long press, is returned only
                // after showInstanceDialog.
                if ((item instanceof Preference) && ((Preference) item).getKey().matches("pref_instance_number")) {
                    showInstanceDialog();
                    return true;
                }
            }
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }
        return false;
    }

    /**
     * Only the app page click reports handled, even when no LinkOpener is registered. The
     * other apps click opens its dialog but still returns false.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        boolean result = false;
        try {
            // A null key throws here and the click reports unhandled; keys other than the two
            // below also return false.
            String key = preference.getKey();
            if(key.equals("pref_app_page")) {
                LinkOpener linkOpener = ComponentRegistry.getInstance(LinkOpener.class);
                if(linkOpener != null) {
                    linkOpener.openAppPage(getContext());
                }
                result = true;
            } else if(key.equals("pref_try_other_apps")) {
                showTryOtherAppsDialog(getContext());
            }
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }

        return result;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The entries must be added before initPreferences, since every findPreference call
            // there searches the hierarchy built from this resource.
            addPreferencesFromResource(R.xml.pref_app_info);
            initPreferences();
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call sits outside the try, so its exceptions propagate. Long presses work only
        // when the returned view holds a ListView with android.R.id.list.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null)
            try {
                View list = view.findViewById(android.R.id.list);
                if(list instanceof ListView) {
                    ((ListView)list).setOnItemLongClickListener(this);
                }
            } catch(Exception ex) {
                ErrorLogger.log(ex);
            }

        return view;
    }
}
