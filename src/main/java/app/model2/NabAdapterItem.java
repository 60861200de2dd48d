package app.model2;

/**
 * A NAB hub adapter for 10.5" reels: its id, name and description strings, the grid icon, and the
 * top and bottom images drawn over the reel (0 when there is none).
 */
public class NabAdapterItem {
    public int id;
    public int name;
    public int description;
    public int icon;
    public int topDrawable;
    public int bottomDrawable;

    @Override
    public final NabAdapterItem clone() {
        NabAdapterItem item = new NabAdapterItem();
        item.id = id;
        item.name = name;
        item.description = description;
        item.icon = icon;
        item.topDrawable = topDrawable;
        item.bottomDrawable = bottomDrawable;
        return item;
    }
}
