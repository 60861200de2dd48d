/*
 * Animation listener attached to the fade in LibraryUpdateFragment, whose only job is to hide that
 * fragment's done view once the fade finishes.
 */
package app.library.ui;

import android.view.View;
import android.view.animation.Animation;
import logging.ErrorLogger;

/**
 * Listens for the end of library fade animation.
 */

public final class FadeEndListener implements Animation.AnimationListener {

    public final LibraryUpdateFragment fragment;

    public FadeEndListener(LibraryUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    /**
     * Hide the done view again.
     */

    @Override
    public final void onAnimationEnd(Animation animation) {
        try {
            // The fade only changes the drawn alpha, so the view is set GONE here to take it out
            // of the layout; a null doneView throws and is logged.
            this.fragment.doneView.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
