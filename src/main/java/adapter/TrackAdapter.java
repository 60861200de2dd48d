package adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import adapters.SelectableAdapter;
import app.bitmap.cache.ThemeImages;
import app.callback.ViewBinder;
import app.imageloader.CopyingBitmapLoadTask;
import app.model.TrackList;
import app.ui.playlist.PlaybackOptions;
import app.ui.playlist.PlayerInterface;
import app.core.ScreenRegistry;
import highlight.ItemHighlighter;
import playlist.PlaylistSelectionFragment;
import media.Track;

/**
 * Song rows: the title with the artist below and the song's cover. The row's menu button goes to
 * viewBinder, which shows the item menu for the row.
 */
public class TrackAdapter extends SelectableAdapter<Track> {

    /**
     * Told when a row is dragged to another place (the play queue's rows).
     */
    public interface DragDropListener {
        void onDrop(int from, int to);
    }

    public ViewBinder viewBinder;
    public DragDropListener dragDropListener;

    public TrackAdapter(Context context, TrackList tracks, String prefKey) {
        super(context, tracks, prefKey);
    }

    @Override
    public boolean isSelecting() {
        return viewBinder instanceof PlaybackOptions && ((PlaybackOptions) viewBinder).isRepeating()
                || viewBinder instanceof PlaylistSelectionFragment && ((PlaylistSelectionFragment) viewBinder).selectionMode;
    }

    /**
     * Outside selection mode the row of the playing track keeps its highlight when rows are rebound.
     */
    @Override
    public void bindSelection(Row row, Track track) {
        super.bindSelection(row, track);
        PlayerInterface player = ScreenRegistry.findScreen(PlayerInterface.class);
        if (dragDropListener != null && !isSelecting() && player != null && track.isSameAs(player.getSongInfo())) {
            ItemHighlighter.highlight(getContext(), row.view);
        } else {
            row.view.setActivated(false);
        }
    }

    @Override
    public void onMenuClick(View button, int index) {
        if (viewBinder != null) {
            viewBinder.onItemBound(button, index);
        }
    }

    @Override
    public String getSubtitle(Track track) {
        return track.artist;
    }

    @Override
    public Drawable getPlaceholder() {
        return ThemeImages.coverSong;
    }

    @Override
    public AsyncTask<?, ?, ?> loadCover(ImageView image, Track track) {
        return new CopyingBitmapLoadTask(getContext(), image, ThemeImages.coverSong, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, track);
    }
}
