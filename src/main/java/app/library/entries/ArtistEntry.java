/*
 * Artist entry of the library lists; getType returns 1 to set artists apart from other entry
 * types, and the index title is the name.
 */
package app.library.entries;

import app.common.ListEntry;
import model.ListItem;
import model.SelectableItem;

/**
 * One artist of the media library: its MediaStore id and name.
 */
public class ArtistEntry implements ListEntry, SelectableItem, ListItem {
    public long id;
    public String name;
    public boolean selected;

    @Override
    public int getType() {
        return 1;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getIndexTitle() {
        // A null name gives a null index title.
        return name;
    }
}
