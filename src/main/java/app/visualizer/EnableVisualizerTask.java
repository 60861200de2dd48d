/*
 * Runnable that calls VuMeterView.startVisualizer for its view, so that the start can be posted
 * with a delay.
 */
package app.visualizer;

public final class EnableVisualizerTask implements Runnable {

    public final VuMeterView view;

    public EnableVisualizerTask(VuMeterView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        VuMeterView.startVisualizer(view);
    }
}
