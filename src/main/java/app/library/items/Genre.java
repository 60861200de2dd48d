package app.library.items;

import app.common.ListEntry;

/**
 * One genre of the media library: its MediaStore id and name.
 */
public class Genre implements ListEntry {
    public long id;
    public String name;
    public boolean selected;

    @Override
    public int getType() {
        return 5;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
