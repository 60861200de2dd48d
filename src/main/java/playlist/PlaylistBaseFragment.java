/*
 * Supplies the playlist screen's options menu and the save-as-new-playlist flow for fragments that
 * list the current playlist. bindViews builds a PlaylistMenu whose four actions lead to the save
 * dialog, the subclass's startSelection, a remove-all confirmation and a sorting-type picker.
 * onClick refreshes which actions are enabled from the list's row count before showing the menu.
 * Saving first queries the stored playlists to suggest the next free "PlaylistN" name, then passes
 * the entered name through onPlaylistNameEntered to createPlaylist. createPlaylist stores the
 * playlist, records its id in Settings and in preferences, and calls setActive(false).
 */
package playlist;

import ui.ViewUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Adapter;
import android.widget.Toast;

import app.core.PlaylistManager;
import app.model.TrackList;
import database.PlaylistDatabase;
import app.dialog.EditBoxDialog;
import app.dialog.ListPickerDialog;
import app.dialog.MessageBoxDialog;
import logging.ErrorLogger;
import app.dialog2.DialogButtons;
import popup.PopupMenuHost;
import app.settings.Settings;
import quickaction.PopupController;
import quickaction.PopupHost;
import quickaction.QuickAction;
import quickaction.QuickPopup;
import reel.render.ReelFactory;
import reelistic.mod.R;

public abstract class PlaylistBaseFragment extends BaseListFragment
{
  /**
   * Built in bindViews and null before then; updateMenuItems and onClick dereference it, so
   * calling them earlier ends in a logged exception.
   */
  public PlaylistMenu playlistMenu;

  public static final int DEFAULT_VALUE = 0;

  /**
   * Invoked when the menu's selection action is chosen; each subclass decides how selection
   * starts.
   */
  public abstract void startSelection();

  public final void createPlaylist(TrackList tracks,
                                   String playlistName)
  {
    try {
      // A null, empty or whitespace-only name stores nothing and leaves Settings untouched.
      if (null == playlistName || playlistName.trim().isEmpty())
        return;

      // The chained assignment keeps the new row id in Settings.userPlaylistId and in id, which is
      // then written to preferences under "UserPlaylistId".
      int id = Settings.userPlaylistId =
        new PlaylistDatabase(getContext()).
          insertPlaylist(tracks, playlistName);
      Settings.userPlaylistIdLoaded = true;
      SharedPreferences.Editor editor = Settings.preferences.edit();
      editor.putInt("UserPlaylistId", id);
      // apply() updates the in-memory preferences at once and writes to disk in the background, so
      // later reads see the new id straight away.
      editor.apply();
      // Refreshes the list; in TrackListFragment this rebuilds the adapter from
      // PlaylistManager.playlist.
      setActive(false);
    } catch (Exception ex) {
      // Any failure, including one from insertPlaylist, is logged and swallowed, so the caller
      // gets no signal that saving failed.
      ErrorLogger.log(ex);
    }
  }

  /**
   * Options popup for the whole playlist; its constructor builds the QuickPopup and hands it to
   * the inherited popup field, and its action ids are the keys updateMenuItems looks up.
   */
  public final class PlaylistMenu
    extends PopupController
  {
    private static final int CMD_SAVE = 1;
    private static final int CMD_REMOVE_ALL = 2;
    private static final int CMD_SORT = 3;
    private static final int CMD_SELECT_ITEMS = 4;

    /**
     * Lets the anonymous click listener reach the enclosing fragment.
     */
    private PlaylistBaseFragment outer() {
      return PlaylistBaseFragment.this;
    }

    public PlaylistMenu(Context ctx)
    {
      // Resources and the activity come from the enclosing fragment, so it must be attached when
      // the menu is built.
      Resources res = getResources();
      // layout direction follows the activity orientation
      QuickPopup menu =
        new QuickPopup(ctx,
                       ReelFactory.getActivityOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1);

      Drawable icon = ViewUtils.getThemedDrawable(R.attr.attrIconSave, requireActivity().getTheme());
      QuickAction action = new QuickAction(CMD_SAVE,
                                           res.getString(R.string.action_save),
                                           icon);
      // Actions are added in the order save, selection, sort, remove all.
      menu.addAction(action);

      icon = ViewUtils.getThemedDrawable(R.attr.attrIconSelection, requireActivity().getTheme());
      action = new QuickAction(CMD_SELECT_ITEMS,
                               res.getString(R.string.action_selection),
                               icon);
      menu.addAction(action);

      icon = ViewUtils.getThemedDrawable(R.attr.attrIconSort, requireActivity().getTheme());
      action = new QuickAction(CMD_SORT,
                               res.getString(R.string.action_sort_by),
                               icon);
      menu.addAction(action);

      icon = ViewUtils.getThemedDrawable(R.attr.attrIconTrashCan, requireActivity().getTheme());
      action = new QuickAction(CMD_REMOVE_ALL,
                               res.getString(R.string.action_remove_all),
                               icon);
      menu.addAction(action);

      // Dispatch is by actionId, not by position, so reordering the addAction calls does not
      // change what each entry does.
      menu.itemClickListener = new PopupMenuHost.ItemClickListener() {
        @Override
        public void onItemClick(PopupHost host, int position, int actionId)
        {
          try {
            // Used only for the title in the fallback toast.
            QuickAction action = host.getItemAt(position);

            if (actionId == CMD_SAVE) {
              outer().showSavePlaylistDialog();
            } else if (actionId == CMD_SELECT_ITEMS) {
              outer().startSelection();
            } else if (actionId == CMD_REMOVE_ALL) {
              MessageBoxDialog dialog =
                MessageBoxDialog.
                  createFromResources(outer().getContext(),
                                      R.string.msgbox_header_remove_all,
                                      R.string.msgbox_do_remove_all,
                                      DialogButtons.YesNo,
                                      R.attr.attrIconTrashCan);
              // RemoveAllListener clears the playlist only when the user answers Yes.
              dialog.positiveListener = new RemoveAllListener(outer());
              dialog.show(outer().getChildFragmentManager(), "cleanUpPlaylist");
            } else if (actionId == CMD_SORT) {
              // The picker opens on the sorting type stored in Settings.
              ListPickerDialog dialog =
                ListPickerDialog.newInstance(outer().getContext(),
                                             R.string.pref_sorting_type,
                                             R.array.pref_sorting_type_entries,
                                             Settings.getSortingType(),
                                             R.attr.attrIconSort);
              // The same fragment is passed both as host and as target of the sorting task.
              dialog.itemListener = new SortingTypeListener(outer(), outer());

              dialog.show(outer().getChildFragmentManager(), "chooseSortingType");
            } else {
              Toast.makeText(outer().getContext(), action.title + " selected", Toast.LENGTH_SHORT).show();
            }
          } catch (Exception ex) {
            ErrorLogger.log(ex);
          }
        }
      };
      PlaylistMenuDismissListener dismissListener = new PlaylistMenuDismissListener();
      // The popup itself is registered as the window's dismiss listener, while the no-op
      // PlaylistMenuDismissListener is stored as its dismissCallback.
      menu.window.setOnDismissListener(menu);
      menu.dismissCallback = dismissListener;

      popup = menu;
    }
  }

  @Override
  public void bindViews()
  {
    try {
      // Base views are bound before the menu is built; if anything throws, playlistMenu stays null
      // and the error is only logged.
      super.bindViews();

      playlistMenu = new PlaylistMenu(getContext());
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public final void showSavePlaylistDialog()
  {
    // A fresh helper opens the database just to read names; the cursor and the database are both
    // closed before the dialog appears.
    SQLiteDatabase db = new PlaylistDatabase(getContext()).getReadableDatabase();

    final String[] selectionArgs = { "Playlist%" };
    int defaultIndex = 0;
    String title;

    // Suggest the next free "PlaylistN" name
    Cursor cursor = db.query("user_playlists",
                             null, "_name LIKE ?", selectionArgs, null, null, null);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        int columnIndex = cursor.getColumnIndex("_name");
        do {
          String name = cursor.getString(columnIndex);
          // Drops the 8-character "Playlist" prefix; the remainder must be a plain integer, else
          // it counts as 0. For example, "Playlist3", "Playlist12" and "Playlist Rock" give 3, 12
          // and 0.
          String suffixStr = name.substring(8, name.length());
          int suffix = 0;
          try {
            suffix = Integer.parseInt(suffixStr);
          } catch (NumberFormatException e) {
          }
          // Keeps the highest suffix, so gaps are not filled. With "Playlist3" and "Playlist12"
          // stored the suggestion is "Playlist13"; with no matches it is "Playlist1".
          defaultIndex = Math.max(defaultIndex, suffix);
        } while (cursor.moveToNext());
      }

      cursor.close();
    }
    db.close();

    defaultIndex += 1;
    title = "Playlist" + String.valueOf(defaultIndex);

    EditBoxDialog dialog =
      EditBoxDialog.newInstance(R.string.msgbox_header_save,
                                R.string.msgbox_do_save,
                                title,
                                R.attr.attrIconPlaylist);
    // The entered text goes through onPlaylistNameEntered, which subclasses may override, before
    // it reaches createPlaylist.
    dialog.valueListener = new EditBoxDialog.ValueListener() {
      @Override
      public void onValueEntered(String value)
      {
        onPlaylistNameEntered(value);
      }
    };
    dialog.dismissListener = new EditBoxDialog.DismissListener() {
      @Override
      public void onDismiss() {
        try {
          // The reload is posted 250 ms after the dialog closes, whether or not a name was saved;
          // Handler() binds to the calling thread's Looper, so this needs a thread that has one,
          // such as the main thread.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              reload();
            }
          }, 250);
        } catch (Exception ex) {
          ErrorLogger.log(ex);
        }
      }
    };

    dialog.show(getChildFragmentManager(), "askPlaylistName");
  }

  public void onPlaylistNameEntered(String playlistName)
  {
    // Saves the playlist held by PlaylistManager under the entered name.
    createPlaylist(PlaylistManager.playlist, playlistName);
  }

  public final void updateMenuItems()
  {
    try {
      Adapter adapter = listView.getAdapter();
      // A missing adapter counts as an empty list, so every action below gets disabled; any rows
      // at all enable all four.
      int count = adapter != null ? adapter.getCount() : 0;

      // getItem can return null for an id the menu lacks, hence each null check.
      QuickAction action =
        playlistMenu.getItem(PlaylistMenu.CMD_SAVE);
      if (null != action) {
        action.enabled = count != 0;
      }

      action =
        playlistMenu.getItem(PlaylistMenu.CMD_REMOVE_ALL);
      if (null != action) {
        action.enabled = count != 0;
      }

      action = playlistMenu.getItem(PlaylistMenu.CMD_SORT);
      if (null != action) {
        action.enabled = count != 0;
      }

      action = playlistMenu.getItem(PlaylistMenu.CMD_SELECT_ITEMS);
      if (null != action) {
        action.enabled = count != 0;
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /*
   * OnClickListener interface
   */
  @Override
  public void onClick(View v)
  {
    try {
      int id = v.getId();

      // Enabled states are refreshed just before showing, so they match the row count at the
      // moment of the tap.
      if (id == R.id.btn_menu) {
        updateMenuItems();
        playlistMenu.show(menuButton, Settings.isStatusBarShown());
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }

    // Runs for every click, including btn_menu and after a logged exception, so the base class
    // still sees each click.
    super.onClick(v);
  }
}
