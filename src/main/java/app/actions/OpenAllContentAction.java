/*
 * Opens the all-content library screen once the inherited permission gate has passed.
 * performAction looks up the registered playlist screen and starts the library activity from it.
 * Any exception is logged and not passed on.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.syterel.layouts.Activities.Library.ActivityAllContent;

import app.core.ComponentRegistry;
import logging.ErrorLogger;
import com.syterel.reelistic.Activities.ShowcaseActivity;
import app.ui.playlist.PlaylistScreen;

public final class OpenAllContentAction extends PermissionGatedAction {

    public OpenAllContentAction(ShowcaseActivity tracker) {
        super(tracker);
    }

    @Override
    public final void performAction(Context context, FragmentManager fragmentManager) {
        try {
            PlaylistScreen playlistViewer = ComponentRegistry.getSingleton();
            // A null or non-Activity result starts nothing, because instanceof is false for both.
            if (playlistViewer instanceof Activity) {
                Intent intent = new Intent(((Activity) playlistViewer), ActivityAllContent.class);
                ((Activity) playlistViewer).startActivity(intent);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
