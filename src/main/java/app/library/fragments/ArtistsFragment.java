/*
 * Lists artists, loads them off the UI thread and queues the tracks of one or more artists into
 * the playlist. onCreateView reads the page mode and item id from the arguments and binds the
 * views; onViewCreated then calls setActive, which runs LoadArtistsTask. Its onPostExecute
 * reapplies any search text, installs the adapter, restores the saved scroll position and loads
 * the index. FullContent loads go through LibraryCache.artists, which is static and so shared
 * across instances. The two playlist tasks look up each artist's tracks by id, save them through
 * PlaylistStore, add them to PlaylistManager and then call ComponentRegistry.applyToType for
 * PlaylistScreen.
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

import app.core.PlaylistManager;
import app.analytics.PlaybackDispatcher;
import app.library.ui.SelectionFragment;
import app.model.TrackList;
import app.ui.LayoutHelper;
import app.ui.playlist.PlaylistScreen;

import app.tracking.ActivityTracker;
import app.core.ComponentRegistry;
import labels.CountLabels;
import app.storage.PlaylistStore;
import app.library.adapters.ArtistAdapter;
import ui.ViewUtils;
import app.library.entries.ArtistEntry;
import app.library.modes.PageMode;
import app.library.service.LibraryService;
import app.settings.Settings;
import app.async.AsyncResult;
import app.library.state.ListStateStore;
import logging.ErrorLogger;
import library.LibraryCache;

import app.messages.Toasts;
import com.syterel.layouts.Activities.Library.ActivityArtistContent;

import java.util.ArrayList;

import reelistic.mod.R;

public class ArtistsFragment extends SelectionFragment {

    public static final int STATE_DONE = 0;
	public View pageView;
	/**
	 * Written by LoadArtistsTask on its worker thread and null until that finishes;
	 * getSelectedCount and queueItems check for null.
	 */
	public ArrayList<ArtistEntry> artists;
	public AbsListView listView;
	public View waitingView;
	public FragmentActivity activity;

	/**
	 * Taken from the arguments; together with itemId it decides what LibraryService.getArtists
	 * returns and which saved list state applies, while only FullContent reads the cache and shows
	 * the index.
	 */
	public PageMode pageMode;
	/**
	 * Left at 0 when the fragment has no arguments.
	 */
	public long itemId;

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {

		// By now onCreateView has run setupViews, so the views that setActive touches are bound.
		setActive(false);
	}

	@Override
	public final String getPreferenceKey(){
		return ArtistsFragment.class.getSimpleName();
	}

	@Override
	public final void setActive(boolean forceUpdate) {
		try {

			// A set adapter means the artists are already loaded; forceUpdate starts a reload
			// anyway.
			if (listView.getAdapter() == null || forceUpdate) {
				activity.getContentResolver();
				Context context = pageView.getContext();

				LoadArtistsTask loadArtistsTask = new LoadArtistsTask(context, this);

				// Only FullContent passes the cache, still null before any load; every other mode
				// passes null so the service is queried for that mode and item id.
				if (pageMode == PageMode.FullContent)
					loadArtistsTask.execute(LibraryCache.artists);
				else
					loadArtistsTask.execute((ArrayList<ArtistEntry>) null);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final void onSectionSelected(int position){

		try {

			listView.setSelection(position);
		} catch (Exception ex){
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final String formatCountLabel(int itemCount, boolean withCount) {

		return CountLabels.pluralize(
				getContext(),
				itemCount,
				R.string.artist,
				R.string.artists,
				R.string.artists_many,
				withCount
		);
	}

	@Override
	public final int getSelectedCount(){

		// Without selection mode every loaded artist counts, e.g. 30 artists give 30; before
		// loading the count is 0.
		return selectionMode ?
				selectedCount :
				artists != null ? artists.size() : 0;
	}

	@Override
	public final boolean queueItem(int position, boolean playNow){

		try {
			ArtistEntry tappedArtist = (ArtistEntry)
					listView.getAdapter().getItem(position);

			if (tappedArtist == null)
				return false;

			Context context = activity.getApplicationContext();
			activity.getContentResolver();

			AddArtistToPlaylistTask addArtistTask =
					new AddArtistToPlaylistTask(context);

			addArtistTask.playNow = playNow;
			// The task runs in the background; true means it was started, not that the tracks were
			// added.
			addArtistTask.execute(tappedArtist);

			if (!playNow) {
				String message =
						String.format(
								getString(R.string.artist_added),
								tappedArtist.name
						);

				Toasts.show(getContext(), message, 4);
			}

			return true;

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return false;
	}

	@Override
	public final boolean queueItems(boolean playNow) {

		try {
			if (artists == null || artists.size() <= 0)
				return false;

			ArrayList<ArtistEntry> filteredArtists =
					filterSelectedItems(artists);

			Context context = activity.getApplicationContext();
			activity.getContentResolver();

			AddArtistsToPlaylistTask addArtistsTask =
					new AddArtistsToPlaylistTask(context);

			addArtistsTask.playNow = playNow;

			addArtistsTask.execute(filteredArtists);
			return true;

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return false;
	}

	public final void setupViews(){

		try {

			bindViews(pageView);

			// The index is enabled only for the full artist listing when the ABC listing setting
			// is on.
			indexEnabled = pageMode == PageMode.FullContent && Settings.isAbcListing();
			setIndexVisible(indexEnabled);

			listView =
					pageView.findViewById(R.id.list);

			listView.setOnItemClickListener(this);
			// The list stays hidden until LoadArtistsTask has an adapter; onPreExecute shows the
			// waiting view meanwhile.
			listView.setVisibility(View.INVISIBLE);

			waitingView = pageView.findViewById(R.id.waiting);
			waitingView.setVisibility(View.INVISIBLE);

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        super.onItemClick(adapterView, v, position, id);

        try {
            // In selection mode the tap is left to the inherited handler called above and no
            // screen opens.
            if (selectionMode)
                return;

            if (adapterView != null &&
                    adapterView.getAdapter() instanceof ArtistAdapter) {

                ArtistEntry tappedArtist = (ArtistEntry)
                        listView.getAdapter().getItem(position);

                Intent intent = new Intent(activity, ActivityArtistContent.class);
                // The artist id travels under the same key that arguments use for the item id.
                intent.putExtra("com.syterel.library.KEY_TRACK_MUSIC_ID", tappedArtist.id);
                startActivity(intent);
            }
        } catch (Exception ex) {

            ErrorLogger.log(ex);
        }
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating outside the try lets an inflation failure propagate, while later errors are
        // only logged.
        pageView = inflater.inflate(
                LayoutHelper.getLibraryLayout(),
                container,
                false
        );

        try {
            activity = getActivity();

            // If the page-mode key is missing, getSerializable returns null and pageMode is null
            // rather than FullContent. A missing item id gives -1.
            pageMode = PageMode.FullContent;
            Bundle defaultBundle = getArguments();

            // With no arguments pageMode stays FullContent; with arguments it comes only from the
            // bundle.
            if (defaultBundle != null) {
                itemId = defaultBundle.getLong(
                        "com.syterel.library.KEY_TRACK_MUSIC_ID", -1L
                );

                pageMode = (PageMode) defaultBundle.getSerializable(
                        "com.syterel.library.KEY_PAGE_MODE"
                );
            }

            setupViews();

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return pageView;
    }

	@Override
	public final void onDestroy(){

		try {

			ActivityTracker.untrack(listView);
			ViewUtils.release(listView);
		} catch (Exception  ex){

			ErrorLogger.log(ex);
		}

		super.onDestroy();
	}

	@Override
	public final void onPause() {
		// Called first so it runs even if saving the list state fails.
		super.onPause();

		try {

			ListStateStore.saveState(
				listView,
				getPreferenceKey(),
				pageMode,
				itemId
			);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, which runs on a
	 * worker thread and sets the fragment's artists field and, for FullContent,
	 * LibraryCache.artists.
	 */
	public final class LoadArtistsTask extends AsyncTask<ArrayList<ArtistEntry>, Void, AsyncResult> {

		public final Context context;
		public final ArtistsFragment fragment;

		public LoadArtistsTask(Context context, ArtistsFragment fragment) {

			this.fragment = fragment;
			this.context = context;
		}

		@Override
		public final AsyncResult doInBackground(ArrayList<ArtistEntry>... args) {
			try {
				ArrayList<ArtistEntry> artistEntries = args[0];

				LibraryService service = ComponentRegistry.getInstance(LibraryService.class);

				// If no list was passed and getInstance yields null, artistEntries stays null and
				// the adapter wraps null.
				if (artistEntries == null && service != null)
					artistEntries = service.getArtists(fragment.pageMode, fragment.itemId).list();

				// Example: opening the full listing with an empty cache queries the service once
				// and stores the list here, and the next setActive hands it back without a query.
				if (fragment.pageMode == PageMode.FullContent)
					LibraryCache.artists = artistEntries;

				fragment.artists = artistEntries;

				ArtistAdapter adapter = new ArtistAdapter(
						context,
						artistEntries,
						fragment.getPreferenceKey()
				);

				return new AsyncResult(adapter);

            } catch (Exception ex) {

                // The exception is returned in the result so that onPostExecute, back on the UI
                // thread, hides both views and logs it.
                return new AsyncResult(ex);
            }
        }

		@Override
		public final void onProgressUpdate(Void... values) {
		}

		@Override
		public final void onPreExecute() {

			fragment.listView.setVisibility(View.INVISIBLE);
			fragment.waitingView.setVisibility(View.VISIBLE);
		}

		@Override
		public final void onPostExecute(AsyncResult asyncResult) {

			try {

				if (asyncResult.error == null) {

					final ArtistAdapter adapter =
							(ArtistAdapter)asyncResult.value;

					if(adapter!= null) {
						// A non-empty search text is reapplied to the new adapter before it is
						// attached, so a reload keeps the current search.
						if (!fragment.searchView.getCriteria().isEmpty())
							adapter.getFilter().filter(fragment.searchView.getCriteria());
					}

					adapter.fragment = fragment;
					fragment.listView.setAdapter(adapter);
					fragment.listView.setVisibility(View.VISIBLE);
					fragment.waitingView.setVisibility(View.INVISIBLE);

					// Restored under the same key, mode and item id that onPause saves with.
					ListStateStore.restoreState(
						fragment.listView,
						fragment.getPreferenceKey(),
						fragment.pageMode,
						fragment.itemId
					);

					fragment.loadIndex(context, fragment.artists);
				} else {

					fragment.listView.setVisibility(View.INVISIBLE);
					fragment.waitingView.setVisibility(View.INVISIBLE);
					ErrorLogger.log(asyncResult.error);
				}
			} catch (Exception ex) {

				ErrorLogger.log(ex);
			}
		}
	}

	public final class AddArtistToPlaylistTask extends AsyncTask<ArtistEntry, Void, AsyncResult> {

		public final Context context;
		/**
		 * Set by queueItem before execute and read on the worker thread.
		 */
		public boolean playNow;

		/**
		 * playNow keeps its default of false until the caller sets it.
		 */
		public AddArtistToPlaylistTask(Context context) {
			this.context = context;
		}

		@Override
		public final AsyncResult doInBackground(ArtistEntry... args) {
			try {

                ArtistEntry selectedArtist = args[0];
                LibraryService service = ComponentRegistry.getInstance(LibraryService.class);
                if(selectedArtist != null && service != null) {
                    // Only this artist's tracks are looked up, by ContentByArtist and the artist
                    // id, and saved before PlaylistManager gets them.
                    TrackList tracks = service.getTracks(PageMode.ContentByArtist, selectedArtist.id).list();
                    PlaylistStore.save(context, tracks);
                    // playNow is passed through, and PLAYLIST_UPDATED is sent only when it
                    // is true.
                    PlaylistManager.addAllItems(tracks, playNow);
                    if (playNow) PlaybackDispatcher.sendServiceAction("PLAYLIST_UPDATED");
                    return new AsyncResult(tracks);
                }
                // A null artist or missing LibraryService adds nothing but returns no error, so
                // onPostExecute still calls applyToType.
                return new AsyncResult((TrackList) null);
			} catch (Exception ex) {

				return new AsyncResult(ex);
			}
		}

		@Override
		public final void onPostExecute(AsyncResult asyncResult){

			try {

				if (asyncResult.error == null) {
					// Runs on the UI thread after the playlist changed, calling applyToType for
					// PlaylistScreen with false.
					ComponentRegistry.applyToType(PlaylistScreen.class, false);
				} else
					ErrorLogger.log(asyncResult.error);

			} catch (Exception ex){
				ErrorLogger.log(ex);
			}
		}
	}

	public final class AddArtistsToPlaylistTask extends AsyncTask<ArrayList<ArtistEntry>, Void, AsyncResult> {

		public final Context context;
		public boolean playNow;

		public AddArtistsToPlaylistTask(Context context) {

			this.context = context;
			playNow = false;
		}

		@Override
		public final AsyncResult doInBackground(ArrayList<ArtistEntry>... args) {
			try {

				// For a batch, playNow clears the playlist before anything is fetched, and the
				// tracks are later added with false rather than with playNow.
				if(playNow)
					PlaylistManager.clearPlaylist();

				ArrayList<ArtistEntry> selectedArtists = args[0];
				TrackList tracksArtist = new TrackList();

				LibraryService service = ComponentRegistry.getInstance(LibraryService.class);
				if(selectedArtists != null && service != null){

					for (ArtistEntry artist :
						new ArrayList<>(selectedArtists)) {

						// Artists are joined in selection order: three artists with 5, 7 and 2
						// tracks yield one list of 14, saved and added at once.
						tracksArtist.addAll(service.getTracks(PageMode.ContentByArtist, artist.id).list());
					}

					PlaylistStore.save(context, tracksArtist);
					PlaylistManager.addAllItems(tracksArtist, false);
				}
				// Sent outside the null check, so with playNow it goes out even when no tracks
				// were gathered.
				if(playNow) PlaybackDispatcher.sendServiceAction("PLAYLIST_UPDATED");

				return new AsyncResult(true);

			} catch (Exception ex) {

				// The exception is kept in the result for onPostExecute to log.
				return new AsyncResult(false, ex);
			}
		}

		@Override
		public final void onPostExecute(AsyncResult asyncResult){

			try {

				if (asyncResult.error == null) {

					ComponentRegistry.applyToType(PlaylistScreen.class, false);
				} else
					ErrorLogger.log(asyncResult.error);

			} catch (Exception ex){
				ErrorLogger.log(ex);
			}
		}
	}
}
