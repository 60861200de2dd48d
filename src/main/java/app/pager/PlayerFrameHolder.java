package app.pager;

import r1.b_2;

import reelistic.mod.R;

public final class PlayerFrameHolder implements b_2.i_2 {
    public int playerFrameId = -1;

    /**
     * The constructor always replaces the -1 initial value.
     */
    public PlayerFrameHolder() {
        this.playerFrameId = R.id.flPlayer;
    }
}
