/*
 * Shows the shared playlist as a drag-and-drop track list with a per-row popup for play or pause,
 * play twice, remove, and move up or down. setActive rebuilds the adapter from
 * PlaylistManager.playlist and refreshes songInfo from the player screen. onItemBound points
 * trackMenu at the tapped row, refreshes its state through updateMenuForPosition, then shows it.
 * moveTrack edits the playlist under PlaylistManager.lock, then rebuilds the list with setActive
 * and shifts the popup with the row. bindViews must run before onItemBound or
 * updateMenuForPosition, because both use trackMenu.
 */
package playlist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import app.core.ScreenRegistry;

import adapter.TrackAdapter;
import app.callback.ViewBinder;
import app.core.PlaylistManager;
import app.model.TrackList;
import app.dialog.MessageBoxDialog;
import logging.ErrorLogger;
import media.Track;
import app.dialog2.DialogButtons;
import app.playback2.PlaybackState2;
import app.ui.playlist.PlayerInterface;
import popup.PopupMenuHost;
import app.settings.Settings;
import quickaction.ActionAdapter;
import quickaction.PlaylistPopup;
import quickaction.PopupController;
import quickaction.PopupHost;
import quickaction.QuickAction;
import reelistic.mod.R;
import app.library.state.ListStateStore;
import ui.ViewUtils;

public abstract class TrackListFragment extends PlaylistBaseFragment
                                        implements ViewBinder,
                                                   TrackAdapter.DragDropListener
{
  /**
   * One popup reused for every row; it is built in bindViews and stays null until then.
   */
  public TrackMenu trackMenu;
  /**
   * The player's current track, as last read in setActive or for the track menu.
   */
  public Track songInfo;

  @Override
  public final void setActive(boolean activate)
  {
    try {
      // When the playlist is null the old adapter stays in place, but songInfo is still refreshed.
      TrackList playlist = PlaylistManager.playlist;
      if (null != playlist) {
        // A new adapter is built on each call, so the rows reflect the playlist at call time;
        // moveTrack and createPlaylist rely on this to redraw.
        TrackAdapter adapter = new TrackAdapter(
          rootView.getContext(),
          playlist.copy(),
          getPreferenceKey());

        // This fragment receives the adapter's drag-and-drop events and row bindings.
        adapter.dragDropListener = this;
        adapter.viewBinder = this;
        listView.setDragNDropAdapter(adapter);
        setLoading(R.string.loading, false);
      }

      // With no player screen registered, songInfo keeps its previous value.
      PlayerInterface playerInterface = ScreenRegistry.findScreen(PlayerInterface.class);
      if (null != playerInterface) {
        songInfo = playerInterface.getSongInfo();
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Asks for confirmation before removing a track. The removal itself runs in RemoveTrackListener
   * once the user answers Yes.
   */
  public static void showRemoveTrackDialog(TrackListFragment fragment,
                                           Track track)
  {
    try {
      Resources res = fragment.getResources();

      // Long titles are cut to 47 characters plus an ellipsis, 48 in all: a 60-character title
      // shows its first 47 characters, while one of exactly 48 is kept whole.
      String title = track.title;
      if (title.length() > 48)
        title = title.substring(0, 47) + "\u2026";

      // The message resource is a format string that takes the shortened title.
      String text = String.format(res.getString(R.string.msgbox_do_remove_track), title);
      MessageBoxDialog dialog =
        MessageBoxDialog.create(res.getString(R.string.msgbox_header_remove_track),
                                text,
                                DialogButtons.YesNo,
                                R.attr.attrIconTrashCan);
      dialog.positiveListener = new RemoveTrackListener(fragment, track);
      dialog.show(fragment.getChildFragmentManager(), "removeTrack");
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Per-row popup; track and position must be set, as onItemBound does, before any click is
   * handled.
   */
  public final class TrackMenu extends PopupController
  {
    private static final int CMD_PLAY = 1;
    private static final int CMD_PLAY_TWICE = 2;
    private static final int CMD_REMOVE = 3;

    class TrackMenuClickListener implements PopupMenuHost.ItemClickListener {
      @Override
      public void onItemClick(final PopupHost host, int position, int actionId){
        final PlaylistPopup popup;
        try {
          // Every branch below uses the host as a PlaylistPopup; any other host type is logged and
          // ignored.
          popup = (PlaylistPopup) host;
        } catch (Exception ex) {
          ErrorLogger.log(ex);
          return;
        }

        try {
          if (actionId == CMD_PLAY) {
            if (null != track) {
              outer().togglePlayback(track);
              // After 100 ms, re-reads the player state through updateMenuForPosition for the
              // menu's position at that moment, then redraws the popup's actions so the Play or
              // Pause title and icon change.
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  try {
                    outer().updateMenuForPosition(TrackMenu.this.position);
                    if (null != popup.getListView()) {
                      ListAdapter adapter = popup.getListView().getAdapter();
                      if (adapter != null) {
                        if (adapter instanceof ActionAdapter) {
                          ((ActionAdapter) adapter).notifyDataSetChanged();
                        }
                      }
                    }
                  } catch (Exception ex) {
                    ErrorLogger.log(ex);
                  }
                }
              }, 100);
            }
          } else if (actionId == CMD_PLAY_TWICE) {
            if (null != track) {
              // The clicked popup row is passed on so its check state can be redrawn in place.
              togglePlayTwice(TrackMenu.this, host, position, host.getItemAt(position));
            }
          } else if (actionId == CMD_REMOVE) {
            if (null != track) {
              showRemoveTrackDialog(outer(), track);
              // Clearing track makes later Play, Play twice and Remove taps in this popup do
              // nothing until onItemBound sets a new track.
              track = null;
            }
          } else if (actionId == 768093) {
            // move the track one row up
            if (TrackMenu.this.position > 0) {
              // Row 0 cannot move up; moveTrack also rechecks both indices against the playlist
              // size.
              moveTrack(TrackMenu.this, popup, -1);
            }
          } else if (actionId == 445801) {
            // move the track one row down
            if (TrackMenu.this.position < outer().listView.getAdapter().getCount() - 1) {
              // Down is ignored on the last row: with 5 rows, position 4 fails the check 4 < 4.
              moveTrack(TrackMenu.this, popup, 1);
            }
          }
        } catch (Exception ex) {
          ErrorLogger.log(ex);
        }
      }
    }

    /**
     * Row the popup was opened for; togglePlayTwice changes the track's flag, and moveTrack shifts
     * its index and position.
     */
    public Track track;
    public int position;

    private TrackListFragment outer() {
      return TrackListFragment.this;
    }

    public TrackMenu(Context ctx)
    {
      Resources res = getResources();
      // Actions are added in the order remove, play twice, play.
      PlaylistPopup menu = new PlaylistPopup(ctx);

      Drawable icon =
        ViewUtils.getThemedDrawable(R.attr.attrIconTrashCan, requireActivity().getTheme());
      QuickAction removeAction = new QuickAction(CMD_REMOVE,
                                            res.getString(R.string.action_remove),
                                            icon);
      menu.addAction(removeAction);

      icon =
        ViewUtils.getThemedDrawable(R.attr.attrIconPlayTwice, requireActivity().getTheme());
      QuickAction playTwiceAction = new QuickAction(CMD_PLAY_TWICE,
                                            res.getString(R.string.action_play_twice),
                                            icon);
      playTwiceAction.active = true;
      menu.addAction(playTwiceAction);

      // title and icon are set per row
      QuickAction playAction = new QuickAction(CMD_PLAY, null, null);
      playAction.active = true;
      menu.addAction(playAction);

      menu.itemClickListener = new TrackMenuClickListener();
      TrackMenuDismissListener dismissListener = new TrackMenuDismissListener();
      // The popup is registered as the window's dismiss listener, and the no-op
      // TrackMenuDismissListener is stored as its callback.
      menu.window.setOnDismissListener(menu);
      menu.dismissCallback = dismissListener;

      popup = menu;
    }

    /**
     * Flips the flag on the menu's track, then mirrors it into the playlist entry at menu.position
     * and into every adapter row whose id matches, so duplicates of the same track stay in step.
     */
    public static void togglePlayTwice(TrackMenu menu,
                                       PopupHost host,
                                       int position,
                                       QuickAction sourceAction)
    {
      menu.track.playTwice = !menu.track.playTwice;

      // Copy the flag to the matching playlist entry
      TrackList list = PlaylistManager.playlist;
      if (null != list) {
        // An out-of-range position skips the playlist entry, but the adapter rows and the popup
        // are still updated.
        if (menu.position >= 0 && menu.position < list.size()) {
          Track track = list.get(menu.position);
          if (null != track)
            track.playTwice = menu.track.playTwice;
        }
      }

      TrackListFragment outer = menu.outer();
      if (null != outer.listView &&
          null != outer.listView.getAdapter())
      {
        for (int i = 0;
             i < outer.listView.getAdapter().getCount();
             i++)
        {
          Track track = (Track)outer.listView.getAdapter().getItem(i);
          // Matching by id rather than by position reaches each row that holds this track.
          if (track.id == menu.track.id) {
            track.playTwice = menu.track.playTwice;
          }
        }
      }

      // The action's selected state shows the new flag, and its popup row is rebound through its
      // ViewHolder so the check mark changes without rebuilding the popup.
      sourceAction.selected = menu.track.playTwice;
      ViewGroup actionList = host.getListView();
      if (null != actionList) {
        View row = actionList.getChildAt(position);
        if (null != row && null != row.getTag()) {
          ActionAdapter.ViewHolder holder =
            (ActionAdapter.ViewHolder)row.getTag();
          if (null != holder)
            holder.bind(sourceAction, ((PopupMenuHost) host).context);
        }
      }

      // Redraws the track list so its rows pick up the changed flag.
      if ((null != outer.listView) &&
          null != outer.listView.getAdapter())
      {
        ((TrackAdapter) outer.listView.getAdapter()).notifyDataSetChanged();
      }
    }

    /**
     * Moves the menu's row by delta, rebuilds the list and moves the popup along with it. Example:
     * position 2 with delta -1 removes the item at 2 and inserts it at 1, so the former row 1 ends
     * up at 2, and the popup rises by one row height.
     */
    public static void moveTrack(TrackMenu menu,
                                 PlaylistPopup popup,
                                 int delta)
    {
      TrackListFragment outer = menu.outer();
      // Scroll state is saved under the class's simple name before setActive replaces the adapter
      // and is restored right after, so the list keeps its scroll position.
      ListStateStore.saveState(
        outer.listView,
        TrackMenu.class.getSimpleName(),
        -1L);

      if (null != menu.track) {
        Track songInfo = outer.songInfo;
        // If the player holds a different object for the same track, its index is shifted too, so
        // it still matches the moved entry.
        if (null != songInfo &&
            menu.track != songInfo &&
            menu.track.isSameAs(songInfo))
        {
          outer.songInfo.index = menu.track.index + delta;
        }
        menu.track.index += delta;
      }

      int fromIndex = menu.position;
      int toIndex = fromIndex + delta;
      boolean playlistChanged = false;
      synchronized (PlaylistManager.lock) {
        TrackList playlist = PlaylistManager.playlist;
        // Both indices must lie in [0, size) of the playlist as read under the lock; otherwise
        // nothing moves and no change notice goes out.
        if (playlist != null && fromIndex >= 0 && toIndex >= 0 &&
          fromIndex < playlist.size() && toIndex < playlist.size()) {
          Track item = playlist.remove(fromIndex);
          playlist.add(toIndex, item);

          PlaylistManager.reindexItems();

          PlaylistManager.updatePlaylistState();
          playlistChanged = true;
        }
      }

      if (playlistChanged) {
        // The queue store is notified outside the lock, and only when the playlist changed.
        PlaylistManager.queueStore.notifyChanged(true);
      }

      outer.setActive(false);
      ListStateStore.restoreState(
        outer.listView,
        TrackMenu.class.getSimpleName(),
        -1L);
      // The menu follows the row, and the up and down arrows are re-evaluated for the new
      // position.
      menu.position += delta;
      outer.updateMenuForPosition(menu.position);

      // Keep the popup next to the moved row
      Resources res = outer.requireContext().getResources();
      int rowHeight = res.getDimensionPixelSize(R.dimen.list_item_height);
      // The shift is one row height in the move's direction: with a 48-pixel row, delta -1 moves
      // the anchor 48 pixels up.
      int yShift = Integer.signum(delta) * rowHeight;
      popup.updateArrows();
      Point anchor = popup.position;
      if (null != anchor) {
        // Only y changes; window.update keeps the current width and height.
        anchor.set(anchor.x + 0, anchor.y + yShift);
        PopupWindow window = popup.window;
        window.update(popup.position.x,
          popup.position.y,
          window.getWidth(),
          window.getHeight());
      }
      // Redraws the popup's actions so they reflect the state just set for the new position.
      if (null != popup.getListView()) {
        ListAdapter adapter = popup.getListView().getAdapter();
        if (adapter != null) {
          if (adapter instanceof ActionAdapter) {
            ((ActionAdapter) adapter).notifyDataSetChanged();
          }
        }
      }
    }
  }

  @Override
  public void bindViews()
  {
    try {
      // super.bindViews also builds the playlist options menu, so both menus exist afterwards; a
      // failure leaves trackMenu null and is only logged.
      super.bindViews();

      trackMenu = new TrackMenu(getContext());
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Refreshes the shared popup for one row; called before showing it and again after play or move.
   */
  public final void updateMenuForPosition(int position)
  {
    try {
      Adapter adapter = listView.getAdapter();
      int count = adapter != null ? adapter.getCount() : 0;

      PopupHost host = trackMenu.popup;
      if (host instanceof PlaylistPopup) {
        PlaylistPopup popup = (PlaylistPopup)host;
        // With 3 rows, position 0 allows only down and position 2 only up; with 1 row both arrows
        // are off.
        popup.upEnabled = position > 0;
        popup.downEnabled = position < count -  1;
      }

      Track track =
        (Track) listView.getItemAtPosition(position);
      // A null row leaves the Play and Play twice actions as they were.
      if (null != track) {
        QuickAction action = trackMenu.getItem(TrackMenu.CMD_PLAY_TWICE);
        if (null != action)
          action.selected = track.playTwice;
        action = trackMenu.getItem(TrackMenu.CMD_PLAY);
        PlayerInterface player =
          ScreenRegistry.findScreen(PlayerInterface.class);
        if (null != action && null != player) {
          PlaybackState2 state = player.getController();
          Drawable icon;
          // The assignment inside the condition also refreshes songInfo. Pause with the stop icon
          // appears only when this row is the player's current track and the state is Playing; any
          // other state shows Play.
          if (track.isSameAs(songInfo = player.getSongInfo()) &&
              state == PlaybackState2.Playing)
          {
            action.title = getResources().getString(R.string.action_pause);
            icon = ViewUtils.getThemedDrawable(R.attr.attrIconStop, requireActivity().getTheme());
          }
          else
          {
            action.title = getResources().getString(R.string.action_play);
            icon = ViewUtils.getThemedDrawable(R.attr.attrIconPlay, requireActivity().getTheme());
          }
          action.icon = icon;
        }
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public final void onItemBound(View view, final int position)
  {
    try {
      // Menu state is refreshed, and the position and track are stored for the click handlers, all
      // before the popup is shown.
      updateMenuForPosition(position);
      trackMenu.position = position;
      trackMenu.track = (Track) listView.getAdapter().getItem(position);
      trackMenu.show(view, Settings.isStatusBarShown());
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
}
