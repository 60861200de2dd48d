/*
 * Contract for a queued animation step: report state, advance, reset.
 */
package app.anim.step;

public interface Step {
    int getState();
    int advance();
    void reset();
}
