package adapters;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tabs.TabItem;

/**
 * A pager adapter with one TabItem per page, for a TabStrip. Subclasses fill tabs in initTabs,
 * which the constructor calls; the page count is the number of tabs.
 */
public abstract class TabPagerAdapter extends FragmentPagerAdapter {
    public final WeakReference<Context> contextRef;
    public final ArrayList<TabItem> tabs = new ArrayList<>();

    public TabPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        contextRef = new WeakReference<>(context);
        initTabs();
    }

    public abstract void initTabs();

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
