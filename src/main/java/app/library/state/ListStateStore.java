package app.library.state;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import java.util.HashMap;

import app.library.modes.PageMode;

/**
 * Scroll positions of the lists while the app runs: the first visible row and how far it is
 * scrolled, kept per page key, page mode and item id. The forms without a mode mean FullContent.
 */
public final class ListStateStore {
    public static final HashMap<String, int[]> states = new HashMap<>();

    public static String keyOf(String key, PageMode mode, long id) {
        return key + "/" + mode + "/" + id;
    }

    public static void saveState(AbsListView list, String key, PageMode mode, long id) {
        if (list != null) {
            View first = list.getChildAt(0);
            states.put(keyOf(key, mode, id), new int[]{list.getFirstVisiblePosition(), first == null ? 0 : first.getTop()});
        }
    }

    public static void saveState(AbsListView list, String key, long id) {
        saveState(list, key, PageMode.FullContent, id);
    }

    /**
     * Scrolls the list back to the saved row; nothing happens when none was saved.
     */
    public static void restoreState(AbsListView list, String key, PageMode mode, long id) {
        int[] state = states.get(keyOf(key, mode, id));
        if (list != null && state != null) {
            // In touch mode a GridView lays out from its selected row, which is none (-1) there;
            // setSelection keeps the saved row for that layout, though not its offset.
            if (list instanceof GridView && list.isInTouchMode()) list.setSelection(state[0]);
            else list.setSelectionFromTop(state[0], state[1]);
        }
    }

    public static void restoreState(AbsListView list, String key, long id) {
        restoreState(list, key, PageMode.FullContent, id);
    }
}
