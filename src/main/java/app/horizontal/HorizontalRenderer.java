package app.horizontal;

import android.graphics.Canvas;

import app.vumeter.VuMeterRenderer;

/**
 * Lying meter: two dials side by side, or two LED rows one above the other.
 */
public final class HorizontalRenderer extends VuMeterRenderer {
    @Override
    public void drawChannel(Canvas canvas, int channel, float level, boolean enabled) {
        if (isAnalog()) {
            rect.set(channel * width / 2f, 0, (channel + 1) * width / 2f, height);
            drawDial(canvas, rect, level, enabled);
        } else {
            rect.set(0, channel * height / 2f, width, (channel + 1) * height / 2f);
            drawLeds(canvas, rect, level, false);
        }
    }
}
