package ui.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import accessibility.ViewActionListener;

public final class BottomSheetClickListener implements ViewActionListener {
    public final BottomSheetBehavior behavior;
    public final int state;

    public BottomSheetClickListener(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public final boolean onViewAction(View view) {
        // Passes the state fixed at construction to the behavior and always reports the action
        // handled.
        this.behavior.C(this.state);
        return true;
    }
}
