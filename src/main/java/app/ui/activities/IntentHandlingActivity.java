/*
 * Sends view intents to DeepLinkHandler. onCreate handles the launch intent only on a fresh start,
 * and onNewIntent handles each later intent delivered to the running activity.
 */
package app.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import app.util.DeepLinkHandler;
import logging.ErrorLogger;

public abstract class IntentHandlingActivity extends PermissionActivity
{
    public final void handleIntent(Intent intent)
    {
        try {
            // The action is matched ignoring case; intents with no action or any other action are
            // ignored.
            if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase(Intent.ACTION_VIEW))
                DeepLinkHandler.open(this, intent.getData());
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, so a restored activity does not open the same link again.
        if (savedInstanceState == null) handleIntent(getIntent());
    }

    @Override public final void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
