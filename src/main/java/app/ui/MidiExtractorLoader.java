package app.ui;

import android.database.Cursor;
import android.graphics.Rect;

import app.settings.Settings;

import com.google.android.gms.internal.ads.e;
import com.google.android.gms.internal.ads.ga2;
import com.google.android.gms.internal.ads.k_2;
import com.google.android.gms.internal.ads.lc0;
import com.google.android.gms.internal.ads.ql0;
import com.google.android.gms.internal.ads.vj0;

import f1.n_2;
import f1.p_2;

import java.lang.reflect.Constructor;

import m5.l_2;

import reelistic.mod.R;

public class MidiExtractorLoader implements e, ga2, ql0 {
    public static final int[] excludeIds = {R.attr.excludeViewId, R.attr.excludeViewId2, R.attr.interceptViewId};
    /**
     * These are four separate instances, so they differ by reference even though they share one
     * class.
     */
    public static final MidiExtractorLoader fallback = new MidiExtractorLoader();
    public static final MidiExtractorLoader sentinel = new MidiExtractorLoader();
    public static final lc0 defaultLoader = new lc0(0);
    public static final MidiExtractorLoader placeholder = new MidiExtractorLoader();
    public static final MidiExtractorLoader nullExtractor = new MidiExtractorLoader();

    /**
     * A setting picks one of two library page layouts.
     */
    public static int getLibraryLayout() {
        if (Settings.useStandardLibraryLayout()) {
            return R.layout.page_library;
        }
        return R.layout.page_library_l;
    }

    public static final Cursor queryCursor(n_2 db, p_2 query) {
        return db.m(query, null);
    }

    /**
     * Takes a width and height, but Rect wants right and bottom. For example, (10, 20, 30, 40)
     * gives right 40 and bottom 60.
     */
    public static Rect makeRect(int x, int y, int w, int h) {
        return new Rect(x, y, x + w, y + h);
    }

    public void applyFloats(float first, float second, l_2 shape) {
        throw null;
    }

    @Override
    public Constructor b() throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName("androidx.media3.decoder.midi.MidiExtractor")
                .asSubclass(k_2.class)
                .getConstructor();
    }

    @Override
    public void c(Object obj) {
        ((vj0) obj).H();
    }
}
