/*
 * Feeds a ViewPager with one ImageView page per entry of apps. instantiateItem builds the page,
 * adds it to the container and returns the view itself as the page key. That is why
 * isViewFromObject compares by identity and destroyItem casts the key back to View to remove it.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import app.core.ComponentRegistry;
import app.core.LinkOpener;
import app.util.NamedCount;

/**
 * One page per promoted app: its artwork (count = drawable); a tap opens the app's store page
 * (name = package).
 */
public class PromoPagerAdapter extends PagerAdapter {
    public final Context context;
    public final List<NamedCount> apps;
    public Listener callback;

    /** Holder of the dialog the pages belong to. */
    public interface Listener {
    }

    public PromoPagerAdapter(Context context, List<NamedCount> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // app is final, so each page's click listener keeps the entry of its own page.
        final NamedCount app = apps.get(position);
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.setImageResource(app.count);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The LinkOpener is looked up when the page is tapped; if none is registered, the
                // tap does nothing.
                LinkOpener opener = ComponentRegistry.getInstance(LinkOpener.class);
                if (opener != null) opener.openStorePage(v.getContext(), app.name);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
