package tabs;

/**
 * One tab of a TabStrip: its title and icon (a drawable resource id, 0 for none).
 */
public final class TabItem {
    public final String title;
    public final int iconResId;

    public TabItem(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }
}
