package ui.bottomsheet;

import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.List;

import insets.InsetsAnimation;
import insets.ScreenInsets;
import animation.Interpolators;

public final class SlideInsetsListener extends InsetsAnimation.AnimationCallback {
    public int maxOffset;
    public int minOffset;
    public final int[] temp;
    public final View view;

    public SlideInsetsListener(View view) {
        this.temp = new int[2];
        this.view = view;
    }

    @Override
    public final ScreenInsets onProgress(ScreenInsets insets, List<InsetsAnimation> animations) {
        for (InsetsAnimation animation : animations) {
            // Only animations whose type mask includes bit value 8 are followed.
            if ((animation.info.getTypeMask() & 8) == 0) {
                continue;
            }

            // Example: minOffset -200 and fraction 0.25 give round(0.25 × 200) − 200 = −150.
            int startOffset = this.minOffset;
            float fraction = animation.info.getFraction();
            LinearInterpolator interpolator = Interpolators.LINEAR;
            // moves from the start offset towards 0 as the animation progresses
            float currentOffset = Math.round(fraction * (0 - startOffset)) + startOffset;
            this.view.setTranslationY(currentOffset);
            // Only the first matching animation sets the translation. Insets are returned
            // unchanged.
            break;
        }
        return insets;
    }
}
