package app.visualizer;

/**
 * Posted task of the app: kind 2 redraws the VU meter of a WaveformCaptureListener.
 */
public final class MeterRedraw implements Runnable {
    public final int kind;
    public final Object target;

    public MeterRedraw(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 2) {
            ((WaveformCaptureListener) target).view.invalidate();
        }
    }
}
