/*
 * Steps a button through None, SemiPressed, Pressed and Triggered, and skips the middle stages the
 * given draw items do not enable. The constructor scans the items once per key code and records a
 * stage when any item carries that code. advance then moves at most one transition per call.
 * Subclasses choose the three key codes and decide when state ends the step.
 */
package app.button;

import java.util.ArrayList;
import java.util.List;

import app.anim.step.BaseStep;
import drawing.DrawItem;

public class ButtonStateMachine extends BaseStep {
    public ButtonState buttonState;
    public List<ButtonState> activeStates;

    /**
     * Only the first match per code is taken, so duplicate items add a stage once. A null list
     * enables no stage.
     */
    public ButtonStateMachine(List<DrawItem> buttonEvents, int semiDownKeyCode, int downKeyCode, int triggerKeyCode) {
        ArrayList<ButtonState> activeStates = new ArrayList<>();

        if (buttonEvents != null) {
            buttonEvents.stream()
                    .filter(new SemiPressedKeyFilter(semiDownKeyCode))
                    .findFirst()
                    .ifPresent(new SemiPressedCollector(activeStates));

            buttonEvents.stream()
                    .filter(new PressedKeyFilter(downKeyCode))
                    .findFirst()
                    .ifPresent(new PressedCollector(activeStates));

            buttonEvents.stream()
                    .filter(new TriggeredKeyFilter(triggerKeyCode))
                    .findFirst()
                    .ifPresent(new TriggeredCollector(activeStates));
        }

        buttonState = ButtonState.None;
        this.activeStates = activeStates;
    }

    @Override
    public int advance() {
        // state, inherited from BaseStep, is reset to 2 on every call; subclasses may set it to 3
        // afterwards.
        state = 2;

        switch (buttonState) {
            case None:
                if (activeStates.contains(ButtonState.SemiPressed)) {
                    buttonState = ButtonState.SemiPressed;
                    break;
                }
                // falls through
            case SemiPressed:
                // Traces: with only Pressed enabled, None falls through and lands on Pressed. With
                // neither SemiPressed nor Pressed enabled, one call takes None straight to
                // Triggered.
                if (!activeStates.contains(ButtonState.Pressed)) {
                    buttonState = ButtonState.Triggered;
                } else {
                    buttonState = ButtonState.Pressed;
                }
                break;
            case Pressed:
                buttonState = ButtonState.Triggered;
                break;
            // Triggered is final and never changes.
            case Triggered:
                buttonState = ButtonState.Triggered;
                break;
        }

        return state;
    }
}
