package androidx.appcompat.widget;

import app.visualizer.WaveformCaptureListener;

/**
 * Posted task of the app: kind 2 redraws the VU meter of a WaveformCaptureListener.
 */
public final class h2_2 implements Runnable {
    public final int kind;
    public final Object target;

    public h2_2(int kind, Object target) {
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
