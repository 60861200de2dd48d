/*
 * Callback told the view and index each time an item is bound.
 */
package app.callback;

import android.view.View;

public interface ViewBinder
{
	void onItemBound (View view, int index);
}
