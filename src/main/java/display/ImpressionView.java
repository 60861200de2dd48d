package display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ContextThemeWrapper;

import media.Track;
import reelistic.mod.R;
import ui.ViewUtils;

/**
 * A share card drawn into a bitmap in the impression theme. Sizes follow a 1200 px wide
 * reference card.
 */
public abstract class ImpressionView {
    public final ContextThemeWrapper host;
    public final int viewWidth;
    public final int viewHeight;
    public double textScale;
    public double spacingUnit;
    public double padding;
    /** The heading the user typed; empty or null shows getTitle(). */
    public String displayTitle;

    public ImpressionView(ContextThemeWrapper host, int width, int height) {
        this.host = host;
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public abstract void draw(Context context, Canvas canvas);

    public abstract String getTitle();

    /**
     * Sets up the paints; subclasses adjust them after calling this.
     */
    public void prepare(Context context) {
        initPaints(context);
    }

    public void initPaints(Context context) {
        textScale = viewWidth / 1200.0;
        spacingUnit = 8.0 * textScale;
        padding = 40.0 * textScale;
    }

    public int getPreferredHeight() {
        return viewHeight;
    }

    public String getDisplayTitle() {
        return displayTitle == null || displayTitle.isEmpty() ? getTitle() : displayTitle;
    }

    public String getStringResource(int id) {
        return host.getString(id);
    }

    public void reset() {
    }

    /**
     * The suggested share text: the card's own heading and the title of the track it shows.
     */
    public String asString() {
        Track track = getTrack();
        return track == null ? getTitle() : getTitle() + ": " + track.title;
    }

    public Track getTrack() {
        return null;
    }

    /**
     * Draws the card on the impression theme's background into a new viewWidth x viewHeight bitmap.
     */
    public Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        prepare(host);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(ViewUtils.getThemeColor(R.attr.attrColorBackground, host.getTheme()));
        draw(host, canvas);
        return bitmap;
    }
}
