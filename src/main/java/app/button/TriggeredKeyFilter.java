package app.button;

import java.util.function.Predicate;

import drawing.DrawItem;

/**
 * Stream predicate that matches draw items whose key code equals the code given to the
 * constructor.
 */
public final class TriggeredKeyFilter implements Predicate<DrawItem> {
    public final int keyCode;

    public TriggeredKeyFilter(int keyCode) {
        this.keyCode = keyCode;
    }

    @Override
    public final boolean test(DrawItem buttonEvent) {
        return buttonEvent.keyCode == keyCode;
    }
}
