package app.library.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.fragment.app.Fragment;

import com.syterel.views.Views.SearchView.SearchView;
import logging.ErrorLogger;
import reelistic.mod.R;

/**
 * Base library fragment for lists, supporting search and filter basics.
 */

public abstract class SearchListFragment extends Fragment implements SearchView.OnQueryChangedListener, SearchView.OnClearListener, Filter.FilterListener {

    public SearchView searchView;
    public View rootView;

    @Override
    public final void onQueryChanged(String newText) {
        try {
            filterList(newText);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Filters all items according to the given search text.
     */

    public final void filterList(String searchText) {

        // Looks up R.id.list on rootView, so bindViews must have set rootView first. That view's
        // adapter must implement Filterable.
        AbsListView absListView = rootView.findViewById(R.id.list);

        if (absListView != null) {
            Filterable listAdapter = (Filterable) absListView.getAdapter();
            if (listAdapter != null) {
                // Passes this as the listener so onFilterComplete can turn off the search view's
                // searching state.
                listAdapter.getFilter().filter(searchText, this);
            }
        }

    }

    /**
     * Triggers after the filtering of the page has been done.
     */

    @Override
    public final void onFilterComplete(int i) {
        try {
            if (this.searchView != null) {
                this.searchView.setSearching(false);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onSearchCleared() {
        try {
            // Clearing the search reruns the filter with no text.
            filterList("");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The filter is reset before the listeners are removed and the search view is
            // released.
            filterList("");
            if (this.searchView != null) {
                this.searchView.queryChangedListeners.remove(this);
                this.searchView.clearListeners.remove(this);
                this.searchView.release();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // Placed outside the try so it is called even if the cleanup above failed.
        super.onDestroy();
    }

}
