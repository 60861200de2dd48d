/*
 * Holds the player fragment and the reel factory that shareSong also gives to the share dialog,
 * for that dialog's share actions.
 */
package app.player;

import app.dialog.ShareDialog;
import reel.render.ReelFactory;

public final class PlayerShareActionListener implements ShareDialog.ShareActionListener {


    public final BasePlayerFragment fragment;
    public final ReelFactory reelFactory;


    public PlayerShareActionListener(PlaybackMenuFragment fragment, ReelFactory reelFactory) {

        this.fragment = fragment;
        this.reelFactory = reelFactory;
    }
}
