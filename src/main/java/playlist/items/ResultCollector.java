/*
 * Hit-tests each Layer passed to it at one fixed point and records the result in a shared
 * AtomicReference. Only results other than None are stored. After a pass over several layers, the
 * holder therefore keeps the hit from the last layer that reported one.
 */
package playlist.items;

import deck.HitTarget;
import layer.Layer;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public final class ResultCollector implements Consumer {
    public final int xCoord;
    public final int yCoord;
    public final AtomicReference resultHolder;

    public ResultCollector(int xCoord, int yCoord, AtomicReference resultHolder) {
        this.xCoord = xCoord;
        this.yCoord = yCoord;
        this.resultHolder = resultHolder;
    }

    @Override
    public final void accept(Object element) {
        // Elements must be Layer instances; any other type throws ClassCastException.
        Layer layer = (Layer)element;

        HitTarget target = layer.hitTest(this.xCoord, this.yCoord);

        if (target != HitTarget.None) {
            this.resultHolder.set(target);
        }

    }
}
