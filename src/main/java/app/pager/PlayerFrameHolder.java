package app.pager;

import androidx.viewpager.widget.ViewPager;

import reelistic.mod.R;

public final class PlayerFrameHolder implements ViewPager.i_2 {
    public int playerFrameId = -1;

    /**
     * The constructor always replaces the -1 initial value.
     */
    public PlayerFrameHolder() {
        this.playerFrameId = R.id.flPlayer;
    }
}
