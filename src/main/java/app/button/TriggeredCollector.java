package app.button;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import drawing.DrawItem;

/**
 * Stream consumer for ButtonStateMachine that appends Triggered to the list it was given and
 * ignores the matched item itself.
 */
public final class TriggeredCollector implements Consumer<DrawItem> {
    public final List<ButtonState> collected;

    public TriggeredCollector(ArrayList<ButtonState> collected) {
        this.collected = collected;
    }

    @Override
    public final void accept(DrawItem buttonEvent) {
        collected.add(ButtonState.Triggered);
    }
}
