package app.button;

/**
 * Button press stages, which ButtonStateMachine steps through in declaration order.
 */
public enum ButtonState {
    None,
    SemiPressed,
    Pressed,
    Triggered,
}
