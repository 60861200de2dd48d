package app.vertical;

import android.graphics.Canvas;

import app.vumeter.VuMeterRenderer;

/**
 * Standing meter: two dials one above the other, or two LED columns side by side.
 */
public final class VerticalRenderer extends VuMeterRenderer {
    @Override
    public void drawChannel(Canvas canvas, int channel, float level, boolean enabled) {
        if (isAnalog()) {
            rect.set(0, channel * height / 2f, width, (channel + 1) * height / 2f);
            drawDial(canvas, rect, level, enabled);
        } else {
            rect.set(channel * width / 2f, 0, (channel + 1) * width / 2f, height);
            drawLeds(canvas, rect, level, true);
        }
    }
}
