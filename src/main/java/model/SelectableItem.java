package model;

/**
 * An item that can be ticked in a list's selection mode.
 */
public interface SelectableItem {
    boolean isSelected();

    void setSelected(boolean selected);
}
