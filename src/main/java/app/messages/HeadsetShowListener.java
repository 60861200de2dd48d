package app.messages;

import android.view.View;
import android.view.animation.Animation;

/**
 * Fade-in of the headset banner: shows the banner, then starts its fade-out after a short hold.
 */
public final class HeadsetShowListener implements Animation.AnimationListener {
    public final View body;
    public final Animation fadeOut;

    public HeadsetShowListener(View body, Animation fadeOut) {
        this.body = body;
        this.fadeOut = fadeOut;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        body.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fadeOut.setStartOffset(1500);
        body.startAnimation(fadeOut);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
