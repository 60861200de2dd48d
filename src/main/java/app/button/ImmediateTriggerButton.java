package app.button;

import java.util.List;

import drawing.DrawItem;

/**
 * Button on codes 11 to 13 that sets state 3 on the first advance after reaching Triggered. The
 * reaching call itself leaves state at 2.
 */
public final class ImmediateTriggerButton extends ButtonStateMachine {

    public ImmediateTriggerButton(List<DrawItem> buttonEvents) {
        super(buttonEvents, 11, 12, 13);
    }

    @Override
    public final int advance() {
        if (buttonState == ButtonState.Triggered) {
            state = 3;
        } else {
            super.advance();
        }
        return state;
    }
}
