/*
 * Builds one pager page per template, wrapping an ImageView in an Impression. The preview is drawn
 * at creation and redrawn whenever the page's status is set to 2, with generator making a 1200 x
 * 630 card that carries the impression's text. Each page stays in impressions from instantiateItem
 * until destroyItem, and the page view itself is the object the pager keys on.
 */
package pagers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import app.mode.ShapeType;
import display.ImpressionView;
import factory.ImpressionViewFactory;
import impressions.Impression;
import logging.ErrorLogger;

/**
 * One page per share-card template: the card rendered at 1200 x 630 with the page's text.
 */
public class ImpressionPagerAdapter extends PagerAdapter {
    public final Context context;
    public final ImpressionViewFactory generator;
    public final ArrayList<ShapeType> templates;
    public final ArrayList<Impression> impressions = new ArrayList<>();

    public ImpressionPagerAdapter(Context context, ImpressionViewFactory generator, ArrayList<ShapeType> templates) {
        this.context = context;
        this.generator = generator;
        this.templates = templates;
    }

    @Override
    public int getCount() {
        // A null template list gives zero pages, so instantiateItem, which reads templates
        // unchecked, is not called.
        return templates == null ? 0 : templates.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ShapeType type = templates.get(position);
        final ImageView preview = new ImageView(context);
        preview.setAdjustViewBounds(true);
        Impression impression = new Impression(context) {
            @Override
            public void setStatus(byte status) {
                super.setStatus(status);
                // Only status 2 redraws; other statuses just reach the superclass.
                if (status == 2) render(this, preview, type);
            }
        };
        impression.addView(preview);
        // The first draw runs before the page is attached, using the text the new Impression
        // starts with.
        render(impression, preview, type);
        impressions.add(impression);
        container.addView(impression);
        return impression;
    }

    /** Draws the template's card with the impression's text into the preview. */
    public void render(Impression impression, ImageView preview, ShapeType type) {
        try {
            ImpressionView card = generator.createReelView(context, type, 1200, 630);
            // A null card leaves the preview as it was.
            if (card == null) return;
            card.displayTitle = impression.value;
            preview.setImageBitmap(card.render());
        } catch (Exception e) {
            // Rendering errors are logged, not rethrown, so one bad card does not break the pager.
            ErrorLogger.log(e);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        impressions.remove(object);
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the added view itself.
        return view == object;
    }
}
