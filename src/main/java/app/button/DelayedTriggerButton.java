package app.button;

import java.util.List;

import drawing.DrawItem;

/**
 * Button on codes 14 to 16 whose step ends two calls after reaching Triggered. The reaching call
 * leaves state 2, the next raises triggerCount to 1, and the third sets state 3.
 */
public final class DelayedTriggerButton extends ButtonStateMachine {

    public int triggerCount = 0;

    public DelayedTriggerButton(List<DrawItem> buttonEvents) {
        super(buttonEvents, 14, 15, 16);
    }

    @Override
    public final int advance() {
        if (buttonState == ButtonState.Triggered) {
            // Finish only from the second pass after triggering
            if (triggerCount >= 1) {
                state = 3;
            }
            triggerCount++;
        } else {
            super.advance();
        }
        return state;
    }
}
