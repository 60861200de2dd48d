package app.button;

import java.util.List;

import drawing.DrawItem;

/**
 * Button state machine on draw-item key codes 11, 12 and 13, with no extra end rule.
 */
public final class PlainButton extends ButtonStateMachine {
    public PlainButton(List<DrawItem> buttonEvents) {
        super(buttonEvents, 11, 12, 13);
    }
}
