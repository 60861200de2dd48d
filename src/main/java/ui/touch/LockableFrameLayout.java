package ui.touch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.callback.Freezable;

/**
 * A FrameLayout that can be locked to prevent touch events from being dispatched to child views.
 */
public class LockableFrameLayout extends FrameLayout implements Freezable {

    public boolean touchLocked;

    public LockableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void freeze() {
        throw null;
    }

    @Override
    public final void unfreeze() {
        throw null;
    }

    /**
     * When touchLocked is true the event is reported as consumed and never reaches super, so
     * children see nothing. Otherwise normal dispatch decides the result.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        return touchLocked || super.dispatchTouchEvent(event);
    }
}
