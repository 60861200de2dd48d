package factory;

import android.content.Context;

import app.mode.ShapeType;
import display.ImpressionView;

/**
 * Builds the share card for a template.
 */
public interface ImpressionViewFactory {
    ImpressionView createReelView(Context context, ShapeType shapeType, int width, int height);
}
