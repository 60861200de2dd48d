/*
 * A step that starts in state 1 and moves to state 2 when advanced.
 */
package app.anim.step;

public class BaseStep implements Step {

    public int state = 1;

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int advance() {
        state = 2;
        return 2;
    }

    @Override
    public final void reset() {
    }
}
