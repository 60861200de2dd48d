/*
 * Holds the lists that make up one recorder's scene and exposes them through ReelLayout. The
 * getters return the live lists, so whatever a caller adds or removes shows up here. recorderId is
 * copied from the recorder's name when the state is built.
 */
package overlay;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.model2.RecorderInfo;
import app.reel.ReelConfig;
import deck.HitRecord;
import drawing.DrawItem;
import scene.ReelLayout;

/**
 * The scene of one recorder; ReelRenderer fills it for the recorder's name.
 */
public final class OverlayState implements ReelLayout {
    public final int recorderId;
    public final ArrayList<ReelConfig> reels = new ArrayList<>();
    public final ArrayList<DrawItem> items = new ArrayList<>();
    /**
     * Unlike reels and items, these lists are not final; getLines returns whichever list is
     * assigned at the time of the call.
     */
    public List<RectF> tapePath = new ArrayList<>();
    public List<HitRecord> hitRecords = new ArrayList<>();

    public OverlayState(RecorderInfo recorder) {
        recorderId = recorder.name;
    }

    @Override
    public List<DrawItem> getItems() {
        return items;
    }

    @Override
    public List<ReelConfig> getSlots() {
        return reels;
    }

    @Override
    public List<RectF> getLines() {
        return tapePath;
    }
}
