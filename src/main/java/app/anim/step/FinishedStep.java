/*
 * Reading its state stores and returns 3, whatever advance set.
 */
package app.anim.step;

public final class FinishedStep extends BaseStep {

    @Override
    public final int getState() {
        state = 3;
        return 3;
    }
}
