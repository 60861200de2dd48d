package app.util;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.internal.ads.g6_2;

import app.ads.RequestAdjuster;
import app.analytics.PlayerCommands;
import app.core.ComponentRegistry;
import app.core.PlaylistManager;
import logging.ErrorLogger;
import media.Track;

/**
 * Opens a file another app handed over (ACTION_VIEW): the track is resolved, added to the end of
 * the play queue and played.
 */
public final class DeepLinkHandler {
    public static void open(Activity activity, Uri uri) {
        try {
            RequestAdjuster resolver = (RequestAdjuster) ComponentRegistry.getInstance(RequestAdjuster.class);
            if (uri == null || resolver == null) return;
            g6_2 request = new g6_2();
            request.g = uri;
            Track track = resolver.createRequest(activity, request);
            if (track == null) return;
            PlaylistManager.addItem(track, false);
            PlayerCommands commands = (PlayerCommands) ComponentRegistry.getInstance(PlayerCommands.class);
            if (commands != null)
                commands.chooseTrack(PlaylistManager.getPlaylist().get(PlaylistManager.getPlaylist().size() - 1));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
