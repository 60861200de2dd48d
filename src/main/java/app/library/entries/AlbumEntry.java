package app.library.entries;

import app.common.ListEntry;
import model.ListItem;
import model.SelectableItem;

/**
 * One album of the media library: its MediaStore id and title.
 */
public class AlbumEntry implements ListEntry, SelectableItem, ListItem {
    public long id;
    public String title;
    /** The album artist, shown under the title. */
    public String artist;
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

    @Override
    public String getIndexTitle() {
        return title;
    }
}
