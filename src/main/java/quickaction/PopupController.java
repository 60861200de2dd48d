/*
 * Holds an optional popup host and forwards show and item lookup to it, returning null when none
 * is set; dispose disposes the host and clears it, so later calls do nothing.
 */
package quickaction;

import android.view.View;

import common.Disposable;

public class PopupController
implements Disposable
{
    public PopupHost popup;
    public final void show(View parent, boolean  offsetStatusBar)
    {
        if (popup!=null)
        {
            popup.show(parent,offsetStatusBar);
        }
    }
    public final QuickAction getItem(int actionId)
    {
        QuickAction item;
        if (popup!=null)
        {
            item = popup.getItem(actionId);
        }
        else
        {
         item=null;
        }

        return item;
    }

    @Override
    public final void dispose() {
        if (popup!=null)
        {
            popup.dispose();
            popup=null;
        }
    }
}
