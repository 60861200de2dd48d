/*
 * Shows the legal-info preference screen and sends taps on its privacy, terms and licenses entries
 * to a LinkOpener looked up in ComponentRegistry. onCreate inflates pref_legal_info and registers
 * this fragment as the click listener for each entry. onPreferenceClick then picks a URL by key
 * and hands it to openLink. Exceptions in either step are logged through ErrorLogger and not
 * rethrown.
 */
package app.prefs;

import android.os.Bundle;
import android.preference.Preference;

import app.core.ComponentRegistry;
import app.core.LinkOpener;
import app.library.fragments.RegisteredFragment;
import logging.ErrorLogger;
import reelistic.mod.R;

/**
 * The three legal entries all go through a LinkOpener taken from ComponentRegistry.
 */
public abstract class LegalInfoFragment extends RegisteredFragment implements Preference.OnPreferenceClickListener {
    @Override
    public final int getLayoutResId() {
        return R.layout.preference_fragment_general;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            String key = preference.getKey();

            // A preference without a key makes equals throw, which is caught and logged, and the
            // click is reported as unhandled. Any other key also falls through and returns false.
            if (key.equals("pref_privacy_policy") || key.equals("pref_terms_of_use") || key.equals("pref_third_party_licenses")) {
                LinkOpener linkOpener = ComponentRegistry.getInstance(LinkOpener.class);
                // With no LinkOpener registered nothing opens, but the click is still reported as
                // handled because the return below is outside this check.
                if (linkOpener != null) {
                    // Terms use getTermsUrl and licenses use getLicensesUrl. Privacy calls release first and
                    // then uses a fixed string. Whichever applies goes to openLink with the
                    // preference context.
                    String url;
                    if (key.equals("pref_terms_of_use"))
                        url = linkOpener.getTermsUrl();
                    else if (key.equals("pref_privacy_policy")) {
                        linkOpener.release();
                        url = "https://docs.example/privacy-policy/pub";
                    } else if (key.equals("pref_third_party_licenses"))
                        url = linkOpener.getLicensesUrl();
                    else
                        url = "";

                    linkOpener.openLink(preference.getContext(), url);
                }

                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.pref_legal_info);

            try {
                // All three lookups share one try. If an entry is missing from the XML, the null
                // lookup throws and the entries after it never get the listener.
                findPreference("pref_terms_of_use").setOnPreferenceClickListener(this);
                findPreference("pref_privacy_policy").setOnPreferenceClickListener(this);
                findPreference("pref_third_party_licenses").setOnPreferenceClickListener(this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
