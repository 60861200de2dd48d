package app.button;

import java.util.List;

import drawing.DrawItem;

/**
 * Button state machine keyed to draw-item codes 14, 15 and 16.
 */
public final class BasicButton extends ButtonStateMachine {
    public BasicButton(List<DrawItem> buttonEvents) {
        super(buttonEvents, 14, 15, 16);
    }
}
