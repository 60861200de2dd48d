/*
 * Shows a list of albums, loads it on a background task, and queues the tracks of one or many
 * albums into the playlist. onCreateView reads the page mode and item id from the arguments and
 * binds the views. onViewCreated then calls setActive, which starts LoadAlbumsTask; its
 * onPostExecute installs the adapter, restores the saved scroll state and loads the index. In
 * FullContent mode the loaded list is shared through LibraryCache.albums, so later loads skip the
 * service query. queueItem and queueItems hand albums to the two playlist tasks, which fetch
 * tracks per album id, save them with PlaylistStore, add them to PlaylistManager and call
 * ComponentRegistry.applyToType for PlaylistScreen.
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
import app.library.adapters.AlbumAdapter;
import ui.ViewUtils;
import app.library.entries.AlbumEntry;
import app.library.modes.PageMode;
import app.library.service.LibraryService;
import app.settings.Settings;
import app.async.AsyncResult;
import app.library.state.ListStateStore;
import logging.ErrorLogger;
import library.LibraryCache;

import app.messages.Toasts;
import com.syterel.layouts.Activities.Library.ActivityAlbumContent;

import java.util.ArrayList;

import reelistic.mod.R;

public class AlbumsFragment extends SelectionFragment {

	public View pageView;
	/**
	 * Filled by LoadAlbumsTask on its worker thread and null until the first load finishes, a case
	 * that getSelectedCount and queueItems both handle.
	 */
	public ArrayList<AlbumEntry> albums;
	public AbsListView listView;
	public View waitingView;
	public FragmentActivity activity;

	/**
	 * Read from the arguments; with itemId it selects what LibraryService.getAlbums returns and
	 * keys the saved list state, and only FullContent uses the cache and the index.
	 */
	public PageMode pageMode;
	/**
	 * Stays 0 when the fragment has no arguments.
	 */
	public long itemId;

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// onCreateView has already run setupViews, so listView and waitingView are bound when
		// setActive reads them.
		setActive(false);
	}

	@Override
	public final String getPreferenceKey(){
		return AlbumsFragment.class.getSimpleName();
	}

	@Override
	public final void setActive(boolean forceUpdate) {
		try {

			// An adapter already set means a load finished, so coming back to the page reuses it
			// unless forceUpdate is true.
			if (listView.getAdapter() == null || forceUpdate) {
				activity.getContentResolver();
				Context context = pageView.getContext();

				LoadAlbumsTask loadAlbumsTask = new LoadAlbumsTask(context, this);

				// FullContent passes the cached list, which is null before the first load; other
				// modes pass null so doInBackground always queries the service with the current
				// mode and item id.
				if (pageMode == PageMode.FullContent)
					loadAlbumsTask.execute(LibraryCache.albums);
				else
					loadAlbumsTask.execute((ArrayList<AlbumEntry>)null);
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
	public final String formatCountLabel(int itemCount, boolean withCount){
		return CountLabels.pluralize(
				getContext(),
				itemCount,
				R.string.album,
				R.string.albums,
				R.string.albums_many,
				withCount
		);
	}

	@Override
	public final int getSelectedCount(){

		// Outside selection mode the whole list counts: 12 loaded albums give 12, and a list not
		// yet loaded gives 0.
		return selectionMode ?
				selectedCount :
				albums != null? albums.size() : 0;
	}

	@Override
	public final boolean queueItem(int position, boolean playNow){

		try {

			AlbumEntry tappedAlbum = (AlbumEntry)listView.
					getAdapter().getItem(position);

			if (tappedAlbum == null)
				return false;

			Context context = activity.getApplicationContext();
			activity.getContentResolver();

			AddAlbumToPlaylistTask addAlbumTask =
					new AddAlbumToPlaylistTask(context);

			addAlbumTask.playNow = playNow;
			// True is returned as soon as the task starts, before any track is added.
			addAlbumTask.execute(tappedAlbum);

			if (!playNow) {
				String message =
						String.format(
								getString(R.string.album_added),
								tappedAlbum.title
						);

				Toasts.show(getContext(), message, 4);
			}

			return true;

		} catch (Exception ex){
			ErrorLogger.log(ex);
		}

		return false;
	}

	@Override
	public final boolean queueItems(boolean playNow) {

		try {

			if (albums == null || albums.size() <= 0)
				return false;

			ArrayList<AlbumEntry> filteredAlbums =
					filterSelectedItems(albums);

			Context context = activity.getApplicationContext();
			activity.getContentResolver();

			AddAlbumsToPlaylistTask addAlbumsTask =
					new AddAlbumsToPlaylistTask(context);

			addAlbumsTask.playNow = playNow;

			addAlbumsTask.execute(filteredAlbums);
			return true;

		} catch (Exception ex){
			ErrorLogger.log(ex);
		}

		return false;
	}

	public final void setupViews(){

		try

		{

			bindViews(pageView);

			// The index shows only for the full album listing with the ABC listing setting on.
			indexEnabled = pageMode == PageMode.FullContent && Settings.isAbcListing();
			setIndexVisible(indexEnabled);

			listView =
					pageView.findViewById(R.id.list);

			listView.setOnItemClickListener(this);
			// Both views start hidden; LoadAlbumsTask shows the waiting view first and swaps it
			// for the list when loading ends.
			listView.setVisibility(View.INVISIBLE);

			waitingView = pageView.findViewById(R.id.waiting);
			waitingView.setVisibility(View.INVISIBLE);

		} catch (Exception ex){
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		// The inherited handler runs in both modes; only outside selection mode does a tap open
		// the album screen.
		super.onItemClick(adapterView, v, position, id);

		try {

			if (selectionMode)
				return;

			if (adapterView != null &&
					adapterView.getAdapter() instanceof AlbumAdapter) {

				AlbumEntry tappedAlbum =
						(AlbumEntry)listView.
						getAdapter().getItem(position);

				Intent intent = new Intent(activity, ActivityAlbumContent.class);
				// The album id travels under the same key that arguments use for the item id.
				intent.putExtra("com.syterel.library.KEY_TRACK_MUSIC_ID", tappedAlbum.id);

				startActivity(intent);
			}

		} catch (Exception ex){
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflation sits outside the try, so a failure there propagates instead of being logged.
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
			// FullContent survives only when there are no arguments at all.
			Bundle defaultBundle = getArguments();

			if (defaultBundle != null) {
				itemId = defaultBundle.getLong(
					"com.syterel.library.KEY_TRACK_MUSIC_ID", -1L
				);

				pageMode = (PageMode)defaultBundle.getSerializable(
					"com.syterel.library.KEY_PAGE_MODE"
				);
			}

			setupViews();

		} catch (Exception ex){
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
			// Saved under the same key, mode and item id that onPostExecute restores with.
			ListStateStore.saveState(
				listView,
				AlbumsFragment.class.getSimpleName(),
				pageMode,
				itemId
			);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread; doInBackground runs on a worker thread
	 * and writes the fragment's albums field and, in FullContent mode, LibraryCache.albums.
	 */
	public final class LoadAlbumsTask extends AsyncTask<ArrayList<AlbumEntry>, Void, AsyncResult> {

		public final Context context;
		public final AlbumsFragment fragment;

		public LoadAlbumsTask(Context context, AlbumsFragment fragment) {

			this.fragment = fragment;
			this.context = context;
		}

		@Override
		public final AsyncResult doInBackground(ArrayList<AlbumEntry>... args) {
			try {

				ArrayList<AlbumEntry> albumEntries = args[0];
				LibraryService service = ComponentRegistry.getInstance(LibraryService.class);

				// With no list passed and getInstance yielding null, the adapter is built over
				// null.
				if (albumEntries == null && service != null)
					albumEntries = service.getAlbums(fragment.pageMode, fragment.itemId).list();

				// Example: the first FullContent load with an empty cache queries the service and
				// stores the result here, so the next setActive passes it and skips the query.
				if (fragment.pageMode == PageMode.FullContent)
					LibraryCache.albums = albumEntries;

				fragment.albums = albumEntries;

				AlbumAdapter adapter = new AlbumAdapter(
						context,
						albumEntries,
						fragment.getPreferenceKey()
				);

				return new AsyncResult(adapter);

			} catch (Exception ex) {

				// The exception travels back in the result so onPostExecute, on the UI thread, can
				// hide the views and log it.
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

					final AlbumAdapter adapter =
							(AlbumAdapter)asyncResult.value;

					adapter.fragment = fragment;
					fragment.listView.setAdapter(adapter);
					fragment.listView.setVisibility(View.VISIBLE);
					fragment.waitingView.setVisibility(View.INVISIBLE);

					// Runs after setAdapter so the saved position is applied to the newly loaded
					// list.
					ListStateStore.restoreState(
						fragment.listView,
						fragment.getPreferenceKey(),
						fragment.pageMode,
						fragment.itemId
					);

					fragment.loadIndex(context, fragment.albums);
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

	public final class AddAlbumToPlaylistTask extends AsyncTask<AlbumEntry, Void, AsyncResult> {

		public final Context context;
		/**
		 * Set by queueItem after construction and read in doInBackground.
		 */
		public boolean playNow;

		public AddAlbumToPlaylistTask(Context context) {
			this.context = context;
			playNow = false;
		}

		@Override
		public final AsyncResult doInBackground(AlbumEntry... args) {
			try {

				AlbumEntry selectedAlbum = args[0];

				LibraryService service = ComponentRegistry.getInstance(LibraryService.class);
				if(selectedAlbum != null && service != null) {
					// Only this album's tracks are fetched, by ContentByAlbum and its id, and
					// saved before being added.
					TrackList tracks = service.getTracks(PageMode.ContentByAlbum, selectedAlbum.id).list();
					PlaylistStore.save(context, tracks);
					// playNow is passed through, and PLAYLIST_UPDATED is sent only when it
					// is true.
					PlaylistManager.addAllItems(tracks, playNow);
					if (playNow) PlaybackDispatcher.sendServiceAction("PLAYLIST_UPDATED");
					return new AsyncResult(tracks);
				}
				// A null album or no LibraryService adds nothing, yet the result carries no error,
				// so onPostExecute still calls applyToType.
				return new AsyncResult((TrackList) null);
			} catch (Exception ex) {

				return new AsyncResult(ex);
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

	public final class AddAlbumsToPlaylistTask extends AsyncTask<ArrayList<AlbumEntry>, Void, AsyncResult> {

		public final Context context;
		public boolean playNow;

		public AddAlbumsToPlaylistTask(Context context) {

			this.context = context;
			playNow = false;
		}

		@Override
		public final AsyncResult doInBackground(ArrayList<AlbumEntry>... args) {
			try {

				// Unlike the single-album task, playNow clears the playlist here and the gathered
				// tracks are then added with false.
				if(playNow)
					PlaylistManager.clearPlaylist();
				ArrayList<AlbumEntry> selectedAlbums = args[0];

				TrackList tracksAlbum = new TrackList();

				LibraryService service = ComponentRegistry.getInstance(LibraryService.class);
				if(selectedAlbums != null && service != null){

					for (AlbumEntry album :
						new ArrayList<>(selectedAlbums)) {

						// Tracks are joined in selection order: two albums of 10 and 8 tracks make
						// one list of 18, saved and added in one call.
						tracksAlbum.addAll(service.getTracks(PageMode.ContentByAlbum, album.id).list());
					}

					PlaylistStore.save(context, tracksAlbum);
					PlaylistManager.addAllItems(tracksAlbum, false);
				}
				// This sits outside the null check, so with playNow the action is sent even when
				// nothing was fetched.
				if(playNow) PlaybackDispatcher.sendServiceAction("PLAYLIST_UPDATED");

				return new AsyncResult(true);

			} catch (Exception ex) {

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
