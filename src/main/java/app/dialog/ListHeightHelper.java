package app.dialog;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import reel.render.ReelFactory;

public final class ListHeightHelper {

    /**
     * Limits the list height to a number of 48dp rows (with 2dp gaps between them).
     * The number of rows depends on the screen density and the activity orientation.
     *
     * @param listView - list view of the fragment.
     */
    public static void setListHeight(DialogFragment fragment, ListView listView) {
        // Skips when there is no list, no adapter or no rows, so totalItems below is at least 1
        // and the gap count (totalItems - 1) never goes negative.
        if (listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            int count = listView.getAdapter().getCount();
            int orientation = ReelFactory.getActivityOrientation(fragment.requireActivity());
            int maxItems;
            float density = fragment.requireContext().getResources().getDisplayMetrics().density;
            if (density <= 1)
                maxItems = orientation == Configuration.ORIENTATION_PORTRAIT ? 4 : 3;
            else if (density <= 2)
                maxItems = orientation == Configuration.ORIENTATION_PORTRAIT ? 5 : 3;
            else
                maxItems = orientation == Configuration.ORIENTATION_PORTRAIT ? 6 : 4;
            // Example: density 2.0, portrait, 8 rows gives 5 visible rows, so the height is 5 rows
            // of 48dp plus 4 gaps of 2dp.
            int totalItems = Math.min(count, maxItems);
            layoutParams.height = ReelFactory.dpToPx(fragment.requireContext(), 48) * totalItems +
                    ReelFactory.dpToPx(fragment.requireContext(), 2) * (totalItems - 1);
            listView.setLayoutParams(layoutParams);
        }
    }

}
