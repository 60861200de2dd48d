/*
 * Contract for a disposable popup that shows at a view, dismisses, exposes its list and finds
 * actions by id or position.
 */
package quickaction;

import android.view.View;
import android.widget.AbsListView;

import common.Disposable;

public interface PopupHost
extends Disposable
{
    public QuickAction getItem(int  actionId);
    public QuickAction getItemAt(int  position);

    AbsListView getListView();
    void show(View  view, boolean  offsetStatusBar);
    void dismiss();
}
