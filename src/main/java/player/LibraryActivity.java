package player;

import android.os.Bundle;

import app.library.fragments.TrackListFragment;
import app.library.modes.PageMode;
import app.library.ui.SelectionFragment;
import app.ui.base.AudioFocusActivity;
import app.ui.playlist.PlaybackOptions;
import app.ui.playlist.Titled;
import logging.ErrorLogger;
import popup.PopupMenuHost;
import quickaction.PopupController;
import quickaction.PopupHost;
import quickaction.QuickAction;
import quickaction.QuickPopup;
import reelistic.mod.R;
import ui.ViewUtils;

/**
 * Base of the media-library activities. It owns the item menu (Play now, Add to queue) that a
 * page opens for the row at selectedPosition, and passes the choice to the page that is showing.
 * An item screen (album, artist, genre, folder) shows one song page built from its intent's
 * extras. The activities are Titled, so ComponentRegistry.closeAllActivities closes them after
 * "play now".
 */
public abstract class LibraryActivity extends AudioFocusActivity implements Titled, PopupMenuHost.ItemClickListener {
    public static final String KEY_TRACK_MUSIC_ID = "com.syterel.library.KEY_TRACK_MUSIC_ID";
    public static final String KEY_PAGE_MODE = "com.syterel.library.KEY_PAGE_MODE";
    public static final String KEY_FOLDER_PATH = "com.syterel.library.KEY_FOLDER_PATH";

    public int selectedPosition;
    public PopupController itemMenu;
    /** The song page of an item screen. */
    public SelectionFragment content;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_library_content;
    }

    /**
     * The page that the item menu acts on.
     */
    public PlaybackOptions getPlaybackOptions() {
        return content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            QuickPopup itemPopup = new QuickPopup(this, 1);
            itemPopup.addAction(new QuickAction(1, getString(R.string.action_play_now),
                    ViewUtils.getThemedDrawable(R.attr.attrIconPlayNow, getTheme())));
            itemPopup.addAction(new QuickAction(2, getString(R.string.action_add_to_queue),
                    ViewUtils.getThemedDrawable(R.attr.attrIconAddToQueue, getTheme())));
            itemPopup.itemClickListener = this;
            itemPopup.window.setOnDismissListener(itemPopup);
            itemMenu = new PopupController();
            itemMenu.popup = itemPopup;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Play now (action 1) or Add to queue (action 2) for the row the menu was opened on.
     */
    @Override
    public void onItemClick(PopupHost source, int pos, int actionId) {
        try {
            PlaybackOptions options = getPlaybackOptions();
            if (options != null) {
                options.setOptionEnabled(selectedPosition, actionId == 1);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Shows the songs of the item the intent names: its id, or for folders its path.
     */
    public final void showContent(PageMode mode) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_PAGE_MODE, mode);
        args.putLong(KEY_TRACK_MUSIC_ID, getIntent().getLongExtra(KEY_TRACK_MUSIC_ID, -1L));
        args.putString(KEY_FOLDER_PATH, getIntent().getStringExtra(KEY_FOLDER_PATH));
        content = new TrackListFragment();
        content.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.library_content, content).commitNow();
    }

    /**
     * true reloads the showing pages.
     */
    @Override
    public void setActive(boolean active) {
        if (content != null && content.isAdded()) {
            content.setActive(active);
        }
    }

    @Override
    public void onDestroy() {
        if (itemMenu != null) {
            itemMenu.dispose();
        }
        super.onDestroy();
    }
}
