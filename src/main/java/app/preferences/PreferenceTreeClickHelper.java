package app.preferences;

import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import androidx.fragment.app.o_2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import app.logging.ErrorLogger;

public final class PreferenceTreeClickHelper {

    /**
     * Unregister or replace the OnPreferenceTreeClick listener of the given
     * PreferenceManager.
     *
     * @param manager PreferenceManager to have the listener unregistered from.
     * @param listener Listener to dispatch calls to. May be null to unregister
     * the listener altogether.
     */
    public static void installTreeClickListener(final PreferenceManager manager, final ClickHandler listener) {

        try {
            // Reads the framework's private field by name; if it is absent the error is logged and
            // the listener stays as it was.
            Field f = PreferenceManager.class.getDeclaredField("mOnPreferenceTreeClickListener");

            f.setAccessible(true);
            if (listener != null) {
                // The proxy implements the field's own interface type, loaded by that type's class
                // loader.
                f.set(manager, Proxy.newProxyInstance(f.getType().getClassLoader(), new Class[]{f.getType()},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) {
                                // Only onPreferenceTreeClick is answered; any other method returns
                                // null.
                                if (method.getName().equals("onPreferenceTreeClick")) {
                                    PreferenceScreen screen = (PreferenceScreen) args[0];
                                    Preference preference = (Preference) args[1];
                                    // listener must be a PreferencesFragment.
                                    o_2 fragment = (PreferencesFragment) listener;
                                    // True only when U() yields a ClickCallback whose
                                    // handleTreeClick() returns true.
                                    return fragment.U() instanceof PreferencesFragment.ClickCallback
                                            && ((PreferencesFragment.ClickCallback) fragment.U()).handleTreeClick();
                                } else {
                                    return null;
                                }
                            }
                        }));
            } else {
                // A null listener clears the field.
                f.set(manager, null);
            }
        } catch (Exception e) {
            ErrorLogger.logErrorWithMessage(e, "Couldn't set PreferenceManager.mOnPreferenceTreeClickListener by reflection");
        }
    }

    /**
     * Declares no methods.
     */
    public interface ClickHandler {
    }

}
