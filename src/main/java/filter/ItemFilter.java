package filter;

import java.util.function.Predicate;

import drawing.DrawItem;

/**
 * Matches the recorder body (item 1), whose image size sets the offscreen resolution.
 */
public final class ItemFilter implements Predicate<DrawItem> {
    @Override
    public final boolean test(DrawItem item) {
        return item.keyCode == 1;
    }
}
