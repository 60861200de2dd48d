/*
 * Keeps a shared registry of live preference fragments. onCreate gives each instance a fresh
 * random session id and adds an entry that pairs that id with the fragment to
 * ScreenRegistry.fragments, and onDestroy removes the entry by the same id before the superclass
 * teardown runs.
 */
package app.library.fragments;

import android.os.Bundle;

import app.core.IdentifiedReference;
import app.preferences.PreferenceFragmentBase;
import logging.ErrorLogger;

import app.core.ScreenRegistry;

import java.util.ArrayList;
import java.util.UUID;

public abstract class RegisteredFragment extends PreferenceFragmentBase
{
    public UUID sessionId;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);
            // A new id is drawn on every onCreate, so a recreated fragment gets a new entry rather
            // than reusing the old key.
            sessionId = UUID.randomUUID();
            ArrayList<IdentifiedReference> references = ScreenRegistry.fragments;
            ScreenRegistry.remove(sessionId, references);
            references.add(new IdentifiedReference(sessionId, this));
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override public void onDestroy() {
        try { ScreenRegistry.remove(sessionId, ScreenRegistry.fragments); }
        catch (Exception e) { ErrorLogger.log(e); }
        super.onDestroy();
    }
}
