/*
 * Shows genres as a list that can be indexed, selected and queued, keyed by genre id and a
 * PageMode. onCreateView reads the mode and id from the arguments, and setActive starts
 * LoadGenresTask only in FullContent mode. That task takes LibraryCache.genres or queries
 * LibraryService, sets a GenreAdapter and restores the scroll state saved for the key, mode and
 * id. queueItem and queueItems pass one genre or the selected genres to AddGenreTask or
 * AddGenreTracksTask. Those tasks fetch tracks with PageMode.ContentByGenre, save them, append
 * them to the playlist and refresh PlaylistScreen. Tapping a genre outside selection mode opens
 * ActivityGenreContent with the genre id.
 */
package app.library.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import app.analytics.PlaybackDispatcher;
import app.async.AsyncResult;
import app.core.ComponentRegistry;
import app.core.PlaylistManager;
import labels.CountLabels;
import app.library.adapters.GenreAdapter;
import library.LibraryCache;
import app.library.items.Genre;
import app.library.modes.PageMode;
import app.library.service.LibraryService;
import app.library.state.ListStateStore;
import app.library.ui.SelectionFragment;
import logging.ErrorLogger;
import app.model.TrackList;
import app.settings.Settings;
import app.storage.PlaylistStore;
import app.tracking.ActivityTracker;
import app.ui.LayoutHelper;
import app.ui.playlist.PlaylistScreen;
import ui.ViewUtils;

import app.messages.Toasts;
import com.syterel.layouts.Activities.Library.ActivityGenreContent;

import reelistic.mod.R;

import java.util.ArrayList;

/**
 * Genre list. Unlike FolderListFragment it takes a page mode and an itemId from its arguments.
 * Only the full list is loaded here and shared through LibraryCache.
 */
public class GenreListFragment extends SelectionFragment {
    /**
     * LoadGenresTask sets this on its background thread. It stays null until a load ends, and
     * getSelectedCount and queueItems treat null as empty.
     */
    public ArrayList<Genre> genres;
    /**
     * Read from the arguments in onCreateView. It is used for the genre query and for saving and
     * restoring the list state.
     */
    public long itemId;
    /**
     * Decides whether the index is shown, whether setActive loads at all, and whether a loaded
     * list goes into LibraryCache.
     */
    public PageMode pageMode;
    public View pageView;
    public FragmentActivity activity;
    public View waitingView;
    public AbsListView listView;

    /**
     * Must run after pageMode is set, because the index check reads it. onCreateView reads the
     * arguments first and calls this last.
     */
    public final void initViews() {
        try {
            bindViews(pageView);

            // The list is enabled only in FullContent mode, and only when Settings.isAbcListing() is
            // true.
            indexEnabled = (pageMode == PageMode.FullContent && Settings.isAbcListing());
            setIndexVisible(indexEnabled);

            listView = pageView.findViewById(R.id.list);
            listView.setOnItemClickListener(this);
            // Both views start hidden, and LoadGenresTask shows one of them when it finishes.
            listView.setVisibility(View.INVISIBLE);

            waitingView = pageView.findViewById(R.id.waiting);
            waitingView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        setActive(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflation is outside the try, so an inflation error reaches the caller instead of only
		// being logged.
		pageView = inflater.inflate(LayoutHelper.getLibraryLayout(), container, false);

        try {
            activity = getActivity();
            // FullContent is the default when there are no arguments. Without a bundle, itemId
            // stays 0; with a bundle that lacks the key, it becomes -1.
            pageMode = PageMode.FullContent;

            Bundle bundle = getArguments();
            if (bundle != null) {
                itemId = bundle.getLong("com.syterel.library.KEY_TRACK_MUSIC_ID", -1L);
                // getSerializable gives null when the key is missing. pageMode then matches none
                // of the FullContent checks.
                pageMode = (PageMode) bundle.getSerializable("com.syterel.library.KEY_PAGE_MODE");
            }

            initViews();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return pageView;
    }

    @Override
    public final String getPreferenceKey() {
        // The simple class name keys both the saved list state and the adapter's preferences.
        return GenreListFragment.class.getSimpleName();
    }

    @Override
    public final void onDestroy() {

        try {
            // The try keeps a release error from skipping super.onDestroy().
            ActivityTracker.untrack(listView);
            ViewUtils.release(listView);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        try {
        	// Unlike the folder list, pageMode and itemId go along with the preference key.
        	ListStateStore.saveState(listView, getPreferenceKey(), pageMode, itemId);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    @Override
    public final void setActive(boolean force) {

        try {
            // Loads when no adapter has been set yet or when force is passed.
            if (listView.getAdapter() == null || force) {

                activity.getContentResolver();
                Context context = pageView.getContext();

                // The task is built before the mode check but started only in FullContent mode. In
                // any other mode the list stays hidden and nothing loads here.
                LoadGenresTask loadGenresTask = new LoadGenresTask(context, this);

                if (pageMode == PageMode.FullContent) {
                    // The cached full list, possibly null, becomes the task's params[0]. A
                    // non-null cache skips the query even on a forced reload.
                    loadGenresTask.execute(new ArrayList[]{LibraryCache.genres});
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
		}
    }

    @Override
    public final void onSectionSelected(int position) {
        try {
            // The position from the section index is used directly as the list position.
            listView.setSelection(position);
        } catch (Exception e) {
            ErrorLogger.log(e);
		}
    }

    @Override
    public final String formatCountLabel(int count, boolean withCount) {

        return CountLabels.pluralize(getContext(), count,
                R.string.genre, R.string.genres, R.string.genres_many,
                withCount);
    }

    @Override
    public final int getSelectedCount() {
        // In selection mode the inherited selectedCount is returned. Otherwise every loaded genre
        // counts, for example 7 genres give 7, and the count is 0 before the first load.
        return selectionMode ? selectedCount : genres != null ? genres.size() : 0;

    }

	/**
	 * Returns true only when a genre was found and its task started. A null item returns false,
	 * unlike the folder list.
	 */
	@Override
	public final boolean queueItem(int position, boolean playNow) {

		try {
			Genre genre = (Genre) listView.getAdapter().getItem(position);

			if (genre != null) {

				Context ctx = activity.getApplicationContext();
				activity.getContentResolver();
				// The task gets the application context, which stays valid after the activity goes
				// away while the task runs.
				AddGenreTask addGenreTask = new AddGenreTask(ctx);
				addGenreTask.playNow = playNow;
				addGenreTask.execute(genre);

				if (!playNow) {

					// genre_added is used as a format string that takes the genre name.
					String message = String.format(getString(R.string.genre_added), genre.name);

					Toasts.show(getContext(), message, 4);
				}

				return true;
			}

		} catch (Exception e) {

			ErrorLogger.log(e);
		}

		return false;
	}

	@Override
	public final boolean queueItems(boolean playNow) {

		try {

			// With no genres loaded, or an empty list, nothing is queued and false is returned.
			if (genres != null && genres.size() > 0) {

				// filterSelectedItems is inherited from SelectionFragment and picks the selected
				// entries from the full list.
				ArrayList<Genre> selected = filterSelectedItems(genres);

				Context ctx = activity.getApplicationContext();
				activity.getContentResolver();
				AddGenreTracksTask addGenreTracksTask = new AddGenreTracksTask(ctx);
				addGenreTracksTask.playNow = playNow;

				addGenreTracksTask.execute(selected);

				// true only means the task was started. A failure inside the task shows up only in
				// the log.
				return true;
			}

		} catch (Exception e) {

			ErrorLogger.log(e);
		}

		return false;
	}

	@Override
	public final void onItemClick(AdapterView< ? > parent, View v, int position, long id) {
		// super runs first so the inherited selection handling sees every click. In selection mode
		// the click goes no further.
		super.onItemClick(parent, v, position, id);

		try {
			if (selectionMode) {
                return;
            }

			// The adapter check keeps the cast to Genre from running against any other adapter
			// type.
			if (parent != null && parent.getAdapter() instanceof GenreAdapter) {
				Genre genre = (Genre) listView.getAdapter().getItem(position);
				Intent i = new Intent(activity, ActivityGenreContent.class);
				// The genre id is sent under the same key that onCreateView reads back into itemId.
				i.putExtra("com.syterel.library.KEY_TRACK_MUSIC_ID", genre.id);
				startActivity(i);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

    /**
     * Loads genres for fragment.pageMode and fragment.itemId off the UI thread, then swaps in a
     * new GenreAdapter.
     */
    public final class LoadGenresTask extends AsyncTask<ArrayList<Genre>, Void, AsyncResult<GenreAdapter>> {
        public final Context context;
        public final GenreListFragment fragment;

        public LoadGenresTask(Context ctx, GenreListFragment fragment) {
            super();
        	this.fragment = fragment;
            this.context = ctx;
        }

        @Override
        public final void onPreExecute() {
            fragment.listView.setVisibility(View.INVISIBLE);
            fragment.waitingView.setVisibility(View.VISIBLE);
        }

        @Override
		public final AsyncResult<GenreAdapter> doInBackground(ArrayList<Genre>[] params) {
            AsyncResult<GenreAdapter> result;

            try {

                ArrayList<Genre> genres = params[0];
				LibraryService libraryService = ComponentRegistry.getInstance(LibraryService.class);

                // A null argument means nothing was cached. The list is then fetched for the
                // fragment's own mode and itemId.
                if (genres == null && libraryService != null) {
					genres = libraryService.queryGenres(fragment.pageMode, fragment.itemId).list();
                }

                // only the full genre list is shared through the cache
                if (fragment.pageMode == PageMode.FullContent) {
                    LibraryCache.genres = genres;
                }

                // The fragment's list is set whatever the mode, so getSelectedCount and queueItems
                // see it.
                fragment.genres = genres;

				// The adapter is built here off the UI thread, but it is only set on the list in
				// onPostExecute.
				GenreAdapter adapter = new GenreAdapter(context, genres, fragment.getPreferenceKey());
                result = new AsyncResult<GenreAdapter>(adapter);
            } catch (Exception e) {
                result = new AsyncResult<GenreAdapter>(e);
            }
            return result;
        }


        @Override
        public final void onProgressUpdate(Void[] values) {
        }

        @Override
		public final void onPostExecute(AsyncResult<GenreAdapter> result) {
            try {
                if (result.error == null) {

					GenreAdapter adapter = result.value;
                    // The adapter gets its fragment reference before it is attached to the list.
                    adapter.fragment = fragment;
                    fragment.listView.setAdapter(adapter);
                    fragment.listView.setVisibility(View.VISIBLE);
                    fragment.waitingView.setVisibility(View.INVISIBLE);
                    // Restored after setAdapter, with the same key, mode and id that onPause
                    // passes to saveState.
                    ListStateStore.restoreState(fragment.listView, fragment.getPreferenceKey(), fragment.pageMode, fragment.itemId);

					// The index uses fragment.genres, which doInBackground set. In FullContent
					// this is also the cached list.
					fragment.loadIndex(context, fragment.genres);

                } else {
                    // On failure both views stay hidden, so the page shows neither the list nor
                    // the waiting view.
                    fragment.listView.setVisibility(View.INVISIBLE);
                    fragment.waitingView.setVisibility(View.INVISIBLE);
                    ErrorLogger.log(result.error);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

    }
    
    /**
     * Adds the tracks of several genres in one batch. With playNow the playlist is cleared
     * first and PLAYLIST_UPDATED is sent at the end.
     */
    public final class AddGenreTracksTask extends AsyncTask<ArrayList<Genre>, Void, AsyncResult<Boolean>> {
        public final Context context;
        /**
         * queueItems sets this after construction and before execute. doInBackground reads it both
         * before and after adding tracks.
         */
        public boolean playNow;

        public AddGenreTracksTask(Context context) {
            super();
            this.context = context;
            playNow = false;
        }
        
        @Override
        public final AsyncResult<Boolean> doInBackground(ArrayList<Genre>... args) {
        	
        	try {
	            // Clears before any track is read, so a playNow add replaces the playlist rather
	            // than extending it.
	            if (playNow) {
	                PlaylistManager.clearPlaylist();
	            }

                TrackList trackList;
                trackList = new TrackList();

                ArrayList<Genre> list = args[0];
				LibraryService libraryService = ComponentRegistry.getInstance(LibraryService.class);

                if (list != null && libraryService != null) {
                    // The loop runs over a copy, so the caller's list can change without
                    // disturbing the iteration.
                    list = new ArrayList<Genre>(list);
                    for (Genre genre : list) {
                        // Each genre's tracks are fetched by id in ContentByGenre mode and
                        // gathered into one list in selection order.
                        trackList.addAll(libraryService.getTracks(PageMode.ContentByGenre, genre.id).list());
                    }

                    PlaylistStore.save(context, trackList);

                    // addAllItems gets false here even when playNow is set, unlike AddGenreTask,
                    // which passes playNow through.
                    PlaylistManager.addAllItems(trackList, false);
                }

                // The notice is sent even when the list or the service was missing, so a playNow
                // call that finds nothing still follows the earlier clear.
                if (playNow) {
                    PlaybackDispatcher.sendServiceAction("PLAYLIST_UPDATED");
                }
	            return new AsyncResult<Boolean>(Boolean.TRUE);
        	} catch (Exception e) {

        		// The exception travels in the result and is logged in onPostExecute.
        		return new AsyncResult<Boolean>(Boolean.FALSE, e);
			}
        }

        @Override
		public final void onPostExecute(AsyncResult<Boolean> result) {

        	try {

	            if (result.error == null) {
	                // Registered PlaylistScreen components are refreshed only on success. A
	                // failure is only logged.
	                ComponentRegistry.applyToType(PlaylistScreen.class, false);
                } else {
                    ErrorLogger.log(result.error);
                }
        	} catch (Exception e) {
        		ErrorLogger.log(e);
			}
        }
    }
    
    /**
     * Adds one genre. playNow is set to false in the constructor. Unlike the batch task,
     * this task never clears the playlist.
     */
    public final class AddGenreTask extends AsyncTask<Genre, Void, AsyncResult<TrackList>> {
        public final Context context;
        public boolean playNow;

        public AddGenreTask(Context context) {
            super();
            this.context = context;
            playNow = false;
        }

		@Override
		public final AsyncResult<TrackList> doInBackground(Genre[] args) {

            AsyncResult<TrackList> result;

            try {
                Genre genre = args[0];
				LibraryService libraryService = ComponentRegistry.getInstance(LibraryService.class);

                TrackList tracks = null;

                // A null genre or a missing service leaves tracks null. The result then carries
                // null with no error.
                if (genre != null && libraryService != null) {
					tracks = libraryService.getTracks(PageMode.ContentByGenre, genre.id).list();
                    PlaylistStore.save(context, tracks);
                    // playNow is passed through here, and PLAYLIST_UPDATED follows only for a
                    // playNow add.
                    PlaylistManager.addAllItems(tracks, playNow);
                    if (playNow) {
                        PlaybackDispatcher.sendServiceAction("PLAYLIST_UPDATED");
                    }
                }

                // onPostExecute checks only the error, so the returned track list isn't used
                // further.
                result = new AsyncResult<TrackList>(tracks);
            } catch (Exception e) {
                result = new AsyncResult<TrackList>(e);
            }
            return result;
        }

        @Override
		public final void onPostExecute(AsyncResult<TrackList> result) {

            try {
	            if (result.error == null) {
	                ComponentRegistry.applyToType(PlaylistScreen.class, false);
	            } else {
	            	ErrorLogger.log(result.error);
	            }
            } catch (Exception e) {
                ErrorLogger.log(e);
			}
        }
    }
}
