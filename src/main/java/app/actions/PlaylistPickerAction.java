/*
 * Shows a dialog for picking the active user playlist, behind the base class permission gate.
 * showPlaylistPicker reads all playlists, passes the stored choice as the current value and opens
 * a themed selection dialog. The listener stores the picked playlist's id in the static Settings
 * fields and in preferences. It then makes that playlist current and notifies the playback service
 * and the PlaylistCallbacks components.
 */
package app.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import reelistic.mod.R;

import app.analytics.PlaybackDispatcher;
import app.core.ComponentRegistry;
import app.core.PlaylistManager;
import app.core.ThemeProvider;
import models.Playlist;
import database.PlaylistDatabase;
import app.dialog.BaseListDialog;
import app.dialog.PlaylistSelectionDialog;
import logging.ErrorLogger;
import app.settings.Settings;
import com.syterel.reelistic.Activities.ShowcaseActivity;
import playlist.PlaylistCallbacks;

public final class PlaylistPickerAction extends PermissionGatedAction {

    public PlaylistPickerAction(ShowcaseActivity tracker) {
        super(tracker);
    }

    @Override
    public final void performAction(Context context, FragmentManager fragmentManager) {
        try {
            showPlaylistPicker(context, fragmentManager);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void showPlaylistPicker(Context context, FragmentManager fragmentManager) {
        PlaylistDatabase playlistDatabase = new PlaylistDatabase(context);
        ArrayList<Playlist> playlists = playlistDatabase.getPlaylists();
        // Load the stored playlist id once and cache it
        if (!Settings.userPlaylistIdLoaded) {
            // -1 is used when no id is stored under the key. The flag makes later calls reuse this
            // cached value instead of reading preferences again.
            Settings.userPlaylistId = Settings.preferences.getInt("UserPlaylistId", -1);
            Settings.userPlaylistIdLoaded = true;
        }
        int activePlaylistId = Settings.userPlaylistId;

        final PlaylistSelectionDialog playlistPickerFragment = new PlaylistSelectionDialog();
        ThemeProvider themeProvider = ComponentRegistry.getInstance(ThemeProvider.class);
        if (themeProvider != null) {
            // Without a registered ThemeProvider the dialog keeps its default style.
            playlistPickerFragment.setStyle(DialogFragment.STYLE_NORMAL, themeProvider.getDialogTheme());
        }
        Bundle themeBundle = new Bundle();
        themeBundle.putInt("title", R.string.msgbox_header_load);
        // value carries a playlist id, while itemId in the listener below is used as an index into
        // the playlist list.
        themeBundle.putInt("value", activePlaylistId);
        themeBundle.putParcelableArrayList("source", playlists);
        themeBundle.putInt("header_icon", R.attr.attrIconPlaylist);
        playlistPickerFragment.setArguments(themeBundle);
        playlistPickerFragment.itemListener = new BaseListDialog.ItemSelectedListener() {
            @Override
            public final void onItemSelected(int itemId) {
                try {
                    // The list is read again when an item is picked, so the index is checked
                    // against the database as it is at that moment, not the list handed to the
                    // dialog.
                    ArrayList<Playlist> innerCurPlaylists = new PlaylistDatabase(context).getPlaylists();
                    // Negative or too-large indices are ignored with no message.
                    if (itemId >= 0 && itemId < innerCurPlaylists.size()) {
                        Playlist selectedPlaylist = innerCurPlaylists.get(itemId);
                        // The id goes to the static cache and to preferences. The loaded flag is
                        // set so a later showPlaylistPicker does not reread preferences. apply
                        // writes in the background.
                        int selectedId = Settings.userPlaylistId = selectedPlaylist.id;
                        Settings.userPlaylistIdLoaded = true;
                        SharedPreferences.Editor editor = Settings.preferences.edit();
                        editor.putInt("UserPlaylistId", selectedId);
                        editor.apply();
                        final int id = selectedPlaylist.id;

                        try {
                            PlaylistDatabase db = new PlaylistDatabase(context);
                            // The playlist is looked up again by id. If this step or a
                            // notification fails, the failure is logged here and the id saved
                            // above stays stored.
                            PlaylistManager.setPlaylist(db.findPlaylist(id), true);
                            PlaybackDispatcher.sendServiceAction("PLAYLIST_UPDATED");

                            ComponentRegistry.applyToType(PlaylistCallbacks.class, false);
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        };
        playlistPickerFragment.show(fragmentManager, PlaylistSelectionDialog.class.getSimpleName());
    }
}
