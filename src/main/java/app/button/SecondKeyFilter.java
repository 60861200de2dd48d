package app.button;

import java.util.function.Predicate;

import app.input.ButtonEvent;

/**
 * Matches events carrying the press key code. Only the first match is used.
 */
public final class SecondKeyFilter implements Predicate<ButtonEvent> {
    public final int keyCode;

    public SecondKeyFilter(int keyCode) {
        this.keyCode = keyCode;
    }

    @Override
    public final boolean test(ButtonEvent buttonEvent) {
        return buttonEvent.keyCode == keyCode;
    }
}
