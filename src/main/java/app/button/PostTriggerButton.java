package app.button;

import java.util.List;

import drawing.DrawItem;

/**
 * Button on codes 8 to 10 that sets state 3 in the same advance call that reaches Triggered.
 */
public final class PostTriggerButton extends ButtonStateMachine {
    public PostTriggerButton(List<DrawItem> buttonEvents) {
        super(buttonEvents, 8, 9, 10);
    }

    @Override
    public final int advance() {
        super.advance();
        if (buttonState == ButtonState.Triggered) {
            state = 3;
        }
        return state;
    }
}
