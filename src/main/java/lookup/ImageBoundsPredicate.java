package lookup;

import java.util.function.Predicate;

import drawing.DrawItem;

/**
 * Matches the recorder body (item 1), whose bounds are the content rectangle.
 */
public final class ImageBoundsPredicate implements Predicate<DrawItem> {
    @Override
    public final boolean test(DrawItem item) {
        return item.keyCode == 1;
    }
}
