/*
 * Provides the shared behaviour of list screens that show tracks: onCreateView inflates the
 * subclass layout and bindViews wires the list, the add and menu buttons, the optional grip and
 * back buttons, the add-menu popup and the BroadcastHub listener lists, which onDestroy undoes.
 * The visible range from onScroll and the selectedItem set by markSelected decide highlighting and
 * scrolling. Item clicks run togglePlayback and then markSelected, and track broadcasts run
 * focusItem. Sorting swaps the list for a waiting view and saves and restores the scroll position
 * under a key that onPause also uses. Subclasses supply the layout, main activity, collapse and
 * reload.
 */
package playlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import quickaction.QuickPopup;
import quickaction.PopupHost;
import popup.PopupMenuHost;

import app.actions.FileBrowserAction;
import app.actions.OpenAllContentAction;
import app.actions.PlaylistPickerAction;
import app.analytics.PlayerCommands;
import app.broadcast.BroadcastHub;
import app.core.ComponentRegistry;
import app.library.fragments.BaseLibraryFragment;
import app.playback2.PlaybackState2;
import app.ui.playlist.PlayerInterface;

import app.core.ScreenRegistry;
import com.syterel.views.Views.CircleButton.CircleButton;
import com.syterel.views.Views.DragNDropListView.DragNDropListView;

import highlight.ItemHighlighter;

import app.library.state.ListStateStore;
import decor.ViewDecorator;

import logging.ErrorLogger;

import media.Track;

import app.settings.Settings;

import quickaction.PopupController;
import quickaction.QuickAction;

import reelistic.mod.R;

import app.tracking.ActivityTracker;
import com.syterel.reelistic.Activities.ShowcaseActivity;

import ui.ViewUtils;

public abstract class BaseListFragment extends BaseLibraryFragment implements PlaylistCallbacks, View.OnClickListener, AdapterView.OnItemClickListener, BroadcastHub.TrackInfoListener, BroadcastHub.ServiceStateListener,
        AbsListView.OnScrollListener {

    /**
     * Lower bound for the scroll position computed in scrollToItem.
     */
    public static final int INITIAL_INDEX = 0;

    public View waitingView;
    public TextView waitingText;
    public Button menuButton;
    public CircleButton addButton;
    /**
     * Last track passed to markSelected. Rows are matched by index and id, and togglePlayback
     * compares a clicked track against it before it is replaced.
     */
    public Track selectedItem = null;

    public View rootView;
    /**
     * Both stay -1 until the first onScroll; lastVisible is exclusive (first plus count). With
     * both at -1, focusItem sees index >= -2 as true and always scrolls.
     */
    public int firstVisible = -1;
    public int lastVisible = -1;

    public DragNDropListView listView;

    public AddMenuPopup popupMenu;




    /**
     * Builds a popup with three actions whose ids 3, 2 and 1 select playlists, files and the media
     * library; the click listener dispatches on those ids.
     */
    public final class AddMenuPopup extends PopupController {

        public AddMenuPopup(Context context) {
            super();
            final QuickPopup build = new QuickPopup(context, 1);

            // Add actions
            final String playlistsTitle = getResources().getString(R.string.action_playlists);
            final Drawable playlistsIcon = ViewUtils.getThemedDrawable(R.attr.attrIconPlaylists, BaseListFragment.this.requireActivity().getTheme());
            build.addAction(new QuickAction(3, playlistsTitle, playlistsIcon));

            // Add actions
            final String filesTitle = getResources().getString(R.string.action_files_and_clouds);
            final Drawable filesIcon = ViewUtils.getThemedDrawable(R.attr.attrIconFolder, BaseListFragment.this.requireActivity().getTheme());
            build.addAction(new QuickAction(2, filesTitle, filesIcon));

            // Add actions
            final String libraryTitle = getResources().getString(R.string.action_media_library);
            final Drawable libraryIcon = ViewUtils.getThemedDrawable(R.attr.attrIconMediaLibrary, BaseListFragment.this.requireActivity().getTheme());
            build.addAction(new QuickAction(1, libraryTitle, libraryIcon));

            //setup the action item click listener
            build.itemClickListener = new PopupMenuHost.ItemClickListener() {
                @Override
                public final void onItemClick(PopupHost source, int pos, int actionId) {

                    final QuickAction action;

                    try {
                        action = source.getItemAt(pos);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                        return;
                    }

                    try {

                        // Each known id dismisses the popup before starting its action, so the
                        // menu is closed even if the action then throws.
                        if (actionId == 1) {
                            source.dismiss();
                            openLibrary(context, getChildFragmentManager());
                        } else if (actionId == 2) {
                            source.dismiss();
                            new FileBrowserAction(getMainActivity()).runIfPermitted(context, getChildFragmentManager());
                        } else if (actionId == 3) {
                            source.dismiss();
                            new PlaylistPickerAction(getMainActivity()).runIfPermitted(context, getChildFragmentManager());
                        } else {
                            // Reached only for ids other than the three added above.
                            Toast.makeText(getContext(), action.title + " selected", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            };

            // The window reports its dismissal to the QuickPopup itself; the dismissCallback set
            // next does nothing.
            build.window.setOnDismissListener(build);
            build.dismissCallback = new EmptyDismissListener();
            // popup is the inherited PopupController field that receives the built menu.
            popup = build;
        }

        public final class EmptyDismissListener implements PopupMenuHost.DismissCallback {

            @Override
            public final void onDismiss() {
                // nothing to do on dismiss
            }
        }

    }

    // scrolls the list so the item is shown near the top
    @Override
    public final void scrollToItem(Track track) {
        try {
            if (listView != null && track != null) {
                // Places the item three rows below the top, clamped at 0: index 10 selects
                // position 7, index 2 selects position 0.
                listView.setSelection(Math.max(track.index  - 3, INITIAL_INDEX));
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // setActive is a no-op here, so this only has an effect when a subclass overrides it.
        setActive(false);
    }

    /**
     * While loading, the list is hidden (INVISIBLE keeps its layout space), both buttons are
     * disabled and the waiting view shows the res string. The string is set in both states, so
     * callers pass a valid res even when clearing.
     */
    public final void setLoading(int res, boolean loadState) {
        listView.setVisibility(loadState ? View.INVISIBLE : View.VISIBLE);
        addButton.setEnabled(!loadState);
        menuButton.setEnabled(!loadState);
        waitingView.setVisibility(loadState ? View.VISIBLE : View.INVISIBLE);
        waitingText.setText(getResources().getString(res));
    }

    public abstract void reload();
    @Override
    public void setActive(boolean active) {
        //noop
    }

    public abstract int getLayoutResId();

    public abstract String getPreferenceKey();

    public abstract ShowcaseActivity getMainActivity();

    public abstract void collapse();

    /**
     * Needs rootView from onCreateView. One try block covers every step, so an exception stops all
     * later wiring; for example, no hub listeners are added if a button lookup fails. The grip and
     * back buttons are optional in the layout.
     */
    public void bindViews() {
        try {
            //load list and header views
            listView = rootView.findViewById(R.id.list);
            listView.setOnItemClickListener(this);
            listView.setVisibility(View.INVISIBLE);
            listView.setDraggingEnabled(false);
            listView.setOnScrollListener(this);

            waitingView = rootView.findViewById(R.id.waiting);
            waitingView.setVisibility(View.INVISIBLE);

            waitingText = rootView.findViewById(R.id.waitingText);

            menuButton = rootView.findViewById(R.id.btn_menu);
            menuButton.setOnClickListener(this);

            addButton = rootView.findViewById(R.id.btn_add);
            addButton.setOnClickListener(this);

            final View btnGrip = rootView.findViewById(R.id.grip);
            if (btnGrip != null) btnGrip.setOnClickListener(new GripClickListener(this));

            // Built after the views because its clicks call getChildFragmentManager and
            // getMainActivity on this fragment.
            popupMenu = new AddMenuPopup(getContext());

            // Removed again in onDestroy; until then the hub holds this fragment.
            BroadcastHub.trackInfoListeners.add(this);
            BroadcastHub.serviceStateListeners.add(this);

            final View btnBack = rootView.findViewById(R.id.btn_back);
            if (btnBack != null) btnBack.setOnClickListener(new BackClickListener(this));

            // Applied last, after every view has been found and wired.
            ViewDecorator.apply(getActivity(), rootView);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Non-final so subclasses can change what action id 1 in the add menu opens.
     */
    public void openLibrary(Context context, FragmentManager fragmentManager) {
        new OpenAllContentAction(getMainActivity()).runIfPermitted(context, fragmentManager);
    }

    /**
     * Marks the track first, so the highlight moves even when no scroll follows. Inner failures
     * only skip the scroll.
     */
    public final void focusItem(Track activePlayerItem) {
        try {
            markSelected(activePlayerItem, null);

            boolean offScreen = false;

            try {
                if (listView != null && activePlayerItem != null) {
                    int index = activePlayerItem.index;
                    // The last visible row counts as off-screen. With firstVisible 5 and
                    // lastVisible 15, index 13 stays, index 14 scrolls (14 >= 14), and index 4
                    // scrolls.
                    offScreen = (index < firstVisible || index >= lastVisible - 1);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            if (offScreen) {
                scrollToItem(activePlayerItem);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Returns without effect when no PlayerInterface screen or PlayerCommands component is
     * registered. Clicking the selected track while it plays sends PAUSE. A track different from
     * the player's current song is chosen and focused, then PLAY is sent. Otherwise only PLAY is
     * sent.
     */
    public final void togglePlayback(Track track) {
        final PlayerInterface player = ScreenRegistry.findScreen(PlayerInterface.class);
        final PlayerCommands analytics = ComponentRegistry.getInstance(PlayerCommands.class);

        if (player == null || analytics == null) {
            return;
        }

        // player.getController() supplies the PlaybackState2 that the Playing check below tests.
        final PlaybackState2 playbackState = player.getController();

        String action = "PLAY";

        boolean isPause =
                (track.isSameAs(this.selectedItem)
                        && playbackState == PlaybackState2.Playing);

        if (isPause) {
            action = "PAUSE";
        } else if (!track.isSameAs(player.getSongInfo())) {
            analytics.chooseTrack(track);
            focusItem(track);
        }

        analytics.sendAction(action);
    }

    @Override
    public final void onServiceState(PlaybackState2 status) {
        try {
            // Re-highlights the selected row on any service state change; status itself is not
            // read.
            final Track track = selectedItem;

            View view = null;
            if (track != null) {
                // Child views exist only for visible rows, so the position is taken relative to
                // the first visible one; rows outside that range give null and are skipped.
                view = listView.getChildAt(track.index - listView.getFirstVisiblePosition());
            }

            if (view != null) {
                ItemHighlighter.highlight(getContext(), view);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * A null info only clears selectedItem and leaves existing highlights. The same index and id
     * return early with nothing changed. The same index with a different id skips clearing,
     * because it is the same row, and highlights it again. A different index clears the old row if
     * it is visible.
     */
    public final void markSelected(Track info, View view) {
        if (info != null) {
            if (selectedItem != null) {
                if (selectedItem.index == info.index) {
                    if (selectedItem.id == info.id)
                        return;
                } else {
                    View oldView = listView.getChildAt(selectedItem.index - listView.getFirstVisiblePosition());
                    if (oldView != null) {
                        getContext();
                        ItemHighlighter.clear(oldView);
                    }
                }
            }

            // Callers that have no row view, such as focusItem, pass null and the row is looked up
            // from the list.
            if (view == null) {
                view = listView.getChildAt(info.index - listView.getFirstVisiblePosition());
            }

            if (view != null) {
                ItemHighlighter.highlight(getContext(), view);
            }
        }
        selectedItem = info;
    }

    /**
     * Called through the BroadcastHub registration made in bindViews.
     */
    @Override
    public final void onTrackInfo(Track track) {
        focusItem(track);
    }

    @Override
    public void showAddMenu() {
        try {

            // popupMenu is created in bindViews, so this depends on that having reached the popup
            // step; the status bar flag is passed through to show.
            if (addButton != null)
                popupMenu.show(addButton, Settings.isStatusBarShown());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onSortStarted() {
        try {
            // The waiting view is shown before the position is saved.
            setLoading(R.string.sorting, true);
            // Key is the subclass's simple name with -1; onSortFinished and onPause use the same key,
            // so they must stay in step.
            ListStateStore.saveState(listView, getClass().getSimpleName(), -1L);
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onSortFinished() {
        try {
            // Order matters: the list is made visible again before its saved position is restored.
            setActive(false);
            setLoading(R.string.loading, false);
            ListStateStore.restoreState(listView, getClass().getSimpleName(), -1L);
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The menu button also routes here but does nothing in this class; subclasses can override
     * this non-final method.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_add) {
                showAddMenu();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        try {
            // The adapter must hold Track items; a ClassCastException is caught and logged below.
            Track info = (Track) parent.getItemAtPosition(pos);

            if (info != null) {
                // togglePlayback runs before markSelected so that its pause check still sees the
                // previously selected track.
                togglePlayback(info);
                markSelected(info, view);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onScroll(AbsListView absListView, int first, int visibleItemCount, int total) {
        // Kept for focusItem's on-screen test.
        this.firstVisible = first;
        this.lastVisible = firstVisible + visibleItemCount;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int state) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);

        try {
            // bindViews already logs its own failures; the view is returned either way.
            bindViews();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cleanup runs in order inside one try block, so a failure skips the steps after it. The
        // popup is nulled after dispose so a later call does not dispose it again.
        try {
            BroadcastHub.trackInfoListeners.remove(this);
            BroadcastHub.serviceStateListeners.remove(this);

            if (popupMenu != null) {
                popupMenu.dispose();
                popupMenu = null;
            }

            if (addButton != null)
                addButton.dispose();

            ActivityTracker.untrack(listView);

            ViewUtils.release(listView);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // Called even when cleanup fails.
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Saves the scroll position under the same key that onSortFinished restores.
        super.onPause();
        try {
            // Same key as in onSortStarted and onSortFinished.
            ListStateStore.saveState(listView, getClass().getSimpleName(), -1L);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
