package app.library.entries;

import app.common.ListEntry;

/**
 * One album of the media library: its MediaStore id and title.
 */
public class AlbumEntry implements ListEntry {
    public long id;
    public String title;
    public boolean selected;

    @Override
    public int getType() {
        return 2;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
