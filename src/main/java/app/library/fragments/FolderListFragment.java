/*
 * Shows the library's folders as a list that can be indexed, selected and queued. setActive starts
 * LoadFoldersTask, which takes LibraryCache.folders or, when that is null, asks LibraryService.
 * The task writes the list back to the cache and to the folders field, then sets a FolderAdapter
 * on the UI thread and restores the saved scroll state. queueItem and queueItems pass one folder
 * or the selected folders to AddFolderTask or AddFolderTracksTask. Those tasks read the tracks in
 * the background, save them, append them to the playlist and refresh PlaylistScreen. Tapping a
 * folder outside selection mode opens ActivityFolderContent with the folder's path.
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
import app.library.adapters.FolderAdapter;
import library.LibraryCache;
import app.library.items.Folder;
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
import com.syterel.layouts.Activities.Library.ActivityFolderContent;

import reelistic.mod.R;

import java.util.ArrayList;

/**
 * The inflated page, its list and waiting views, and the loaded folders sit in public fields that
 * the inner tasks read and write directly.
 */
public class FolderListFragment extends SelectionFragment {
    /**
     * LoadFoldersTask sets this on its background thread. It stays null until the first load ends,
     * and getSelectedCount and queueItems treat null as empty.
     */
    public ArrayList<Folder> folders;
    public View pageView;
    public FragmentActivity activity;
    public View waitingView;
    public AbsListView listView;

    /**
     * listView and waitingView both start invisible. LoadFoldersTask makes one of them visible
     * when it finishes.
     */
    public final void initViews() {
        try {
            bindViews(pageView);

            // indexEnabled is inherited, and for this list it follows only the global ABC-listing
            // setting.
            indexEnabled = Settings.isAbcListing();
            setIndexVisible(indexEnabled);
            listView = pageView.findViewById(R.id.list);
            listView.setOnItemClickListener(this);
            listView.setVisibility(View.INVISIBLE);

            waitingView = pageView.findViewById(R.id.waiting);
            waitingView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // With false, a load starts only while the list has no adapter. Callers that need a reload
        // pass true.
        setActive(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation is outside the try, so an inflation error reaches the caller instead of only
        // being logged.
        pageView = inflater.inflate(LayoutHelper.getLibraryLayout(), container, false);

        try {
            // activity is kept for later use by setActive, queueItem, queueItems and onItemClick.
            // onCreateView runs before onViewCreated, so it is set before the first setActive.
            activity = getActivity();
            initViews();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return pageView;
    }

    @Override
    public final String getPreferenceKey() {
        // The simple class name keys both the saved list state and the adapter's preferences.
        return FolderListFragment.class.getSimpleName();
    }

    /**
     * Views are released before super.onDestroy(), and the try keeps a release error from skipping the
     * super call.
     */
    @Override
    public final void onDestroy() {

        try {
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
        	// Folders use the fixed id -1L where the genre list passes its itemId.
        	ListStateStore.saveState(listView, getPreferenceKey(), -1L);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }


    @Override
    public final void setActive(boolean force) {
        try {
            // An adapter exists only after a load has finished, so without force a shown list is
            // left as it is.
            if (listView.getAdapter() == null || force) {
                // A non-null cache means the task skips the LibraryService query. So after the
                // first load, even a forced reload reuses the cached list.
                ArrayList<Folder> result = LibraryCache.folders;
                activity.getContentResolver();
                Context context = pageView.getContext();
                // The array is the varargs parameter that the task reads back as params[0].
                new LoadFoldersTask(context, this).execute(new ArrayList[]{result});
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
    public final int getDefaultViewMode() {
        return 1;
    }

	@Override
	public final String formatCountLabel(int count, boolean withCount) {
		
		return CountLabels.pluralize(getContext(), count,
                R.string.folder, R.string.folders, R.string.folders_many,
                withCount);

	}

    @Override
    public final int getSelectedCount() {
        // In selection mode the inherited selectedCount is returned. Otherwise every loaded folder
        // counts, for example 12 folders give 12, and the count is 0 before the first load.
        return selectionMode ? selectedCount : folders != null ? folders.size() : 0;
    }

	/**
	 * Adds one folder's tracks, with playNow passed on as is. Only a non-playing
	 * add shows the "added" message. Returns true whenever nothing throws, even for a null item.
	 */
	@Override
	public final boolean queueItem(int position, boolean playNow) {
		
		try {
			// The item comes from the adapter, so position is an adapter position. A missing
			// adapter throws, and the method then returns false.
			Folder folder = (Folder) listView.getAdapter().getItem(position);

			if (folder != null) {

				Context ctx = activity.getApplicationContext();
				activity.getContentResolver();
				// The task gets the application context, which stays valid after the activity goes
				// away while the task runs.
				AddFolderTask addFolderTask = new AddFolderTask(ctx);
				addFolderTask.playNow = playNow;
				addFolderTask.execute(folder);
				
				if (!playNow) {
					
					// folder_added is used as a format string that takes the folder name.
					String message = String.format(getString(R.string.folder_added), folder.name);

					Toasts.show(getContext(), message, 4);
				}
			}

		} catch (Exception e) {
			
			ErrorLogger.log(e);
			return false;
		}
		
		return true;
	}

	@Override
	public final boolean queueItems(boolean playNow) {

		try {

			// With no folders loaded, or an empty list, nothing is queued and false is returned.
			if (folders != null && folders.size() > 0) {

					// filterSelectedItems is inherited from SelectionFragment and picks the
					// selected entries from the full list.
					ArrayList<Folder> selected = filterSelectedItems(folders);

					Context ctx = activity.getApplicationContext();
					activity.getContentResolver();
					AddFolderTracksTask addFolderTracksTask = new AddFolderTracksTask(ctx);
					addFolderTracksTask.playNow = playNow;

					addFolderTracksTask.execute(selected);

					// true only means the task was started. A failure inside the task shows up
					// only in the log.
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

			// The adapter check keeps the cast to Folder from running against any other adapter
			// type.
			if (parent != null
				&& parent.getAdapter() instanceof FolderAdapter) {
				Folder folder = (Folder) listView.getAdapter().getItem(position);
				Intent i = new Intent(activity, ActivityFolderContent.class);
				// Only the folder path is passed to the content screen.
				i.putExtra("com.syterel.library.KEY_FOLDER_PATH", folder.path);
				startActivity(i);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

    /**
     * Takes the cached folder list as its only parameter. It returns the adapter, or the error,
     * inside AsyncResult so that onPostExecute can choose between showing the list and failing on
     * the UI thread.
     */
    public final class LoadFoldersTask extends AsyncTask<ArrayList<Folder>, Void, AsyncResult<FolderAdapter>> {
        public final Context context;
		public final FolderListFragment fragment;

        public LoadFoldersTask(Context ctx, FolderListFragment fragment) {
            super();
        	this.fragment = fragment;
            this.context = ctx;
        }

        @Override
        public final void onPreExecute() {
            // Both views start invisible from initViews. The waiting view shows while the load
            // runs.
            fragment.listView.setVisibility(View.INVISIBLE);
            fragment.waitingView.setVisibility(View.VISIBLE);
        }

		@Override
		public final AsyncResult<FolderAdapter> doInBackground(ArrayList<Folder>[] params) {
            AsyncResult<FolderAdapter> result;

            try {

                // params[0] is LibraryCache.folders as read in setActive, and it may be null.
                ArrayList<Folder> folders = params[0];
				LibraryService libraryService = ComponentRegistry.getInstance(LibraryService.class);

                // The query runs only when nothing was cached.
                if (folders == null && libraryService != null) {
                    folders = libraryService.getAllFolders();
                }

                // Written from the background thread. Afterwards the cache and the fragment's
                // field hold the same list object.
                LibraryCache.folders = folders;

                fragment.folders = folders;

                // The adapter is built here off the UI thread, but it is only set on the list in
                // onPostExecute.
                FolderAdapter adapter = new FolderAdapter(context, folders, fragment.getPreferenceKey());

                result = new AsyncResult<FolderAdapter>(adapter);
            } catch (Exception e) {
                result = new AsyncResult<FolderAdapter>(e);
            }
            return result;
		}
		

        @Override
        public final void onProgressUpdate(Void[] values) {
        }

        @Override
		public final void onPostExecute(AsyncResult<FolderAdapter> result) {

            try {
                if (result.error == null) {
                    FolderAdapter adapter = result.value;
                    // The adapter gets its fragment reference before it is attached to the list.
                    adapter.fragment = fragment;
                    fragment.listView.setAdapter(adapter);
                    fragment.listView.setVisibility(View.VISIBLE);
                    fragment.waitingView.setVisibility(View.INVISIBLE);
                    // State is restored after setAdapter so the saved position applies to the
                    // filled list.
                    ListStateStore.restoreState(fragment.listView, fragment.getPreferenceKey(), -1L);
                    // The index is built from the cache, which doInBackground just set to the same
                    // list as fragment.folders.
                    fragment.loadIndex(context, LibraryCache.folders);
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
     * Adds the tracks of several folders in one batch. With playNow the playlist is cleared
     * first and PLAYLIST_UPDATED is sent at the end.
     */
    public final class AddFolderTracksTask extends AsyncTask<ArrayList<Folder>, Void, AsyncResult<Boolean>> {
        public final Context context;
        /**
         * queueItems sets this after construction and before execute. doInBackground reads it both
         * before and after adding tracks.
         */
        public boolean playNow;

        public AddFolderTracksTask(Context context) {
            super();
            this.context = context;
            playNow = false;
        }
        
        @Override
        public final AsyncResult<Boolean> doInBackground(ArrayList<Folder>... args) {
        	
        	try {

                // Clears before any track is read, so a playNow add replaces the playlist rather
                // than extending it.
                if (playNow) {
                    PlaylistManager.clearPlaylist();
                }

                TrackList trackList;
                trackList = new TrackList();

                ArrayList<Folder> list = args[0];
                LibraryService libraryService = ComponentRegistry.getInstance(LibraryService.class);

                if (list != null && libraryService != null) {

                    // The loop runs over a copy, so the caller's list can change without
                    // disturbing the iteration.
                    list = new ArrayList<Folder>(list);

                    for (Folder folder : list) {

                        // The tracks of every folder are gathered into one list in folder order.
                        // It is then saved and appended to the playlist once.
                        trackList.addAll(libraryService.getFolderTracks(folder.path).list());
                    }

                    PlaylistStore.save(context, trackList);

                    // addAllItems gets false here even when playNow is set, unlike AddFolderTask,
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
     * Adds one folder. The constructor leaves playNow at false until the caller sets it.
     * Unlike the batch task, this task never clears the playlist.
     */
    public final class AddFolderTask extends AsyncTask<Folder, Void, AsyncResult<TrackList>> {
        public final Context context;
        public boolean playNow;

        public AddFolderTask(Context context) {
            super();
            this.context = context;
        }

		@Override
		public final AsyncResult<TrackList> doInBackground(Folder[] args) {

            AsyncResult<TrackList> result;

            try {
				LibraryService libraryService = ComponentRegistry.getInstance(LibraryService.class);
                Folder folder = args[0];

                TrackList tracks = null;

                // A null folder or a missing service leaves tracks null. The result then carries
                // null with no error.
                if (folder != null && libraryService != null) {
                    tracks = libraryService.getFolderTracks(folder.path).list();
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
