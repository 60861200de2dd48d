package model;

/**
 * An item that can appear in the alphabet index beside a library list, and that the list's search
 * filter matches.
 */
public interface ListItem {
    /**
     * The text the item is listed, indexed and searched by (a title or a name).
     */
    String getIndexTitle();
}
