package ui.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import shape.SheetShapeDrawable;

/**
 * Copies each animated value into the sheet drawable's progress.
 */
public final class BottomSheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior sheetBehavior;

    public BottomSheetAnimatorListener(BottomSheetBehavior sheet) {
        this.sheetBehavior = sheet;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float v = (float)animator.getAnimatedValue();
        SheetShapeDrawable drawable = this.sheetBehavior.i;
        // If the behavior holds no drawable, updates are ignored.
        if (drawable != null) {
            SheetShapeDrawable.ShapeState state = drawable.shapeState;
            // An unchanged value skips the redraw. dirty is set before invalidateSelf.
            if (state.progress != v) {
                state.progress = v;
                drawable.dirty = true;
                drawable.invalidateSelf();
            }
        }

    }
}
