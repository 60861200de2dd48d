package app.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.d0_2;

import com.syterel.layouts.Activities.Library.ActivityAllContent;

import app.core.ComponentRegistry;
import app.logging.ErrorLogger;
import app.tracking.ActivityTracker;
import app.ui.playlist.PlaylistHost;

public final class OpenAllContentAction extends PermissionGatedAction {

    public OpenAllContentAction(ActivityTracker tracker) {
        super(tracker);
    }

    @Override
    public final void performAction(Context context, d0_2 fragmentManager) {
        try {
            PlaylistHost playlistViewer = ComponentRegistry.getSingleton();
            // The screen can only be started from an Activity. If the registered host is null or
            // not an Activity, nothing happens and nothing is logged.
            if (playlistViewer instanceof Activity) {
                Intent intent = new Intent(((Activity) playlistViewer), ActivityAllContent.class);
                ((Activity) playlistViewer).startActivity(intent);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
