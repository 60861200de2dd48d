/*
 * Pairs a list of items with a ShuffleBag whose next and previous calls give indexes into that
 * list, so callers step through the items in the bag's order. selectItem moves the bag so that
 * stepping continues from a chosen item.
 */
package app.bitmap.cache;

import app.permissions.ShuffleBag;
import common.Disposable;

import java.util.ArrayList;

public final class SelectableList<T> implements Disposable
{
    public ArrayList<T> items;
    public ShuffleBag selection = new ShuffleBag();

    public final T getNextItem()
    {
        // An absent or empty list returns null before the bag is touched, so the bag's position
        // stays where it was.
        if (items == null || items.size() <= 0)
        {
            return null;
        }
        int index = selection.next();
        T item = items.get(index);
        return item;
    }

    public final T getPreviousItem()
    {
        if (items == null || items.size() <= 0)
        {
            return null;
        }
        int index = selection.previous();
        T item = items.get(index);
        return item;
    }

    public final void selectItem(int itemIndex)
    {
        // Moves the bag's position to the slot that holds the given item index
        for (int i = 0; i < selection.values.size(); i++)
        {
            // If no slot holds itemIndex, the position is left unchanged; if several slots hold
            // it, the first one wins.
            if (selection.values.get(i).intValue() == itemIndex)
            {
                selection.position = i;
                break;
            }
        }
    }

    @Override
    public final void dispose()
    {
        // After dispose, items is null, so both getters return null before they reach the nulled
        // bag.
        selection.dispose();
        selection = null;
        items = null;
    }
}
