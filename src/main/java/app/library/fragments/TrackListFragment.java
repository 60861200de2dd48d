/*
 * Shows the tracks of one library page and queues them for playback. onCreateView reads the page
 * mode, item id and folder path from the arguments and binds the views, and onViewCreated then
 * calls setActive, which starts ContentLoadTask when the list has no adapter. The task hides the
 * list behind a waiting view, fetches tracks off the main thread or reuses the cached full list,
 * and builds a TrackAdapter. Back on the main thread it attaches the adapter, restores the saved
 * scroll state and builds the section index. The loaded list is kept in tracks for the count and
 * queue methods, and onPause saves the scroll state under the same key.
 */
package app.library.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import app.library.state.ListStateStore;
import library.LibraryCache;
import app.library.service.LibraryService;
import app.library.ui.SelectionFragment;
import app.library.modes.PageMode;
import app.storage.PlaylistStore;
import media.Track;
import app.model.TrackList;
import app.tracking.ActivityTracker;
import app.core.ComponentRegistry;
import app.core.PlaylistManager;
import app.analytics.PlaybackDispatcher;
import app.ui.LayoutHelper;
import adapter.TrackAdapter;
import app.ui.playlist.PlaylistScreen;
import app.settings.Settings;
import app.async.AsyncResult;
import labels.CountLabels;
import logging.ErrorLogger;
import ui.ViewUtils;

import app.messages.Toasts;

import reelistic.mod.R;

public class TrackListFragment extends SelectionFragment {

    public FragmentActivity hostActivity;
    /**
     * Id of the item whose tracks are shown; it is -1 when the arguments lack it.
     */
    public long itemId;
    public PageMode pageMode;
    public String folderPath;
    public AbsListView listView;
    public View pageView;
    public View waitingView;
    /**
     * Set by the background load and null until the first load finishes; getSelectedCount and
     * queueItems treat null as empty.
     */
    public TrackList tracks;

    /**
     * Its single input is either an already loaded list or null, and null means the library is
     * queried.
     */
    public final class ContentLoadTask extends AsyncTask<TrackList, Void, AsyncResult<TrackAdapter>>
    {
        public final Context appContext;

        public ContentLoadTask(Context context)
        {
            this.appContext = context;
        }

        /**
         * Runs on the main thread before doInBackground, so the list stays hidden until an adapter
         * is attached.
         */
        @Override public final void onPreExecute()
        {
            TrackListFragment fragment = TrackListFragment.this;
            fragment.listView.setVisibility(View.INVISIBLE);
            fragment.waitingView.setVisibility(View.VISIBLE);
        }

        /**
         * Runs off the main thread. Exceptions are wrapped in the result instead of being thrown,
         * so onPostExecute decides what the user sees.
         */
        @Override public final AsyncResult<TrackAdapter> doInBackground(TrackList... params)
        {
            try {
                TrackList tracks = params[0];
                LibraryService library = ComponentRegistry.getInstance(LibraryService.class);
                TrackListFragment fragment = TrackListFragment.this;
                // With no list passed in, folder pages query by path and every other mode queries
                // by mode and item id. If no LibraryService is registered, tracks stays null and
                // the adapter is built on null.
                if (tracks == null && library != null) {
                    tracks = (fragment.pageMode == PageMode.ContentByFolder
                            ? library.getFolderTracks(fragment.folderPath)
                            : library.getTracks(fragment.pageMode, fragment.itemId)).list();
                }
                // Only the full-content page fills the shared cache, and setActive passes that
                // cache back in on later loads to skip the query.
                if (fragment.pageMode == PageMode.FullContent) LibraryCache.tracks = tracks;
                // Written on the background thread and read later on the main thread by
                // onPostExecute and the queue methods.
                fragment.tracks = tracks;
                return new AsyncResult<>(new TrackAdapter(appContext, tracks, fragment.getPreferenceKey()));
            }
            catch (Exception e) { return new AsyncResult<>(e); }
        }

        /**
         * On success the fragment becomes the adapter's view binder. Scroll state is restored
         * after setAdapter, with the same key, mode and id that onPause saves under, so each page
         * gets its own position back.
         */
        @Override public final void onPostExecute(AsyncResult<TrackAdapter> result)
        {
            try {
                TrackListFragment fragment = TrackListFragment.this;
                if (result.error == null) {
                    TrackAdapter adapter = result.value;
                    adapter.viewBinder = fragment;
                    fragment.listView.setAdapter(adapter);
                    fragment.listView.setVisibility(View.VISIBLE);
                    fragment.waitingView.setVisibility(View.INVISIBLE);
                    ListStateStore.restoreState(fragment.listView, fragment.getPreferenceKey(), fragment.pageMode, fragment.itemId);
                    fragment.loadIndex(appContext, fragment.tracks);
                    return;
                }
                // On failure both views are hidden, which leaves an empty page, and the error is
                // only logged.
                fragment.listView.setVisibility(View.INVISIBLE);
                fragment.waitingView.setVisibility(View.INVISIBLE);
                ErrorLogger.log(result.error);
            }
            catch (Exception e) { ErrorLogger.log(e); }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Starts the first load once the view exists; passing false means a load starts only when
        // no adapter is attached yet.
        setActive(false);
    }

    /**
     * This name also keys the saved list state and the adapter, so every instance shares one key
     * and only the mode and item id tell the saved states apart.
     */
    @Override public final String getPreferenceKey() { return TrackListFragment.class.getSimpleName(); }

    /**
     * Loads when the list has no adapter or refresh is true. The full-content page passes the
     * cached list, so the task skips the library query once the cache is filled; every other mode
     * passes null and queries again.
     */
    @Override public final void setActive(boolean refresh)
    {
        try {
            if (listView.getAdapter() == null || refresh) {
                hostActivity.getContentResolver();
                Context context = pageView.getContext();
                new ContentLoadTask(context).execute(pageMode == PageMode.FullContent?LibraryCache.tracks:null);
            }
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override public final void onSectionSelected(int index)
    {
        try { listView.setSelection(index); }
        catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override public final int getDefaultViewMode() { return 1; }

    @Override public final String formatCountLabel(int count, boolean withCount) {
        return CountLabels.format(getContext(), count, withCount);
    }

    /**
     * In selection mode this is the selected count; otherwise it is the size of the whole loaded
     * list, or 0 before the first load.
     */
    @Override public final int getSelectedCount() {
        return selectionMode ? selectedCount : tracks != null ? tracks.size() : 0;
    }

    /**
     * Takes the track at the position from the adapter and adds it to the playlist. When playNow
     * is true the playback service is told the playlist changed; otherwise a toast names the added
     * track. Returns false when no track is there or anything throws.
     */
    @Override public final boolean queueItem(int index, boolean playNow) {
        try {
            Track track = ((Track)listView.getAdapter().getItem(index));
            if (track != null) {
                PlaylistManager.addItem(track, playNow);
                if (playNow) PlaybackDispatcher.sendServiceAction("PLAYLIST_UPDATED");
                ComponentRegistry.applyToType(PlaylistScreen.class, false);
                if (!playNow) {
                    String message = String.format(getString(R.string.song_added), track.title);
                    Toasts.show(getContext(), message, 4);
                }
                return true;
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * Queues the whole list, or in selection mode only the selected tracks, clearing each selected
     * flag as the track is collected. The chosen list is saved through PlaylistStore before it is
     * added. Returns false for a missing or empty list or on an exception. A selection with
     * nothing selected still saves and adds an empty list and returns true.
     */
    @Override public final boolean queueItems(boolean playNow)
    {
        try {
            if (tracks == null || tracks.size() <= 0) return false;
            TrackList list = selectionMode ? new TrackList() : tracks;
            if (selectionMode) for (Track track: tracks) if (track.selected) {
                track.selected = false;
                list.add(track);
            }
            if (list != null) {
                PlaylistStore.save(getContext(), list);
                PlaylistManager.addAllItems(list, playNow);
                if (playNow) PlaybackDispatcher.sendServiceAction("PLAYLIST_UPDATED");
                ComponentRegistry.applyToType(PlaylistScreen.class, false);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
        return true;
    }

    /**
     * Must run after pageMode is set, because the index is enabled only for the full-content page
     * when alphabetical listing is on. Both the list and the waiting view start hidden until a
     * load begins.
     */
    public final void initViews()
    {
        try {
            bindViews(pageView);

            indexEnabled = pageMode == PageMode.FullContent && Settings.isAbcListing();
            setIndexVisible(indexEnabled);

            (listView = pageView.findViewById(R.id.list)).setOnItemClickListener(this);
            listView.setVisibility(View.INVISIBLE);
            (waitingView = pageView.findViewById(R.id.waiting)).setVisibility(View.INVISIBLE);
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }

    /**
     * Outside selection mode, a click on a track row passes the row view to onItemBound. In
     * selection mode only the superclass call runs.
     */
    @Override public final void onItemClick(AdapterView<?> parent, View itemView, final int position, long id)
    {
        super.onItemClick(parent, itemView, position, id);
        try {
            if (selectionMode) return;
            if (parent != null && parent.getAdapter() instanceof TrackAdapter)
                onItemBound(itemView, position);
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated before the try block, so a view is still returned if reading the arguments or
        // binding the views fails.
        pageView = inflater.inflate(LayoutHelper.getLibraryLayout(), container, false);
        try{
            hostActivity = getActivity();
            Bundle args = getArguments();
            // Used when there are no arguments; when arguments exist, the mode is read from them
            // instead.
            pageMode = PageMode.FullContent;
            if (args != null) {
                itemId = args.getLong("com.syterel.library.KEY_TRACK_MUSIC_ID", -1);
                pageMode = (PageMode)args.getSerializable("com.syterel.library.KEY_PAGE_MODE");
                folderPath = args.getString("com.syterel.library.KEY_FOLDER_PATH", "");
            }
            initViews();
        }
        catch (Exception e) { ErrorLogger.log(e); }
        return pageView;
    }

    @Override public final void onDestroy() {
        try {
            ActivityTracker.untrack(listView);
            ViewUtils.release(listView);
        }
        catch (Exception e) { ErrorLogger.log(e); }
        super.onDestroy();
    }

    /**
     * Saves under the same key, mode and id that onPostExecute restores with.
     */
    @Override public final void onPause() {
        super.onPause();
        try {
            ListStateStore.saveState(listView, getPreferenceKey(), pageMode, itemId);
        } catch (Exception e) { ErrorLogger.log(e); }
    }
}
