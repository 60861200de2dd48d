/*
 * Adds an audio-route notice to the player. findViews extends the base lookups with a hidden
 * overlay and builds a 350 ms fade-in whose show listener receives a 500 ms fade-out, and
 * setPlaybackListener sets the overlay icon for the event and starts the fade-in. The overlay and
 * fadeInAnimation are set together, so both stay null when the layout has no headset_event_body.
 */
package app.player;

import android.content.res.Resources;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import logging.ErrorLogger;
import app.messages.HeadsetHideListener;
import app.messages.HeadsetShowListener;
import app.messages.MessageResolver;
import app.events.AudioRouteEvent;
import ui.ViewUtils;
import reelistic.mod.R;

public abstract class HeadsetPlayerFragment extends SeekButtonsFragment {


    public View headsetEventBody;
    public AlphaAnimation fadeInAnimation;


    @Override
    public void findViews() {

        // Base lookups run first so rootView and the shared controls are set before the overlay is
        // added.
        super.findViews();


        try {

            headsetEventBody = rootView.findViewById(R.id.headset_event_body);

            if (headsetEventBody != null) {

                headsetEventBody.bringToFront();
                // Starts hidden and in front of the other player views.
                headsetEventBody.setVisibility(View.GONE);


                // Create the animation objects.
                //----------------------------------------------------------------------------------------------------
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(500L);
                fadeOut.setAnimationListener(new HeadsetHideListener(headsetEventBody));


                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(350L);
                fadeIn.setAnimationListener(new HeadsetShowListener(headsetEventBody, fadeOut));

                fadeInAnimation = fadeIn;
            }
        }

        catch (Exception ex) {

            ErrorLogger.log(ex);
        }

    } // End findViews() ---------------------------------------------------------------------------------------------------------------------




    @Override
    public void setPlaybackListener(AudioRouteEvent headsetEvent) {

        try {

            ImageView image = rootView.findViewById(R.id.headset_event_icon);

            if (image != null) {

                Resources.Theme theme = requireActivity().getTheme();

                // The event maps to a theme attribute, which is resolved against the activity
                // theme to get the drawable resource.
                int resourceId = MessageResolver.getIconAttr(headsetEvent);
                resourceId = ViewUtils.getThemeResourceId(resourceId, theme);

                image.setImageResource(resourceId);
            }


            if (headsetEventBody != null) {

                // Starts the fade-in for each event; the fade-out goes through the listener chain
                // built in findViews.
                headsetEventBody.startAnimation(fadeInAnimation);
            }
        }

        catch (Exception ex) {

            ErrorLogger.log(ex);
        }

    } // End setPlaybackListener(AudioRouteEvent) -----------------------------------------------------------------------------------------------------
}
