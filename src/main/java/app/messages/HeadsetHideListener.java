/*
 * Listener for the headset banner's fade-out: the banner stays visible while it fades and is only
 * hidden once the animation ends.
 */
package app.messages;

import android.view.View;
import android.view.animation.Animation;

/**
 * Fade-out of the headset banner: hides the banner when it ends.
 */
public final class HeadsetHideListener implements Animation.AnimationListener {
    public final View body;

    public HeadsetHideListener(View body) {
        this.body = body;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE also gives the banner's space back to the layout.
        body.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
