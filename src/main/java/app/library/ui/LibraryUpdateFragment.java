/*
 * Mirrors the state of the shared UpdateManager in two views: a progress indicator shown while an
 * update is Running or Prepared, and a done indicator shown briefly after it reaches Done.
 * bindViews binds the selectable list views first, then registers this fragment as an update
 * listener and applies the current state; onDestroy unregisters it before the base teardown. Each
 * state change goes through setUpdateState, which shows the done view, schedules a fade after
 * three seconds, and lets FadeEndListener hide the view when the fade ends.
 */
package app.library.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

import app.core.ComponentRegistry;
import logging.ErrorLogger;
import reelistic.mod.R;
import update.UpdateListener;
import update.UpdateManager;
import update.UpdateState;

/**
 * Base library fragment that observes the state of the {UpdateManager}.
 */

public abstract class LibraryUpdateFragment extends SelectableListFragment implements UpdateListener {

    public View progressView;
    public View doneView;

    public AlphaAnimation fadeAnimation;

    @Override
    public abstract void setActive(boolean scrollToSelection);

    /**
     * Assigns views.
     */

    @Override
    public final void bindViews(View sourceView) {

        super.bindViews(sourceView);

        try {

            this.progressView = sourceView.findViewById(R.id.library_update_process);
            this.doneView = sourceView.findViewById(R.id.library_update_done);

            UpdateManager manager = ComponentRegistry.getInstance(UpdateManager.class);

            if (manager != null) {
                // Registers for state changes. onDestroy removes the listener.
                manager.getListeners().add(this);
                // Reflects the manager's state at bind time; the done view always starts hidden
                // here, even when the manager is already Done.
                this.setUpdateState((manager.getState() == UpdateState.Running) || (manager.getState() == UpdateState.Prepared), false);
            } else {
                this.setUpdateState(false, false);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    @Override
    public final void onUpdateStateChanged(UpdateState state) {

        try {

            if ((state == UpdateState.Running) || (state == UpdateState.Prepared)) {
                this.setUpdateState(true, false);
            } else if (state == UpdateState.Done) {
                // Done first calls setActive(true), then hides progress and shows the done
                // indicator.
                this.setActive(true);
                this.setUpdateState(false, true);
            } else {
                // Any other state hides both indicators.
                this.setUpdateState(false, false);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public final void setUpdateState(boolean processVisible, boolean doneVisible) {
        try {

            int animationTime = 500;

            if (this.progressView != null) {
                this.progressView.setVisibility(processVisible ? View.VISIBLE : View.GONE);
            }

            if (this.doneView != null) {

                // The fade is built once and reused on later calls, with a FadeEndListener that
                // hides the view when the fade ends.
                if (this.fadeAnimation == null) {
                    this.fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
                    this.fadeAnimation.setDuration(animationTime);
                    this.fadeAnimation.setAnimationListener(new FadeEndListener(this));
                }

                this.doneView.setVisibility(doneVisible ? View.VISIBLE : View.GONE);

                // Timing example: the done view stays fully visible for 3000 ms, then fades over
                // 500 ms, so it is gone about 3.5 s after Done.
                if (doneVisible) {

                    // Make the view disappear again after some time.
                    this.doneView.postDelayed(new Runnable() {

                        @Override
                        public final void run() {
                            try {
                                LibraryUpdateFragment.this.doneView.startAnimation(LibraryUpdateFragment.this.fadeAnimation);
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }

                    }, 3000);

                }

            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            UpdateManager manager = ComponentRegistry.getInstance(UpdateManager.class);
            if (manager != null) {
                // Removed before super.onDestroy so later state changes no longer reach this
                // fragment's views.
                manager.getListeners().remove(this);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        super.onDestroy();
    }

}
