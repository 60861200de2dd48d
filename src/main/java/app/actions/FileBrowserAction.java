/*
 * Opens the system picker for several documents, limited to audio MIME types, and passes the
 * chosen URIs to addTracks. addTracks turns each URI into a Track through the registered
 * RequestAdjuster and appends the batch with PlaylistManager.addAllItems. It then calls
 * ComponentRegistry.applyToType for PlaylistCallbacks.
 */
package app.actions;

import android.content.Context;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentManager;

import app.lifecycle.TrackRequest;
import com.syterel.reelistic.Activities.ShowcaseActivity;

import java.util.List;

import app.ads.RequestAdjuster;
import app.core.ComponentRegistry;
import app.core.PlaylistManager;
import app.model.TrackList;
import playlist.PlaylistCallbacks;
import logging.ErrorLogger;
import media.Track;

/**
 * "Files & clouds": the system document picker for audio files; the tracks of the picked files
 * join the end of the play queue.
 */
public final class FileBrowserAction extends PermissionGatedAction {

    public FileBrowserAction(ShowcaseActivity tracker) {
        super(tracker);
    }

    @Override
    public final void performAction(final Context context, FragmentManager fragmentManager) {
        // The one-slot array lets the result callback reach the launcher, which only exists after
        // register returns; a plain local could not be captured before it is assigned.
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        // The launcher is registered under a fixed key on each call, and the callback unregisters
        // it once the result arrives, so the next call can register the same key again.
        ActivityResultLauncher<String[]> picker = tracker.getActivityResultRegistry().register(
                "FileBrowserAction", new ActivityResultContracts.OpenMultipleDocuments(), new ActivityResultCallback<List<Uri>>() {
                    @Override
                    public void onActivityResult(List<Uri> uris) {
                        launcher[0].unregister();
                        addTracks(context, uris);
                    }
                });
        launcher[0] = picker;
        picker.launch(new String[] { "audio/*" });
    }

    /**
     * Files that cannot be read as a track are left out.
     */
    public static void addTracks(Context context, List<Uri> uris) {
        try {
            RequestAdjuster resolver = ComponentRegistry.getInstance(RequestAdjuster.class);
            // Stops without changing the queue when the picker was cancelled (a null or empty
            // list) or when no RequestAdjuster is registered.
            if (uris == null || uris.isEmpty() || resolver == null) return;
            TrackList tracks = new TrackList();
            for (Uri uri : uris) {
                TrackRequest request = new TrackRequest();
                request.uri = uri;
                Track track = resolver.createRequest(context, request);
                // A URI the resolver cannot turn into a track gives null and is skipped, so the
                // rest of the batch is still added.
                if (track != null) tracks.add(track);
            }
            PlaylistManager.addAllItems(tracks, false);
            ComponentRegistry.applyToType(PlaylistCallbacks.class, false);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
