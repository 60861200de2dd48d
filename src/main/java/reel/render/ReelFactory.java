package reel.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;

import androidx.activity.p_2;
import androidx.lifecycle.j_2;

import app.core.PlaylistManager;
import app.mode.ShapeType;
import app.model2.EnvelopeState;
import app.settings.Settings;

import com.google.android.gms.internal.ads.a32;
import com.google.android.gms.internal.ads.c82;
import com.google.android.gms.internal.ads.cl0;
import com.google.android.gms.internal.ads.et;
import com.google.android.gms.internal.ads.k22;
import com.google.android.gms.internal.ads.k32;
import com.google.android.gms.internal.ads.k_2;
import com.google.android.gms.internal.ads.l02;
import com.google.android.gms.internal.ads.l3_2;
import com.google.android.gms.internal.ads.m32;
import com.google.android.gms.internal.ads.m72;
import com.google.android.gms.internal.ads.ma2;
import com.google.android.gms.internal.ads.n92;
import com.google.android.gms.internal.ads.n_2;
import com.google.android.gms.internal.ads.o_2;
import com.google.android.gms.internal.ads.p4_2;
import com.google.android.gms.internal.ads.pa0;
import com.google.android.gms.internal.ads.ql0;
import com.google.android.gms.internal.ads.qo0;
import com.google.android.gms.internal.ads.r02;
import com.google.android.gms.internal.ads.s02;
import com.google.android.gms.internal.ads.t02;
import com.google.android.gms.internal.ads.vi2;
import com.google.android.gms.internal.ads.w70;
import com.google.android.gms.internal.ads.z52;

import events.ResetListener;

import factory.ImpressionViewFactory;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import player.TrackProvider;

import reelistic.mod.R;

import theme.ThemeContext;

import util.ThemeOptions;

import views.ImpressionView;

/**
 * Has no instance fields, so every instance behaves the same; the four static instances below are
 * still distinct objects.
 */
public final class ReelFactory implements ImpressionViewFactory, c82, o_2, ql0, ResetListener, k22 {

    public static final ReelFactory primaryInstance = new ReelFactory();

    public static final pa0 sharedLock = new pa0();

    public static final ReelFactory secondaryInstance = new ReelFactory();
    public static final qo0 singlePool = new qo0(1);

    public static final ReelFactory tertiaryInstance = new ReelFactory();

    /**
     * Four-byte Annex B NAL unit start code used by H.264 and H.265 byte streams.
     */
    public static final byte[] nalStartCode = {0, 0, 0, 1};
    /**
     * Indexed by HEVC general_profile_space 0..3; index 0 adds no prefix, and any index outside
     * 0..3 throws ArrayIndexOutOfBoundsException in buildHevcCodecString.
     */
    public static final String[] profileLetters = {"", "A", "B", "C"};

    public static final ReelFactory quaternaryInstance = new ReelFactory();

    /**
     * Attribute set for obtainStyledAttributes; each value's TypedArray index is its position
     * here, so reordering or inserting shifts every index lookup.
     */
    public static final int[] reelViewAttributes = {
            android.R.attr.orientation,
            android.R.attr.clipToPadding,
            android.R.attr.descendantFocusability,
            R.attr.fastScrollEnabled,
            R.attr.fastScrollHorizontalThumbDrawable,
            R.attr.fastScrollHorizontalTrackDrawable,
            R.attr.fastScrollVerticalThumbDrawable,
            R.attr.fastScrollVerticalTrackDrawable,
            R.attr.layoutManager,
            R.attr.reverseLayout,
            R.attr.spanCount,
            R.attr.stackFromEnd
    };

    @Override
    public void reset() {
    }

    /**
     * Appends "SimpleName{hexIdentityHash" with no closing brace; the caller appends the rest and
     * the '}'. A null object appends just "null", with no brace.
     */
    public static void appendObjectIdentity(j_2 obj, StringBuilder builder) {
        String str;
        if (obj == null) {
            str = "null";
        } else {
            String simpleName = obj.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so fall back to the binary name after
            // the last '.' (46), e.g. "a.b.Outer$1" becomes "Outer$1". A name with no '.' is kept
            // whole.
            if (simpleName.length() <= 0) {
                simpleName = obj.getClass().getName();
                int lastIndexOf = simpleName.lastIndexOf(46);
                if (lastIndexOf > 0) {
                    simpleName = simpleName.substring(lastIndexOf + 1);
                }
            }
            builder.append(simpleName);
            builder.append('{');
            str = Integer.toHexString(System.identityHashCode(obj));
        }
        builder.append(str);
    }

    /**
     * Rounds half up for non-negative results: 10 dp at density 2.625 is 26.25 + 0.5 = 26.75, cast
     * to 26; at 2.75 it is 27.5 + 0.5 = 28. The cast truncates toward zero, so -10 dp at 2.75
     * gives -27, not -28.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Builds the full catalogue in display order. Each entry's id equals its list index, 0..20;
     * the third constructor argument is 3 for the first nine entries and 2 for the remaining
     * twelve.
     */
    public static ArrayList createReelList() {
        ArrayList arrayList = new ArrayList();
        // Each constructor takes the current counter value and the counter is then advanced, so
        // ids run 0, 1, 2, ... with no gaps; inserting an entry in the middle renumbers every
        // later id.
        byte id1 = (byte) 1;
        EnvelopeState envelopeState = new EnvelopeState((byte) 0, R.string.parts_reels_10_ampex_456, 3, R.string.country_usa, 1);
        envelopeState.previewRes = R.drawable.reel_10_ampex_456_preview;
        envelopeState.setRange(R.drawable.reel_10_generic_foreground_medium, R.drawable.reel_10_ampex_456_mask, R.drawable.reel_10_ampex_456_label, R.drawable.reel_10_ampex_456_shadow);
        arrayList.add(envelopeState);
        byte id2 = (byte) (id1 + 1);
        EnvelopeState envelopeState2 = new EnvelopeState(id1, R.string.parts_reels_10_3m_806, 3, R.string.country_usa, 3);
        envelopeState2.previewRes = R.drawable.reel_10_3m_806_preview;
        envelopeState2.setRange(R.drawable.reel_10_generic_foreground_soft, R.drawable.reel_10_3m_806_mask, R.drawable.reel_10_3m_806_label, R.drawable.reel_10_3m_806_shadow);
        arrayList.add(envelopeState2);
        byte id3 = (byte) (id2 + 1);
        EnvelopeState envelopeState3 = new EnvelopeState(id2, R.string.parts_reels_10_pioneer_pr101, 3, R.string.country_japan, 2);
        envelopeState3.previewRes = R.drawable.reel_10_pioneer_pr101_preview;
        envelopeState3.setRange(R.drawable.reel_10_generic_foreground_soft, R.drawable.reel_10_pioneer_pr101_mask, R.drawable.reel_10_pioneer_pr101_label, R.drawable.reel_10_pioneer_pr101_shadow);
        arrayList.add(envelopeState3);
        byte id4 = (byte) (id3 + 1);
        EnvelopeState envelopeState4 = new EnvelopeState(id3, R.string.parts_reels_10_3m_996, 3, R.string.country_usa, 2);
        envelopeState4.previewRes = R.drawable.reel_10_3m_996_preview;
        envelopeState4.setRange(R.drawable.reel_10_generic_foreground_gold, R.drawable.reel_10_3m_996_mask, R.drawable.reel_10_3m_996_label, R.drawable.reel_10_3m_996_shadow);
        arrayList.add(envelopeState4);
        byte id5 = (byte) (id4 + 1);
        EnvelopeState envelopeState5 = new EnvelopeState(id4, R.string.parts_reels_10_studer_a810, 3, R.string.country_switzerland, 2);
        envelopeState5.previewRes = R.drawable.reel_10_studer_a810_preview;
        envelopeState5.setRange(R.drawable.reel_10_studer_a810_foreground, R.drawable.reel_10_studer_a810_mask, R.drawable.reel_10_studer_a810_label, R.drawable.reel_10_studer_a810_shadow);
        arrayList.add(envelopeState5);
        byte id6 = (byte) (id5 + 1);
        EnvelopeState envelopeState6 = new EnvelopeState(id5, R.string.parts_reels_10_basf_lh_pro, 3, R.string.country_germany, 1);
        envelopeState6.previewRes = R.drawable.reel_10_basf_lh_pro_preview;
        envelopeState6.setRange(R.drawable.reel_10_generic_foreground_soft, R.drawable.reel_10_basf_lh_pro_mask, R.drawable.reel_10_basf_lh_pro_label, R.drawable.reel_10_basf_lh_pro_shadow);
        envelopeState6.backgroundRes = R.drawable.reel_10_basf_lh_pro_background;
        arrayList.add(envelopeState6);
        byte id7 = (byte) (id6 + 1);
        EnvelopeState envelopeState7 = new EnvelopeState(id6, R.string.parts_reels_10_agfa_pem468, 3, R.string.country_germany, 1);
        envelopeState7.previewRes = R.drawable.reel_10_agfa_pem468_preview;
        envelopeState7.setRange(R.drawable.reel_10_generic_foreground_soft, R.drawable.reel_10_agfa_pem468_mask, R.drawable.reel_10_agfa_pem468_label, R.drawable.reel_10_agfa_pem468_shadow);
        envelopeState7.backgroundRes = R.drawable.reel_10_basf_lh_pro_background;
        arrayList.add(envelopeState7);
        byte id8 = (byte) (id7 + 1);
        EnvelopeState envelopeState8 = new EnvelopeState(id7, R.string.parts_reels_10_scotch_207, 3, R.string.country_usa, 2);
        envelopeState8.previewRes = R.drawable.reel_10_scotch_207_preview;
        envelopeState8.setRange(R.drawable.reel_10_generic_foreground_soft, R.drawable.reel_10_scotch_207_mask, R.drawable.reel_10_scotch_207_label, R.drawable.reel_10_scotch_207_shadow);
        arrayList.add(envelopeState8);
        byte id9 = (byte) (id8 + 1);
        EnvelopeState envelopeState9 = new EnvelopeState(id8, R.string.parts_reels_10_maxell_ud35, 3, R.string.country_japan, 3);
        envelopeState9.previewRes = R.drawable.reel_10_maxell_ud_35_preview;
        envelopeState9.setRange(R.drawable.reel_10_maxell_ud_35_foreground, R.drawable.reel_10_maxell_ud_35_mask, R.drawable.reel_10_maxell_ud_35_label, R.drawable.reel_10_maxell_ud_35_shadow);
        envelopeState9.backgroundRes = R.drawable.reel_10_maxell_ud_35_background;
        arrayList.add(envelopeState9);
        byte id10 = (byte) (id9 + 1);
        EnvelopeState envelopeState10 = new EnvelopeState(id9, R.string.parts_reels_7_scotch_141, 2, R.string.country_usa, 1);
        envelopeState10.previewRes = R.drawable.reel_7_scotch_141_preview;
        envelopeState10.setRange(R.drawable.reel_7_scotch_141_foreground, R.drawable.reel_7_scotch_141_mask, R.drawable.reel_7_scotch_141_label, R.drawable.reel_7_scotch_141_shadow);
        // Background reuses this reel's own foreground and mask drawables, drawn mirrored and
        // masked.
        envelopeState10.backgroundRes = R.drawable.reel_7_scotch_141_foreground;
        envelopeState10.backgroundMaskRes = R.drawable.reel_7_scotch_141_mask;
        envelopeState10.backgroundMirrored = true;
        envelopeState10.backgroundMasked = true;
        arrayList.add(envelopeState10);
        byte id11 = (byte) (id10 + 1);
        EnvelopeState envelopeState11 = new EnvelopeState(id10, R.string.parts_reels_7_maxell_pr7, 2, R.string.country_japan, 1);
        envelopeState11.previewRes = R.drawable.reel_7_maxell_pr7_preview;
        envelopeState11.setRange(R.drawable.reel_7_maxell_pr7_foreground, R.drawable.reel_7_maxell_pr7_mask, R.drawable.reel_7_maxell_pr7_label, R.drawable.reel_7_maxell_pr7_shadow);
        envelopeState11.backgroundRes = R.drawable.reel_7_maxell_pr7_foreground;
        envelopeState11.backgroundMaskRes = R.drawable.reel_7_maxell_pr7_mask;
        envelopeState11.backgroundMirrored = true;
        envelopeState11.backgroundMasked = true;
        arrayList.add(envelopeState11);
        byte id12 = (byte) (id11 + 1);
        EnvelopeState envelopeState12 = new EnvelopeState(id11, R.string.parts_reels_7_basf_dp26, 2, R.string.country_germany, 1);
        envelopeState12.previewRes = R.drawable.reel_7_basf_dp26_preview;
        envelopeState12.setRange(R.drawable.reel_7_basf_dp26_foreground, R.drawable.reel_7_basf_dp26_mask, R.drawable.reel_7_basf_dp26_label, R.drawable.reel_7_basf_dp26_shadow);
        envelopeState12.backgroundRes = R.drawable.reel_7_basf_dp26_foreground;
        envelopeState12.backgroundMaskRes = R.drawable.reel_7_basf_dp26_mask;
        envelopeState12.backgroundMirrored = true;
        envelopeState12.backgroundMasked = true;
        arrayList.add(envelopeState12);
        byte id13 = (byte) (id12 + 1);
        EnvelopeState envelopeState13 = new EnvelopeState(id12, R.string.parts_reels_7_akai_atr7m, 2, R.string.country_japan, 1);
        envelopeState13.previewRes = R.drawable.reel_7_akai_atr7m_preview;
        envelopeState13.setRange(R.drawable.reel_7_akai_atr7m_foreground, R.drawable.reel_7_akai_atr7m_mask, R.drawable.reel_7_akai_atr7m_label, R.drawable.reel_7_akai_atr7m_shadow);
        arrayList.add(envelopeState13);
        byte id14 = (byte) (id13 + 1);
        EnvelopeState envelopeState14 = new EnvelopeState(id13, R.string.parts_reels_7_akai_r77mp, 2, R.string.country_japan, 1);
        envelopeState14.previewRes = R.drawable.reel_7_akai_r77mp_preview;
        envelopeState14.setRange(R.drawable.reel_7_akai_r77mp_foreground, R.drawable.reel_7_akai_r77mp_mask, R.drawable.reel_7_akai_r77mp_label, R.drawable.reel_7_akai_r77mp_shadow);
        arrayList.add(envelopeState14);
        byte id15 = (byte) (id14 + 1);
        EnvelopeState envelopeState15 = new EnvelopeState(id14, R.string.parts_reels_7_sony_r7mb, 2, R.string.country_japan, 3);
        envelopeState15.previewRes = R.drawable.reel_7_sony_r7mb_preview;
        envelopeState15.setRange(R.drawable.reel_7_sony_r7mb_foreground, R.drawable.reel_7_sony_r7mb_mask, R.drawable.reel_7_sony_r7mb_label, R.drawable.reel_7_sony_r7mb_shadow);
        arrayList.add(envelopeState15);
        byte id16 = (byte) (id15 + 1);
        EnvelopeState envelopeState16 = new EnvelopeState(id15, R.string.parts_reels_7_scotch_rb147m, 2, R.string.country_usa, 1);
        envelopeState16.previewRes = R.drawable.reel_7_scotch_rb7m_preview;
        envelopeState16.setRange(R.drawable.reel_7_scotch_rb7m_foreground, R.drawable.reel_7_scotch_rb7m_mask, R.drawable.reel_7_scotch_rb7m_label, R.drawable.reel_7_scotch_rb7m_shadow);
        arrayList.add(envelopeState16);
        byte id17 = (byte) (id16 + 1);
        EnvelopeState envelopeState17 = new EnvelopeState(id16, R.string.parts_reels_uher_mt, 2, R.string.country_germany, 2);
        envelopeState17.previewRes = R.drawable.reel_7_uher_mt_preview;
        envelopeState17.setRange(R.drawable.reel_10_generic_foreground_soft, R.drawable.reel_7_uher_mt_mask, R.drawable.reel_7_uher_mt_label, R.drawable.reel_7_uher_mt_shadow);
        arrayList.add(envelopeState17);
        byte id18 = (byte) (id17 + 1);
        EnvelopeState envelopeState18 = new EnvelopeState(id17, R.string.parts_reels_7_tdk_gx35, 2, R.string.country_japan, 1);
        envelopeState18.previewRes = R.drawable.reel_7_tdk_gx35_preview;
        envelopeState18.setRange(R.drawable.reel_7_tdk_gx35_foreground, R.drawable.reel_7_tdk_gx35_mask, R.drawable.reel_7_tdk_gx35_label, R.drawable.reel_7_tdk_gx35_shadow);
        arrayList.add(envelopeState18);
        byte id19 = (byte) (id18 + 1);
        EnvelopeState envelopeState19 = new EnvelopeState(id18, R.string.parts_reels_7_maxell_mr7, 2, R.string.country_japan, 1);
        envelopeState19.previewRes = R.drawable.reel_7_maxell_mr7_preview;
        envelopeState19.setRange(R.drawable.reel_7_maxell_mr7_foreground, R.drawable.reel_7_maxell_mr7_mask, R.drawable.reel_7_maxell_mr7_label, R.drawable.reel_7_maxell_mr7_shadow);
        envelopeState19.backgroundRes = R.drawable.reel_7_maxell_mr7_background;
        arrayList.add(envelopeState19);
        // id19 is not advanced after the previous entry, so this entry gets 19 and the last entry
        // builds 20 inline.
        EnvelopeState envelopeState20 = new EnvelopeState(id19, R.string.parts_reels_7_tdk_ar7hm, 2, R.string.country_japan, 2);
        envelopeState20.previewRes = R.drawable.reel_7_tdk_ar7hm_preview;
        envelopeState20.setRange(R.drawable.reel_7_tdk_ar7hm_foreground, R.drawable.reel_7_tdk_ar7hm_mask, R.drawable.reel_7_tdk_ar7hm_label, R.drawable.reel_7_tdk_ar7hm_shadow);
        // Only this entry sets an unlock amount and type; every other entry leaves those fields as
        // the constructor set them.
        int unlockType = et.e(2);
        envelopeState20.unlockAmount = 988;
        envelopeState20.unlockType = unlockType;
        arrayList.add(envelopeState20);
        EnvelopeState envelopeState21 = new EnvelopeState((byte) (id19 + 1), R.string.parts_reels_uher_no2, 2, R.string.country_germany, 2);
        envelopeState21.previewRes = R.drawable.reel_7_uher_no2_preview;
        envelopeState21.setRange(R.drawable.reel_10_generic_foreground_soft, R.drawable.reel_7_uher_no2_mask, R.drawable.reel_7_uher_no2_label, R.drawable.reel_7_uher_no2_shadow);
        arrayList.add(envelopeState21);
        return arrayList;
    }

    public static int getActivityOrientation(Activity activity) {
        return getDisplayOrientation(activity.getWindowManager().getDefaultDisplay());
    }

    /**
     * Returns 1 for portrait (width < height) and 2 otherwise, matching
     * Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE; a square display counts as
     * landscape.
     */
    public static int getDisplayOrientation(Display display) {
        Point point = new Point();
        display.getSize(point);
        return point.x < point.y ? 1 : 2;
    }

    /**
     * Long side over short side, so the result is at least 1 whatever the rotation: 1080 x 2340
     * gives 2340 / 1080 = 2.1667. One zero side gives Infinity, both zero give NaN.
     */
    public static float getDisplayAspectRatio(Display display) {
        Point point = new Point();
        display.getSize(point);
        return (float) Math.max(point.x, point.y) / Math.min(point.x, point.y);
    }

    /**
     * Returns clone() of each entry whose type equals the argument, keeping input order; empty
     * when none match. Every element must be an EnvelopeState or the cast throws.
     */
    public static ArrayList filterReelsByType(ArrayList reels, int type) {
        ArrayList filtered = new ArrayList();
        Iterator it = reels.iterator();
        while (it.hasNext()) {
            EnvelopeState envelopeState = (EnvelopeState) it.next();
            if (envelopeState.type == type) {
                filtered.add(envelopeState.clone());
            }
        }
        return filtered;
    }

    /**
     * Each value prints as at least two uppercase hex digits: profile 100, constraints 0, level 40
     * give "avc1.640028". Values above 255 widen their field.
     */
    public static String buildAvcCodecString(int profile, int constraints, int level) {
        return String.format("avc1.%02X%02X%02X", Integer.valueOf(profile), Integer.valueOf(constraints), Integer.valueOf(level));
    }

    /**
     * Returns null when the key is missing or not an array, otherwise an unmodifiable list in
     * array order; a JSONException from getString propagates.
     */
    public static final List getStringList(String key, JSONObject json) throws JSONException {
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            ArrayList arrayList = new ArrayList(array.length());
            for (int i = 0; i < array.length(); i++) {
                arrayList.add(array.getString(i));
            }
            return Collections.unmodifiableList(arrayList);
        }
        return null;
    }

    /**
     * Example: profile space 0, profile 1, flags 6, low tier, level 93, constraint bytes
     * {0x90,0,0,0,0,0} give "hvc1.1.6.L93.90". profileSpaceIndex must be 0..3 and constraintBytes
     * must hold at least six values.
     */
    public static String buildHevcCodecString(int profileSpaceIndex, boolean highTier, int profileIdc, int compatibilityFlags, int[] constraintBytes, int levelIdc) {
        String profileSpace = profileLetters[profileSpaceIndex];
        char tierFlag = 'L';
        if (true == highTier) {
            tierFlag = 'H';
        }
        String format = String.format(Locale.US, "hvc1.%s%d.%X.%c%d", profileSpace, Integer.valueOf(profileIdc), Integer.valueOf(compatibilityFlags), Character.valueOf(tierFlag), Integer.valueOf(levelIdc));
        StringBuilder builder = new StringBuilder(format);
        // Trailing zero constraint bytes are dropped; if all six are zero, nothing follows the
        // level.
        int length = 6;
        while (length > 0 && constraintBytes[length - 1] == 0) {
            length--;
        }
        for (int i = 0; i < length; i++) {
            builder.append(String.format(".%02X", Integer.valueOf(constraintBytes[i])));
        }
        return builder.toString();
    }

    // True unless the byte is a UTF-8 continuation byte (0x80..0xBF).
    public static boolean isNotContinuationByte(byte value) {
        // Bytes are signed: 0x80..0xBF read as -128..-65, so value > -65 excludes exactly that
        // range.
        return value > -65;
    }

    /**
     * A null provider takes the first installed provider, in preference order, that supports the
     * algorithm; otherwise only the given provider is asked.
     */
    @Override
    public Object a(String str, Provider provider) throws NoSuchAlgorithmException {
        return provider == null ? Signature.getInstance(str) : Signature.getInstance(str, provider);
    }

    /**
     * The argument must be a cl0; anything else throws ClassCastException.
     */
    @Override
    public void c(Object obj) {
        ((cl0) obj).q();
    }

    /**
     * Parses a serialized AES-GCM key. A wrong type URL throws IllegalArgumentException, not
     * GeneralSecurityException; every other rejection below is a GeneralSecurityException or a
     * subclass.
     */
    @Override
    public p_2 d(m32 serialization) throws GeneralSecurityException {
        a32 ignored = t02.a;
        if (((k32) serialization).g.equals("type.googleapis.com/google.crypto.tink.AesGcmKey")) {
            try {
                z52 keyProto = z52.B(((k32) serialization).i, n92.c);
                if (keyProto.y() == 0) {
                    r02 variant = r02.d;
                    int keySize = keyProto.C().l();
                    // AES-128, -192 and -256 key lengths in bytes; anything else throws
                    // InvalidAlgorithmParameterException, a GeneralSecurityException subclass.
                    if (keySize == 16 || keySize == 24 || keySize == 32) {
                        int outputPrefixType = ((k32) serialization).k;
                        // Output prefix ordinal 1 selects r02.b, 2 and 4 select r02.c, 3 keeps
                        // r02.d; any other ordinal throws.
                        int prefixOrdinal = ThemeOptions.ordinal(outputPrefixType);
                        if (prefixOrdinal != 1) {
                            if (prefixOrdinal != 2) {
                                if (prefixOrdinal != 3) {
                                    if (prefixOrdinal == 4) {
                                        variant = r02.c;
                                    } else {
                                        throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + m72.a(outputPrefixType));
                                    }
                                }
                            } else {
                                variant = r02.c;
                            }
                        } else {
                            variant = r02.b;
                        }
                        // IV and tag sizes are fixed at 12 and 16 bytes; only the key size and
                        // variant reach s02.
                        Integer valueOf = Integer.valueOf(keySize);
                        Integer valueOf2 = 12;
                        Integer valueOf3 = 16;
                        if (valueOf == null) {
                            throw new GeneralSecurityException("Key size is not set");
                        } else if (valueOf2 == null) {
                            throw new GeneralSecurityException("IV size is not set");
                        } else if (valueOf3 != null) {
                            s02 parameters = new s02(valueOf.intValue(), variant);
                            l02 builder = new l02();
                            builder.a = parameters;
                            builder.b = vi2.e(keyProto.C().h());
                            builder.c = ((k32) serialization).l;
                            return builder.a();
                        } else {
                            throw new GeneralSecurityException("Tag size is not set");
                        }
                    }
                    throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(keySize)));
                } else {
                    throw new GeneralSecurityException("Only version 0 keys are accepted");
                }
            } catch (ma2 unused) {
                throw new GeneralSecurityException("Parsing AesGcmKey failed");
            }
        } else {
            throw new IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters");
        }
    }

    /**
     * Returns two new k_2 objects on every call; uri and map are not consulted.
     */
    @Override
    public k_2[] e(Uri uri, Map map) {
        int ignoredFlags = n_2.a;
        int ignoredCount = w70.C;
        return new k_2[]{new p4_2(), new l3_2()};
    }

    /**
     * ShapeType ordinals 0, 1 and 2 map to SimpleReelView, DualReelView and MaskedReelView; any
     * other value returns null, so callers must handle null. Reordering ShapeType constants
     * changes this mapping.
     */
    public ImpressionView createReelView(Context context, ShapeType shapeType, int width, int height) {
        // The theme preference is read once and cached, with -1 when no "ImpressionTheme" value is
        // stored; later calls reuse the cached value while impressionThemeLoaded stays true.
        if (!Settings.impressionThemeLoaded) {
            Settings.impressionTheme = Settings.preferences.getInt("ImpressionTheme", -1);
            Settings.impressionThemeLoaded = true;
        }
        ThemeContext contextThemeWrapper = new ThemeContext(context, Settings.impressionTheme);
        int ordinal = shapeType.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    return null;
                }
                return new MaskedReelView(contextThemeWrapper, width, height, PlaylistManager.playlist, TrackProvider.current());
            }
            return new DualReelView(contextThemeWrapper, width, height, TrackProvider.current());
        }
        return new SimpleReelView(contextThemeWrapper, width, height, TrackProvider.current());
    }
}
