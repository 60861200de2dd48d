package touch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewRootImpl;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Method;

import java.time.Duration;

/**
 * A finger on the screen: each touch goes to the root of the view's window at the view's place there, so whatever
 * lies over the view, or takes the gesture on its way down, gets it first. Coordinates are the view's own.
 */
public final class Finger {
    private Finger() {}

    public static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    public static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        send(view, down, MotionEvent.ACTION_DOWN, x, y);
        hold(50);
        send(view, down, MotionEvent.ACTION_UP, x, y);
        // A list clicks its row once the pressed state has shown.
        hold(ViewConfiguration.getPressedStateDuration());
    }

    public static void longPress(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        send(view, down, MotionEvent.ACTION_DOWN, x, y);
        // A list starts counting the long press only once the tap timeout has passed.
        hold(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        send(view, down, MotionEvent.ACTION_UP, x, y);
        hold(0);
    }

    /** Down at (fromX, y), moves in steps to (toX, y), then up. */
    public static void drag(View view, float fromX, float toX, float y, int steps) {
        long down = SystemClock.uptimeMillis();
        send(view, down, MotionEvent.ACTION_DOWN, fromX, y);
        for (int i = 1; i <= steps; i++) {
            hold(20);
            send(view, down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, y);
        }
        send(view, down, MotionEvent.ACTION_UP, toX, y);
        hold(0);
    }

    /** One event of a gesture that started at downTime, at (x, y) of the view. */
    public static void send(View view, long downTime, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) enterTouchMode(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** As the system does when a finger goes down: the view's window and the windows opened later are in touch mode. */
    static void enterTouchMode(View view) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        try {
            Method ensure = ViewRootImpl.class.getDeclaredMethod("ensureTouchMode", boolean.class);
            ensure.setAccessible(true);
            ensure.invoke(view.getViewRootImpl(), true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper run for ms milliseconds of the app's clock. */
    public static void hold(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
