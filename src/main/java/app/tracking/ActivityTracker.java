package app.tracking;

import android.view.View;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.Adapter;

import app.core.ScreenRegistry;
import com.syterel.reelistic.Activities.ShowcaseActivity;

import common.Disposable;

/**
 * Static access to the main activity while it lives, and list teardown for the pages.
 */
public final class ActivityTracker {
    /** The live main activity, typed as the caller needs it; null when there is none. */
    @SuppressWarnings("unchecked")
    public static <T> T getCurrentActivity() {
        return (T) ScreenRegistry.findScreen(ShowcaseActivity.class);
    }

    /** Detaches a list's adapter and listeners and disposes a disposable adapter; other views are left alone. */
    public static void untrack(View v) {
        if (!(v instanceof AbsListView)) return;
        AbsListView view = (AbsListView) v;
        Adapter adapter = view.getAdapter();
        view.setOnItemClickListener(null);
        view.setOnItemLongClickListener(null);
        view.setOnScrollListener(null);
        view.setAdapter(null);
        if (adapter instanceof Disposable) ((Disposable) adapter).dispose();
    }

    public static boolean isValidLink(String link) {
        return URLUtil.isValidUrl(link);
    }
}
