package widget;

import app.listeners.ListenerList;

/**
 * The listeners of a playlist view, told when the user asks to enter or leave selection mode.
 */
public final class PlaylistItemListener extends ListenerList<PlaylistItemListener.ItemClickListener> {

    public interface ItemClickListener {
        void onToggleSelection();
    }
}
