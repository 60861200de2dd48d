package app.library.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapters.AlphabetIndexAdapter;
import app.callback.Activatable;
import com.syterel.views.Views.SearchView.SearchView;
import java.util.ArrayList;
import logging.ErrorLogger;
import model.ListItem;
import reelistic.mod.R;
import app.async.AsyncResult;
import app.tracking.ActivityTracker;

/**
 * Base fragment for lists presented in the library.
 */

public abstract class BaseListFragment extends SearchListFragment implements Activatable, AdapterView.OnItemClickListener {

    /**
     * Bound from R.id.abc and may be null when the layout lacks it, so every use checks for null.
     */
    public ListView indexView;
    public View breakerView;
    public View spacerView;

    /**
     * Controls both the visibility applied in bindViews and whether loadIndex starts any work.
     * When false, loadIndex does nothing.
     */
    public boolean indexEnabled = true;

    /**
     * Binds all needed views to this fragment.
     *
     * @param sourceView root view of the fragment
     */
    public void bindViews(View sourceView) {

        try {

            // Has its own catch so a failure while wiring the search view still lets the list
            // views below be bound.
            try {

                rootView = sourceView;

                searchView = sourceView.findViewById(R.id.searchView);
                if (searchView != null) {
                    // Registers this fragment for query and clear callbacks. SearchListFragment.onDestroy
                    // removes both again.
                    searchView.queryChangedListeners.add(this);
                    searchView.clearListeners.add(this);
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            this.indexView = sourceView.findViewById(R.id.abc);
            if (this.indexView != null) {
                this.indexView.setOnItemClickListener(this);
            }

            this.breakerView = sourceView.findViewById(R.id.abc_breaker);
            this.spacerView = sourceView.findViewById(R.id.abc_spacer);

            // Runs after all three lookups so each view found gets the current flag.
            setIndexVisible(this.indexEnabled);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Builds the adapter off the main thread and attaches it in onPostExecute.
     */
    public final void loadIndex(Context context, ArrayList<? extends ListItem> itemList) {
        if (this.indexEnabled) {
            new IndexLoader(context).execute(itemList);
        }
    }

    public abstract void onSectionSelected(int firstVisibleItem);

    /**
     * Sets the visibility of all indexView related views to the desired value.
     */

    public final void setIndexVisible(boolean visible) {
        if (this.indexView != null) {
            this.indexView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (this.breakerView != null) {
            this.breakerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (this.spacerView != null) {
            this.spacerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Passes the section position of the clicked item to {onSectionSelected}.
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if ((parent != null) && (parent.getAdapter() instanceof AlphabetIndexAdapter)) {
                AlphabetIndexAdapter adapter = (AlphabetIndexAdapter) parent.getAdapter();
                // Subclasses receive the adapter's getPositionForSection value for the clicked
                // row, not the raw position.
                onSectionSelected(adapter.getPositionForSection(position));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Releases the list view before the base teardown.
     */

    @Override
    public void onDestroy() {
        // The index view is untracked before super.onDestroy resets the search and releases the search
        // view.
        try {
            ActivityTracker.untrack(this.indexView);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        super.onDestroy();
    }

    /**
     * Non-static inner class, so it can set the enclosing fragment's indexView directly.
     */
    public final class IndexLoader extends AsyncTask<ArrayList<? extends ListItem>, Object, AsyncResult<AlphabetIndexAdapter>> {

        public final Context context;

        public IndexLoader(Context context) {
            this.context = context;
        }

        @Override
        public final void onPreExecute() {
        }

        @Override
        public final AsyncResult<AlphabetIndexAdapter> doInBackground(ArrayList<? extends ListItem>... param) {

            try {
                // Only the first list passed to execute is used. Exceptions from building the
                // adapter are returned inside the result rather than thrown from the background
                // thread.
                return new AsyncResult<>(new AlphabetIndexAdapter(this.context, param[0]));
            } catch (Exception e) {
                return new AsyncResult<>(e);
            }
        }

        @Override
        public final void onPostExecute(AsyncResult<AlphabetIndexAdapter> result) {
            try {

                // On error the failure is only logged, and the list keeps whatever adapter it had.
                if (result.error != null) {

                    ErrorLogger.log(result.error);

                } else {

                    if (BaseListFragment.this.indexView != null) {
                        BaseListFragment.this.indexView.setAdapter(result.value);
                    }

                }

            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

    }

}
