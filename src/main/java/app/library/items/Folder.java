package app.library.items;

import app.common.ListEntry;
import model.ListItem;
import model.SelectableItem;

/**
 * One folder that holds songs: its full path and its own name (the last path segment).
 */
public class Folder implements ListEntry, SelectableItem, ListItem {
    public String path;
    public String name;
    public boolean selected;

    public Folder(String path) {
        this.path = path;
        this.name = path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getIndexTitle() {
        return name;
    }
}
