package callbacks;

import android.view.View;

/**
 * Binds one row of a list adapter; the adapter calls it for every row it shows.
 */
public interface ItemCallback {
    void refreshItemView(View view, int position);
}
