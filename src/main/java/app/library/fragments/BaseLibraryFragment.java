/*
 * Registers each attached fragment in ScreenRegistry.fragments under a fresh session id and
 * removes it by that id on detach. onAttach and onDetach are final, so subclasses cannot skip this
 * bookkeeping.
 */
package app.library.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.core.IdentifiedReference;

import app.core.ScreenRegistry;

import java.util.UUID;

import logging.ErrorLogger;

public abstract class BaseLibraryFragment extends Fragment {
    public UUID sessionId;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {

            // A new id per attach means a reattached fragment is registered under a different id
            // than before.
            sessionId = UUID.randomUUID();
            ScreenRegistry.remove(sessionId, ScreenRegistry.fragments);
            ScreenRegistry.fragments.add(new IdentifiedReference(sessionId, this));

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onDetach() {
        try {
            ScreenRegistry.remove(sessionId, ScreenRegistry.fragments);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // Called outside the try so it happens even when the call above fails.
        super.onDetach();
    }
}
