package playlist;

import android.content.SharedPreferences;

import app.dialog.BaseListDialog;
import logging.ErrorLogger;
import app.settings.Settings;
import sort.PlaylistSortingType;

/**
 * Stores the chosen playlist sorting type and starts the sorting task.
 */
public final class SortingTypeListener implements BaseListDialog.ItemSelectedListener {

    public final PlaylistBaseFragment fragment;         // Host fragment (for async context)
    public final PlaylistCallbacks targetFragment;   // Handed to the sorting task

    public SortingTypeListener(PlaylistBaseFragment fragment,
                               PlaylistBaseFragment targetFragment) {
        this.fragment = fragment;
        this.targetFragment = targetFragment;
    }

    /**
     * The index is a position in PlaylistSortingType.values(). Any other index does nothing.
     */
    @Override
    public void onItemSelected(int index) {
        try {
            // Validate index
            if (index >= 0 && index < PlaylistSortingType.values().length) {
                PlaylistSortingType sortingType = PlaylistSortingType.values()[index];

                // Persist selected sorting type
                Settings.sortingType = sortingType;
                Settings.sortingTypeLoaded = true;

                // Save to preferences
                SharedPreferences.Editor editor = Settings.preferences.edit();
                // Stored as the ordinal, so reordering the enum constants changes what saved
                // values mean.
                editor.putInt("PlaylistSortingType", sortingType.ordinal());
                editor.apply();

                // Run the sorting task
                new SortPlaylistTask(fragment.getContext(), targetFragment)
                        .execute(sortingType);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
