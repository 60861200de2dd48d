/*
 * Static pass-throughs that apply line spacing and text direction to a StaticLayout.Builder,
 * keeping builder configuration calls behind one small helper class.
 */
package app.audio;

import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;

public final class TextLayoutCompat {
    public static void setLineSpacingCompat(StaticLayout.Builder builder, float spacingAdd, float spacingMultiplier) {
        builder.setLineSpacing(spacingAdd, spacingMultiplier);
    }

    public static void setTextDirectionCompat(StaticLayout.Builder builder, TextDirectionHeuristic textDirectionHeuristic) {
        builder.setTextDirection(textDirectionHeuristic);
    }
}
