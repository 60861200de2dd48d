package deck;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.UUID;

import org.junit.Test;

import app.core.IdentifiedReference;
import app.settings.Settings;
import com.google.android.gms.internal.ads.ah;
import com.syterel.views.Views.Containers.ManagedViewPager;
import settings.SettingsFragment;
import slot.render.ReelLayer;

/** A tap on a reel opens the settings hub on its Reels tab. */
public class DeckTapTest extends DeckHarness {
    @Test public void tapOnAReelSelectsTheReelsTab() {
        Settings.preferences = activity.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
        SettingsFragment hub = new SettingsFragment();
        hub.viewPager = new ManagedViewPager(activity, null);
        hub.viewPager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 4; }
            @Override public boolean isViewFromObject(View view, Object object) { return false; }
            @Override public Object instantiateItem(ViewGroup container, int position) { return position; }
            @Override public void destroyItem(ViewGroup container, int position, Object object) { }
        });
        ah.q = new ArrayList<>();
        ah.q.add(new IdentifiedReference<>(UUID.randomUUID(), hub));

        show(1);
        ReelLayer reels = (ReelLayer) view.renderingPipeline.layers[2];
        view.onTouchEvent(tap(new Point(reels.rightReelCenter.x, reels.rightReelCenter.y + reels.reelSize / 3)));
        // In the default page order the Reels tab is the second one.
        assertEquals(1, hub.viewPager.getCurrentItem());
    }
}
