/*
 * A fragment state pager adapter that tracks, by position, which fragments are currently attached
 * in pageViews. instantiateItem stores each fragment the superclass returns, and destroyItem drops
 * it before the superclass removes it. Subclasses supply the pages. A shared static registry holds
 * PlaylistItem listeners.
 */
package app.pager;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.callback.PlaylistItem;
import app.listeners.ListenerList;

public abstract class PlayerPagerAdapter extends FragmentStatePagerAdapter {
    public static final ItemRegistry REGISTRY = new ItemRegistry();
    public final SparseArray<Fragment> pageViews = new SparseArray<>();

    public static final class ItemRegistry extends ListenerList<PlaylistItem> {
    }

    public PlayerPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
        this.pageViews.remove(position);
        super.destroyItem(viewGroup, position, object);
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(viewGroup, position);
        this.pageViews.put(position, fragment);
        return fragment;
    }

    /**
     * The body is empty, so fragment state saved by the superclass is never restored into this
     * adapter.
     */
    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }
}
