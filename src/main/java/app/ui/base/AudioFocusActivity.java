/*
 * Activity base that throws away restored fragment state when it is recreated, and asks the
 * registered PlayerCommands for audio focus every time it resumes. Each failure is logged and not
 * rethrown, so the activity keeps starting.
 */
package app.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.PlayerCommands;

import app.core.ComponentRegistry;

import logging.ErrorLogger;

public abstract class AudioFocusActivity extends ThemedLayoutActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Discard the saved fragment state and remove any fragments that were restored anyway.
            if (savedInstanceState != null) savedInstanceState.remove("android:support:fragments");
            super.onCreate(savedInstanceState);

            // Fragments the manager still holds after restore are all removed in one transaction.
            // commitAllowingStateLoss commits without the state-saved check that a plain commit
            // performs.
            if (savedInstanceState != null) {
                try {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                    for (Fragment fragment :
                            fragmentManager.getFragments()) {
                        transaction.remove(fragment);
                    }
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            PlayerCommands playerCommands = (PlayerCommands) ComponentRegistry
                            .getInstance(PlayerCommands.class);
            // Nothing is sent when no PlayerCommands is registered.
            if (playerCommands != null) playerCommands.sendAction("REQUEST_AUDIO_FOCUS");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
