package holders;

/**
 * The tag of a list row: the adapter position the row shows and its views, so the row can be
 * redrawn in place.
 */
public class RowTag {
    public int index;

    public int getIndex() {
        return index;
    }
}
