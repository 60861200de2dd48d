package app.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import reelistic.mod.R;

public final class PlayerFrameTransformer implements ViewPager.PageTransformer {
    public int playerFrameId = -1;

    /**
     * The constructor always replaces the -1 initial value.
     */
    public PlayerFrameTransformer() {
        this.playerFrameId = R.id.flPlayer;
    }

    /**
     * The player frame moves at half the page speed, so the deck slides out more slowly than the
     * page around it.
     */
    @Override
    public final void transformPage(View page, float position) {
        View frame = page.findViewById(playerFrameId);
        if (frame != null) frame.setTranslationX(-position * page.getWidth() / 2f);
    }
}
