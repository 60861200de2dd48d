package app.button;

import java.util.List;

import drawing.DrawItem;

/**
 * Button state machine enabled by draw-item key codes 5, 6 and 7.
 */
public final class KeyButton extends ButtonStateMachine {
    public KeyButton(List<DrawItem> buttonEvents) {
        super(buttonEvents, 5, 6, 7);
    }
}
