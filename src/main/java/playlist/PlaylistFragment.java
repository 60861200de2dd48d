package playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.reelistic.Activities.ShowcaseActivity;

import app.core.PlaylistManager;
import app.library.state.ListStateStore;
import app.model.TrackList;
import reelistic.mod.R;

/**
 * The play queue page of the main pager. Rows held by their cover can be dragged to another place.
 */
public class PlaylistFragment extends PlaylistSelectionFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (listView != null) listView.setDraggingEnabled(true);
        return view;
    }

    @Override
    public void reload() {
        setActive(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_playlist;
    }

    @Override
    public String getPreferenceKey() {
        return "Playlist";
    }

    @Override
    public ShowcaseActivity getMainActivity() {
        return getActivity() instanceof ShowcaseActivity ? (ShowcaseActivity) getActivity() : null;
    }

    /**
     * Back and grip return to the player page.
     */
    @Override
    public void collapse() {
        ShowcaseActivity activity = getMainActivity();
        if (activity != null && activity.pageNavigator != null) activity.pageNavigator.selectPage(ShowcaseActivity.PAGE_PLAYER);
    }

    /**
     * Moves the dropped track to the row it was dropped on, keeping the scroll position.
     */
    @Override
    public void onDrop(int from, int to) {
        if (selectionMode) return;
        synchronized (PlaylistManager.lock) {
            TrackList playlist = PlaylistManager.playlist;
            if (playlist == null || Math.max(from, to) >= playlist.size() || Math.min(from, to) < 0) return;
            playlist.add(to, playlist.remove(from));
            PlaylistManager.reindexItems();
            PlaylistManager.updatePlaylistState();
        }
        PlaylistManager.queueStore.notifyChanged(true);
        ListStateStore.saveState(listView, getPreferenceKey(), -1L);
        setActive(false);
        ListStateStore.restoreState(listView, getPreferenceKey(), -1L);
    }
}
