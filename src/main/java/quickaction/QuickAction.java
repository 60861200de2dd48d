/*
 * One popup action's title, icon and id, with flags the adapter reads to style and enable its row;
 * the no-arg constructor uses id -1.
 */
package quickaction;

import android.graphics.drawable.Drawable;

public class QuickAction {
    public String title;
    public Drawable icon;
    public int actionId;

    public boolean selected;

    public boolean active=false;
    public boolean enabled=true;

    public QuickAction()
    {
        this(-1, null, null);
    }

    public QuickAction(int actionId, String title, Drawable icon) {
        selected=false;
        this.actionId = -1;
        this.title = title;
        this.icon = icon;
        this.actionId = actionId;
    }
}
