/*
 * Holds the static reel catalogue, screen geometry helpers and the view factory that picks a reel
 * view for a shape type. createReelList builds a new list of ReelInfo descriptors on every call,
 * and filterReelsByType returns clones of the entries with a matching stage, so callers get their
 * own objects. The geometry helpers convert dp to pixels and read the display size to give an
 * orientation code or an aspect ratio. createReelView reads the impression theme from preferences
 * on its first call, caches it in static Settings fields, wraps the given context with it, and
 * builds one of three view classes from the shape's ordinal. Every view it builds starts from
 * PlaybackService.currentTrack as it is at the moment of the call.
 */
package reel.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;

import app.core.PlaylistManager;
import app.mode.ShapeType;
import app.model2.ReelInfo;
import app.settings.Settings;

import app.util.PlayerMath;

import app.callback.Resettable;

import factory.ImpressionViewFactory;

import java.util.ArrayList;
import java.util.Iterator;

import app.playback.PlaybackService;

import reelistic.mod.R;

import android.view.ContextThemeWrapper;

import display.ImpressionView;

public final class ReelFactory implements ImpressionViewFactory, Resettable {

    /**
     * The factory keeps no instance state, so there is nothing to reset.
     */
    @Override
    public void reset() {
    }

    /**
     * Scales by the display density and adds 0.5 before the truncating int cast, which rounds
     * non-negative results to the nearest pixel. For example, 10 dp at density 1.5 gives 15.0 +
     * 0.5 = 15.5, which becomes 15. At density 2.625, 3 dp gives 7.875 + 0.5 = 8.375, which
     * becomes 8.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Builds 21 entries in a fixed order. The third constructor argument is 3 for the first nine
     * entries and 2 for the remaining twelve. A fresh list and fresh objects are made on each
     * call, so a caller may modify the result without affecting later calls.
     */
    public static ArrayList createReelList() {
        ArrayList arrayList = new ArrayList();
        // Each idN local always holds the next unused id. Every entry is built with the previous
        // counter before the counter moves on, so the ids run from 0 to 20 and each id equals the
        // entry's list index. A new entry inserted in the middle must keep this chain, or the
        // later ids shift or repeat.
        byte id1 = (byte) 1;
        ReelInfo reel = new ReelInfo((byte) 0, R.string.parts_reels_10_ampex_456, 3, R.string.country_usa, 1);
        reel.preview = R.drawable.reel_10_ampex_456_preview;
        // Several entries reuse a shared generic foreground drawable and supply only their own
        // mask, label and shadow images.
        reel.setImages(R.drawable.reel_10_generic_foreground_medium, R.drawable.reel_10_ampex_456_mask, R.drawable.reel_10_ampex_456_label, R.drawable.reel_10_ampex_456_shadow);
        arrayList.add(reel);
        byte id2 = (byte) (id1 + 1);
        ReelInfo reel2 = new ReelInfo(id1, R.string.parts_reels_10_3m_806, 3, R.string.country_usa, 3);
        reel2.preview = R.drawable.reel_10_3m_806_preview;
        reel2.setImages(R.drawable.reel_10_generic_foreground_soft, R.drawable.reel_10_3m_806_mask, R.drawable.reel_10_3m_806_label, R.drawable.reel_10_3m_806_shadow);
        arrayList.add(reel2);
        byte id3 = (byte) (id2 + 1);
        ReelInfo reel3 = new ReelInfo(id2, R.string.parts_reels_10_pioneer_pr101, 3, R.string.country_japan, 2);
        reel3.preview = R.drawable.reel_10_pioneer_pr101_preview;
        reel3.setImages(R.drawable.reel_10_generic_foreground_soft, R.drawable.reel_10_pioneer_pr101_mask, R.drawable.reel_10_pioneer_pr101_label, R.drawable.reel_10_pioneer_pr101_shadow);
        arrayList.add(reel3);
        byte id4 = (byte) (id3 + 1);
        ReelInfo reel4 = new ReelInfo(id3, R.string.parts_reels_10_3m_996, 3, R.string.country_usa, 2);
        reel4.preview = R.drawable.reel_10_3m_996_preview;
        reel4.setImages(R.drawable.reel_10_generic_foreground_gold, R.drawable.reel_10_3m_996_mask, R.drawable.reel_10_3m_996_label, R.drawable.reel_10_3m_996_shadow);
        arrayList.add(reel4);
        byte id5 = (byte) (id4 + 1);
        ReelInfo reel5 = new ReelInfo(id4, R.string.parts_reels_10_studer_a810, 3, R.string.country_switzerland, 2);
        reel5.preview = R.drawable.reel_10_studer_a810_preview;
        reel5.setImages(R.drawable.reel_10_studer_a810_foreground, R.drawable.reel_10_studer_a810_mask, R.drawable.reel_10_studer_a810_label, R.drawable.reel_10_studer_a810_shadow);
        arrayList.add(reel5);
        byte id6 = (byte) (id5 + 1);
        ReelInfo reel6 = new ReelInfo(id5, R.string.parts_reels_10_basf_lh_pro, 3, R.string.country_germany, 1);
        reel6.preview = R.drawable.reel_10_basf_lh_pro_preview;
        reel6.setImages(R.drawable.reel_10_generic_foreground_soft, R.drawable.reel_10_basf_lh_pro_mask, R.drawable.reel_10_basf_lh_pro_label, R.drawable.reel_10_basf_lh_pro_shadow);
        // The background is assigned on only a few entries. The others keep whatever the ReelInfo
        // constructor leaves in that field.
        reel6.background = R.drawable.reel_10_basf_lh_pro_background;
        arrayList.add(reel6);
        byte id7 = (byte) (id6 + 1);
        ReelInfo reel7 = new ReelInfo(id6, R.string.parts_reels_10_agfa_pem468, 3, R.string.country_germany, 1);
        reel7.preview = R.drawable.reel_10_agfa_pem468_preview;
        reel7.setImages(R.drawable.reel_10_generic_foreground_soft, R.drawable.reel_10_agfa_pem468_mask, R.drawable.reel_10_agfa_pem468_label, R.drawable.reel_10_agfa_pem468_shadow);
        // This entry reuses the background drawable of the previous entry rather than one of its
        // own.
        reel7.background = R.drawable.reel_10_basf_lh_pro_background;
        arrayList.add(reel7);
        byte id8 = (byte) (id7 + 1);
        ReelInfo reel8 = new ReelInfo(id7, R.string.parts_reels_10_scotch_207, 3, R.string.country_usa, 2);
        reel8.preview = R.drawable.reel_10_scotch_207_preview;
        reel8.setImages(R.drawable.reel_10_generic_foreground_soft, R.drawable.reel_10_scotch_207_mask, R.drawable.reel_10_scotch_207_label, R.drawable.reel_10_scotch_207_shadow);
        arrayList.add(reel8);
        byte id9 = (byte) (id8 + 1);
        ReelInfo reel9 = new ReelInfo(id8, R.string.parts_reels_10_maxell_ud35, 3, R.string.country_japan, 3);
        reel9.preview = R.drawable.reel_10_maxell_ud_35_preview;
        reel9.setImages(R.drawable.reel_10_maxell_ud_35_foreground, R.drawable.reel_10_maxell_ud_35_mask, R.drawable.reel_10_maxell_ud_35_label, R.drawable.reel_10_maxell_ud_35_shadow);
        reel9.background = R.drawable.reel_10_maxell_ud_35_background;
        arrayList.add(reel9);
        byte id10 = (byte) (id9 + 1);
        ReelInfo reel10 = new ReelInfo(id9, R.string.parts_reels_7_scotch_141, 2, R.string.country_usa, 1);
        reel10.preview = R.drawable.reel_7_scotch_141_preview;
        reel10.setImages(R.drawable.reel_7_scotch_141_foreground, R.drawable.reel_7_scotch_141_mask, R.drawable.reel_7_scotch_141_label, R.drawable.reel_7_scotch_141_shadow);
        // For this entry and the next two, the background reuses the entry's own foreground and
        // mask drawables, with the mirrored and masked flags both set to true.
        reel10.background = R.drawable.reel_7_scotch_141_foreground;
        reel10.backgroundMask = R.drawable.reel_7_scotch_141_mask;
        reel10.backgroundMirrored = true;
        reel10.backgroundMasked = true;
        arrayList.add(reel10);
        byte id11 = (byte) (id10 + 1);
        ReelInfo reel11 = new ReelInfo(id10, R.string.parts_reels_7_maxell_pr7, 2, R.string.country_japan, 1);
        reel11.preview = R.drawable.reel_7_maxell_pr7_preview;
        reel11.setImages(R.drawable.reel_7_maxell_pr7_foreground, R.drawable.reel_7_maxell_pr7_mask, R.drawable.reel_7_maxell_pr7_label, R.drawable.reel_7_maxell_pr7_shadow);
        reel11.background = R.drawable.reel_7_maxell_pr7_foreground;
        reel11.backgroundMask = R.drawable.reel_7_maxell_pr7_mask;
        reel11.backgroundMirrored = true;
        reel11.backgroundMasked = true;
        arrayList.add(reel11);
        byte id12 = (byte) (id11 + 1);
        ReelInfo reel12 = new ReelInfo(id11, R.string.parts_reels_7_basf_dp26, 2, R.string.country_germany, 1);
        reel12.preview = R.drawable.reel_7_basf_dp26_preview;
        reel12.setImages(R.drawable.reel_7_basf_dp26_foreground, R.drawable.reel_7_basf_dp26_mask, R.drawable.reel_7_basf_dp26_label, R.drawable.reel_7_basf_dp26_shadow);
        reel12.background = R.drawable.reel_7_basf_dp26_foreground;
        reel12.backgroundMask = R.drawable.reel_7_basf_dp26_mask;
        reel12.backgroundMirrored = true;
        reel12.backgroundMasked = true;
        arrayList.add(reel12);
        byte id13 = (byte) (id12 + 1);
        ReelInfo reel13 = new ReelInfo(id12, R.string.parts_reels_7_akai_atr7m, 2, R.string.country_japan, 1);
        reel13.preview = R.drawable.reel_7_akai_atr7m_preview;
        reel13.setImages(R.drawable.reel_7_akai_atr7m_foreground, R.drawable.reel_7_akai_atr7m_mask, R.drawable.reel_7_akai_atr7m_label, R.drawable.reel_7_akai_atr7m_shadow);
        arrayList.add(reel13);
        byte id14 = (byte) (id13 + 1);
        ReelInfo reel14 = new ReelInfo(id13, R.string.parts_reels_7_akai_r77mp, 2, R.string.country_japan, 1);
        reel14.preview = R.drawable.reel_7_akai_r77mp_preview;
        reel14.setImages(R.drawable.reel_7_akai_r77mp_foreground, R.drawable.reel_7_akai_r77mp_mask, R.drawable.reel_7_akai_r77mp_label, R.drawable.reel_7_akai_r77mp_shadow);
        arrayList.add(reel14);
        byte id15 = (byte) (id14 + 1);
        ReelInfo reel15 = new ReelInfo(id14, R.string.parts_reels_7_sony_r7mb, 2, R.string.country_japan, 3);
        reel15.preview = R.drawable.reel_7_sony_r7mb_preview;
        reel15.setImages(R.drawable.reel_7_sony_r7mb_foreground, R.drawable.reel_7_sony_r7mb_mask, R.drawable.reel_7_sony_r7mb_label, R.drawable.reel_7_sony_r7mb_shadow);
        arrayList.add(reel15);
        byte id16 = (byte) (id15 + 1);
        ReelInfo reel16 = new ReelInfo(id15, R.string.parts_reels_7_scotch_rb147m, 2, R.string.country_usa, 1);
        reel16.preview = R.drawable.reel_7_scotch_rb7m_preview;
        reel16.setImages(R.drawable.reel_7_scotch_rb7m_foreground, R.drawable.reel_7_scotch_rb7m_mask, R.drawable.reel_7_scotch_rb7m_label, R.drawable.reel_7_scotch_rb7m_shadow);
        arrayList.add(reel16);
        byte id17 = (byte) (id16 + 1);
        ReelInfo reel17 = new ReelInfo(id16, R.string.parts_reels_uher_mt, 2, R.string.country_germany, 2);
        reel17.preview = R.drawable.reel_7_uher_mt_preview;
        // This entry sits in the group whose third argument is 2, yet it takes the shared reel_10
        // soft foreground. The last entry does the same.
        reel17.setImages(R.drawable.reel_10_generic_foreground_soft, R.drawable.reel_7_uher_mt_mask, R.drawable.reel_7_uher_mt_label, R.drawable.reel_7_uher_mt_shadow);
        arrayList.add(reel17);
        byte id18 = (byte) (id17 + 1);
        ReelInfo reel18 = new ReelInfo(id17, R.string.parts_reels_7_tdk_gx35, 2, R.string.country_japan, 1);
        reel18.preview = R.drawable.reel_7_tdk_gx35_preview;
        reel18.setImages(R.drawable.reel_7_tdk_gx35_foreground, R.drawable.reel_7_tdk_gx35_mask, R.drawable.reel_7_tdk_gx35_label, R.drawable.reel_7_tdk_gx35_shadow);
        arrayList.add(reel18);
        byte id19 = (byte) (id18 + 1);
        ReelInfo reel19 = new ReelInfo(id18, R.string.parts_reels_7_maxell_mr7, 2, R.string.country_japan, 1);
        reel19.preview = R.drawable.reel_7_maxell_mr7_preview;
        reel19.setImages(R.drawable.reel_7_maxell_mr7_foreground, R.drawable.reel_7_maxell_mr7_mask, R.drawable.reel_7_maxell_mr7_label, R.drawable.reel_7_maxell_mr7_shadow);
        reel19.background = R.drawable.reel_7_maxell_mr7_background;
        arrayList.add(reel19);
        // There is no id20 local; the final entry computes its id inline instead.
        ReelInfo reel20 = new ReelInfo(id19, R.string.parts_reels_7_tdk_ar7hm, 2, R.string.country_japan, 2);
        reel20.preview = R.drawable.reel_7_tdk_ar7hm_preview;
        reel20.setImages(R.drawable.reel_7_tdk_ar7hm_foreground, R.drawable.reel_7_tdk_ar7hm_mask, R.drawable.reel_7_tdk_ar7hm_label, R.drawable.reel_7_tdk_ar7hm_shadow);
        // Only this entry overrides the hub size (its large 98.8 mm hub) and recomputes the full
        // pack size; every other entry keeps the constructor's values.
        int packSize = PlayerMath.fullPackSize(2);
        // The pack size comes only from the literal 2, which matches this entry's third
        // constructor argument. The call cannot see reel20, so it does not depend on the hubSize
        // set here, and the order of these two assignments does not matter.
        reel20.hubSize = 988;
        reel20.fullPackSize = packSize;
        arrayList.add(reel20);
        // The id is 19 + 1 = 20, continuing the index-equals-id sequence. With 21 entries, every
        // id fits well inside the byte range, which tops out at 127.
        ReelInfo reel21 = new ReelInfo((byte) (id19 + 1), R.string.parts_reels_uher_no2, 2, R.string.country_germany, 2);
        reel21.preview = R.drawable.reel_7_uher_no2_preview;
        reel21.setImages(R.drawable.reel_10_generic_foreground_soft, R.drawable.reel_7_uher_no2_mask, R.drawable.reel_7_uher_no2_label, R.drawable.reel_7_uher_no2_shadow);
        arrayList.add(reel21);
        return arrayList;
    }

    /**
     * Uses the default display of the activity's window manager, so the result follows the current
     * rotation reported by getSize.
     */
    public static int getActivityOrientation(Activity activity) {
        return getDisplayOrientation(activity.getWindowManager().getDefaultDisplay());
    }

    public static int getDisplayOrientation(Display display) {
        Point point = new Point();
        display.getSize(point);
        // Returns 1 only when the width is strictly less than the height; otherwise it returns 2.
        // For example, 1080x2400 gives 1, 2400x1080 gives 2, and a square 1000x1000 also gives 2.
        return point.x < point.y ? 1 : 2;
    }

    public static float getDisplayAspectRatio(Display display) {
        Point point = new Point();
        display.getSize(point);
        // Divides the longer side by the shorter one, so the result is at least 1 and the same in
        // either rotation. For example, 1080x2400 and 2400x1080 both give 2400 / 1080 ≈ 2.222. In
        // float division, a zero side gives Infinity, or NaN when both sides are zero.
        return (float) Math.max(point.x, point.y) / Math.min(point.x, point.y);
    }

    /**
     * Returns clone() of each entry whose type equals the argument, keeping input order; empty
     * when none match. Every element must be an ReelInfo or the cast throws.
     */
    public static ArrayList filterReelsByType(ArrayList reels, int type) {
        ArrayList filtered = new ArrayList();
        Iterator it = reels.iterator();
        while (it.hasNext()) {
            ReelInfo reel = (ReelInfo) it.next();
            // The comparison reads the stage field, so only entries whose stage equals type are
            // kept.
            if (reel.stage == type) {
                filtered.add(reel.clone());
            }
        }
        return filtered;
    }

    /**
     * Returns null for any shape whose ordinal is not 0, 1 or 2, so callers must handle a missing
     * view.
     */
    public ImpressionView createReelView(Context context, ShapeType shapeType, int width, int height) {
        // The theme is read from preferences only once, defaulting to -1 when the key is absent,
        // and then cached in static Settings fields. A later change to the preference is not
        // picked up while impressionThemeLoaded stays true.
        if (!Settings.impressionThemeLoaded) {
            Settings.impressionTheme = Settings.preferences.getInt("ImpressionTheme", -1);
            Settings.impressionThemeLoaded = true;
        }
        // Each view gets its own wrapper around the caller's context, themed with the cached theme
        // id.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, Settings.impressionTheme);
        // The branches map ordinal 0 to SimpleReelView, 1 to DualReelView and 2 to MaskedReelView.
        // Reordering the ShapeType constants therefore changes which view each shape produces.
        int ordinal = shapeType.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    return null;
                }
                // Only the masked view receives PlaylistManager.playlist. All three views read the
                // current track at creation time.
                return new MaskedReelView(contextThemeWrapper, width, height, PlaylistManager.playlist, PlaybackService.currentTrack);
            }
            return new DualReelView(contextThemeWrapper, width, height, PlaybackService.currentTrack);
        }
        return new SimpleReelView(contextThemeWrapper, width, height, PlaybackService.currentTrack);
    }
}
