package app.button;

import java.util.function.Predicate;

import app.input.ButtonEvent;

/**
 * Matches events carrying the trigger key code. Only the first match is used.
 */
public final class ThirdKeyFilter implements Predicate<ButtonEvent> {
    public final int keyCode;

    public ThirdKeyFilter(int keyCode) {
        this.keyCode = keyCode;
    }

    @Override
    public final boolean test(ButtonEvent buttonEvent) {
        return buttonEvent.keyCode == keyCode;
    }
}
