package app.player;

import app.dialog.ShareDialog;
import reel.render.ReelFactory;

/**
 * Keeps the fragment and the ReelFactory that the share dialog was built with.
 */
public final class ShareDismissListener implements ShareDialog.ShareActionListener {


    public final BasePlayerFragment fragment;
    public final ReelFactory reelFactory;


    public ShareDismissListener(PlaybackMenuFragment fragment, ReelFactory reelFactory) {

        this.fragment = fragment;
        this.reelFactory = reelFactory;
    }
}
