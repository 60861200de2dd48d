/*
 * Renders a tape recorder with its reels into an offscreen bitmap each frame, then copies that
 * bitmap to the caller's canvas, scaled and shifted for the chosen zoom mode. setup builds the
 * scene from recorder, reel, accessory, view size and mode. It fills per-model recorder geometry
 * and stacks the reel drawables. It then lays the image out twice to find a scale, creates the
 * compositor and animation state, and binds every layer. draw calls setup first, so the frame
 * after prepared is cleared rebuilds, then gets reel angles from the animation state and lets each
 * layer paint. A reel speed setting change clears prepared; dispose also unregisters the listener
 * and releases the layers and the compositor.
 */
package playlist.items;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import app.playback.QueueNavigator;

import media.Track;

import app.playback.Direction;
import phase.GamePhase;

import java.util.ArrayList;
import java.util.Arrays;

import reelistic.mod.R;

import app.settings2.VisualSettings;
import app.ticker.FrameListener;
import app.ticker.FrameTicker;
import app.ui.LayoutHelper;
import app.reel.ReelConfig;
import app.model2.ReelInfo;
import app.model2.NabAdapterItem;
import app.model2.RecorderInfo;
import app.meter.ScrollSpeed;
import app.meter.ZoomMode;
import app.anim.step.FinishedStep;
import app.anim.step.MoveStep;
import app.anim.step.StepQueue;
import drawing.DrawItem;
import filter.ItemFilter;
import geometry.Bounds;
import deck.HitRecord;
import scene.ReelLayout;
import overlay.OverlayState;
import overlay.ReelOverlay;
import layer.Layer;
import slot.render.EmptyLayer;
import reellayers.ExtraLayer;
import slot.render.ItemLayer;
import slot.render.OverlayLayer;
import slot.render.ReelLayer;
import theme.EnumValues;
import logging.ErrorLogger;
import graphics.PaintPool;
import animation.AnimationConfig;
import animation.AnimationState;
import zoom.ScaleStep;
import zoom.ZoomStep;

/**
 * Builds the recorder and reel scene lazily on the first draw and reuses it until prepared is
 * cleared. Changing mode, viewWidth, viewHeight, recorder, reel or accessory has no effect until
 * prepared is set back to false.
 */
public final class ReelRenderer implements ImageSizeListener, VisualSettings.ReelSpeedListener {

    public final Context context;
    /**
     * Must be a FrameTicker: setup and draw cast it to reach its effect pool and step queue, and
     * any other FrameListener fails there with a ClassCastException.
     */
    public final FrameListener host;
    /**
     * Painted in array order by draw, so EmptyLayer goes down first and ExtraLayer last; every
     * build rebinds, measures and reloads all five.
     */
    public final Layer[] layers;

    /**
     * Set only as the last step of a successful setup. An exception thrown part way leaves it
     * false, so the next draw retries the whole build.
     */
    public boolean prepared = false;
    /**
     * Owned here: disposed before a rebuild replaces it and disposed and nulled by dispose.
     */
    public ItemCollection compositor;
    /**
     * Reused by every scaled draw and reset first, so no Matrix is allocated per frame.
     */
    public final Matrix matrix = new Matrix();

    public RecorderInfo recorder;
    public ReelInfo reel;
    /**
     * Optional; only read for the largest reel stage, where its top and bottom drawables are added
     * over the reel.
     */
    public NabAdapterItem accessory;

    public ImageLayoutHelper layoutHelper;

    /**
     * viewWidth and viewHeight are inputs the caller sets before a build; offsetX and offsetY are
     * outputs of setup, in screen pixels, applied after scaling in draw.
     */
    public int viewWidth, viewHeight, offsetY, offsetX;
    public ZoomMode mode = ZoomMode.Normal;
    /**
     * Ratio from the offscreen bitmap to the screen; setup keeps it at least 1.
     */
    public float scale;

    /**
     * Offscreen target sized to the working area divided by scale; null until the first build
     * completes.
     */
    public Bitmap bitmap;
    public Track song;
    /**
     * Replaced on each build; its frame counter is zeroed by setup and reset.
     */
    public AnimationState motion;

    public ReelRenderer(final Context context, final FrameListener host) {
        this.context = context;
        this.host = host;

        layers = new Layer[]{new EmptyLayer(), new OverlayLayer(context), new ReelLayer(context), new ItemLayer(context), new ExtraLayer(context)};
        // Registration in a shared static list; dispose removes it, so a renderer that is never
        // disposed stays reachable from that list.
        VisualSettings.reelSpeedListeners.add(this);
    }

    /**
     * Does nothing once prepared, or until both recorder and reel are set, so calling it every
     * frame costs one check. Layers from an earlier build are cleared and disposed first, so a
     * rebuild starts from empty layers.
     */
    public void setup(final Context context) {
        if (prepared || recorder == null || reel == null) {
            return;
        }
        // Old layers are paused before disposal so none keeps running while its resources are
        // released.
        for (final Layer layer : layers) {
            layer.pause();
            layer.dispose();
        }

        // Each recorder case fills the same four parts of this scene: reel slots, drawable items
        // with their ids and positions, the tape path and the two hit records. A recorder id that
        // matches no case leaves them as the OverlayState constructor set them.
        final OverlayState recorderScene = new OverlayState(recorder);
        Resources resources;
        Rect r;
        switch (recorderScene.recorderId) {

            // Several ids appear twice with the same rectangle and different drawables
            // (semipressed and on or pressed), so one on-screen control has one image per state.
            case R.string.parts_recorder_960: {
                recorderScene.reels.add(new ReelConfig(5200, 4200));
                recorderScene.reels.add(new ReelConfig(3, 1066, 1155, 2667, 2667));
                recorderScene.reels.add(new ReelConfig(4, 2982, 1155, 2667, 2667));
                recorderScene.reels.add(new ReelConfig(5, 4388, 1890, 225, 225));

                recorderScene.items.add(new DrawItem(28, 0, 0, 5180, 3850, R.drawable.rec_ampex_960_shadow));
                recorderScene.items.add(new DrawItem(1, 0, 0, 4760, 3500, R.drawable.rec_ampex_960_background));
                recorderScene.items.add(new DrawItem(2, 1083, 2021, 1885, 875, R.drawable.rec_ampex_960_head_cover));
                recorderScene.items.add(new DrawItem(3, 4299, 741, 169, 169, R.drawable.rec_ampex_960_power_off));
                recorderScene.items.add(new DrawItem(11, 1664, 2058, 716, 402, R.drawable.rec_ampex_960_button_rwd_semipressed));
                recorderScene.items.add(new DrawItem(13, 1664, 2058, 716, 402, R.drawable.rec_ampex_960_button_rwd_on));
                recorderScene.items.add(new DrawItem(14, 1664, 2058, 716, 402, R.drawable.rec_ampex_960_button_rwd_semipressed));
                recorderScene.items.add(new DrawItem(16, 1664, 2058, 716, 402, R.drawable.rec_ampex_960_button_rwd_on));
                recorderScene.items.add(new DrawItem(5, 1664, 2058, 716, 402, R.drawable.rec_ampex_960_button_play_semipressed));
                recorderScene.items.add(new DrawItem(7, 1664, 2058, 716, 402, R.drawable.rec_ampex_960_button_play_on));

                recorderScene.tapePath = Arrays.asList(new RectF(0, 0, 1248, 2675), new RectF(4870 - 2080, 5370 - 2695, 0, 0));
                recorderScene.hitRecords = Arrays.asList(
                        new HitRecord(2, LayoutHelper.makeRect(4187, 1630, 165, 350), new Point(0, 0), 300, 0, Color.BLACK),
                        new HitRecord(2, LayoutHelper.makeRect(4422, 1630, 165, 350), new Point(0, 0), 300, 0, Color.BLACK));
                break;
            }
            case R.string.parts_recorder_TK40: {
                recorderScene.reels.add(new ReelConfig(4500, 4500));
                recorderScene.reels.add(new ReelConfig(3, 940, 1090, 2667, 2667));
                recorderScene.reels.add(new ReelConfig(4, 2859, 1090, 2667, 2667));
                recorderScene.reels.add(new ReelConfig(5, 4388, 1890, 225, 225));

                recorderScene.items.add(new DrawItem(28, 0, 0, 4200, 4500, R.drawable.rec_grundig_tk40_shadow));
                recorderScene.items.add(new DrawItem(1, 0, 0, 3800, 4100, R.drawable.rec_grundig_tk40_background));
                recorderScene.items.add(new DrawItem(2, 1078, 1752, 1643, 662, R.drawable.rec_grundig_tk40_head_cover));
                recorderScene.items.add(new DrawItem(3, 2514, 2924, 383, 305, R.drawable.rec_grundig_tk40_power_off));
                recorderScene.items.add(new DrawItem(11, 580, 3246, 653, 288, R.drawable.rec_grundig_tk40_button_rwd_semipressed));
                recorderScene.items.add(new DrawItem(13, 580, 3246, 653, 288, R.drawable.rec_grundig_tk40_button_rwd_pressed));
                recorderScene.items.add(new DrawItem(14, 580, 3246, 653, 288, R.drawable.rec_grundig_tk40_button_fwd_semipressed));
                recorderScene.items.add(new DrawItem(16, 580, 3246, 653, 288, R.drawable.rec_grundig_tk40_button_fwd_pressed));
                recorderScene.items.add(new DrawItem(8, 899, 2923, 197, 304, R.drawable.rec_grundig_tk40_button_play_semipressed));
                recorderScene.items.add(new DrawItem(9, 899, 2923, 197, 304, R.drawable.rec_grundig_tk40_button_play_pressed));
                recorderScene.items.add(new DrawItem(5, 1090, 2923, 197, 304, R.drawable.rec_grundig_tk40_button_play_semipressed));
                recorderScene.items.add(new DrawItem(7, 1090, 2923, 197, 304, R.drawable.rec_grundig_tk40_button_play_pressed));

                recorderScene.tapePath = Arrays.asList(new RectF(0, 0, 865, 2111), new RectF(895, 2155, 1140, 2345), new RectF(2600, 2340, 0, 0));
                recorderScene.hitRecords = Arrays.asList(
                        new HitRecord(3, LayoutHelper.makeRect(1752, 3174, 143, 26), new Point(0, 0), 0, 0, Color.BLACK),
                        new HitRecord(3, LayoutHelper.makeRect(1902, 3174, 143, 26), new Point(0, 0), 0, 0, Color.BLACK));
                break;
            }
            case R.string.parts_recorder_RS1500: {
                recorderScene.reels.add(new ReelConfig(6100, 5200));
                recorderScene.reels.add(new ReelConfig(3, 720, 705, 2667, 2667));
                recorderScene.reels.add(new ReelConfig(4, 3841, 705, 2667, 2667));
                recorderScene.reels.add(new ReelConfig(5, 1010, 2532, 255, 255));

                recorderScene.items.add(new DrawItem(28, 0, 0, 4966, 4823, R.drawable.rec_technics_rs_1500_shadow));
                recorderScene.items.add(new DrawItem(1, 0, 0, 4560, 4459, R.drawable.rec_technics_rs_1500_background));
                recorderScene.items.add(new DrawItem(2, 2008, 1097, 548, 250, R.drawable.rec_technics_rs_1500_foreground));
                recorderScene.items.add(new DrawItem(3, 313, 2316, 2085, 677, R.drawable.rec_technics_rs_1500_power_off));
                recorderScene.items.add(new DrawItem(11, 3334, 3041, 191, 295, R.drawable.rec_technics_rs_1500_button_rwd_semipressed));
                recorderScene.items.add(new DrawItem(13, 3334, 3041, 191, 295, R.drawable.rec_technics_rs_1500_button_rwd_pressed));
                recorderScene.items.add(new DrawItem(14, 4079, 3041, 191, 295, R.drawable.rec_technics_rs_1500_button_rwd_semipressed));
                recorderScene.items.add(new DrawItem(16, 4079, 3041, 191, 295, R.drawable.rec_technics_rs_1500_button_rwd_pressed));
                recorderScene.items.add(new DrawItem(8, 3523, 3041, 310, 295, R.drawable.rec_technics_rs_1500_button_stop_semipressed));
                recorderScene.items.add(new DrawItem(9, 3523, 3041, 310, 295, R.drawable.rec_technics_rs_1500_button_stop_pressed));
                recorderScene.items.add(new DrawItem(5, 3833, 3041, 250, 295, R.drawable.rec_technics_rs_1500_button_play_semipressed));
                recorderScene.items.add(new DrawItem(6, 3833, 3041, 250, 295, R.drawable.rec_technics_rs_1500_button_play_pressed));
                recorderScene.items.add(new DrawItem(7, 3831, 3040, 250, 295, R.drawable.rec_technics_rs_1500_button_play_on));

                recorderScene.tapePath = Arrays.asList(new RectF(0, 0, 2080, 1152), new RectF(2224, 1233, 2197, 1840), new RectF(2197, 1840, 2114, 2104), new RectF(2442, 2104, 2364, 1840), new RectF(2364, 1840, 2342, 1233), new RectF(2489, 1152, 0, 0));
                recorderScene.hitRecords = Arrays.asList(
                        new HitRecord(1, LayoutHelper.makeRect(343, 2354, 600, 360), new Point(300, 415), 330, 90, Color.BLACK),
                        new HitRecord(1, LayoutHelper.makeRect(1079, 2354, 600, 360), new Point(300, 415), 330, 90, Color.BLACK));
                break;
            }
            case R.string.parts_recorder_GX635D: {
                recorderScene.reels.add(new ReelConfig(5800, 5600));
                recorderScene.reels.add(new ReelConfig(3, 815, 687, 2667, 2667));
                recorderScene.reels.add(new ReelConfig(4, 3585, 687, 2667, 2667));
                recorderScene.reels.add(new ReelConfig(5, 1216, 3830, 250, 250));

                recorderScene.items.add(new DrawItem(28, 0, 0, 4800, 5215, R.drawable.rec_akai_gx635d_shadow));
                recorderScene.items.add(new DrawItem(1, 0, 0, 4400, 4831, R.drawable.rec_akai_gx635d_background));
                recorderScene.items.add(new DrawItem(3, 393, 3249, 2075, 1075, R.drawable.rec_akai_gx635d_power_off));
                recorderScene.items.add(new DrawItem(3, 3828, 3008, 178, 142, R.drawable.rec_akai_gx635d_power_off_2));
                recorderScene.items.add(new DrawItem(11, 3185, 3392, 210, 200, R.drawable.rec_akai_gx635d_button_semipressed));
                recorderScene.items.add(new DrawItem(13, 3185, 3392, 210, 200, R.drawable.rec_akai_gx635d_button_on));
                recorderScene.items.add(new DrawItem(14, 3815, 3392, 210, 200, R.drawable.rec_akai_gx635d_button_semipressed));
                recorderScene.items.add(new DrawItem(16, 3815, 3392, 210, 200, R.drawable.rec_akai_gx635d_button_on));
                recorderScene.items.add(new DrawItem(8, 3390, 3392, 420, 200, R.drawable.rec_akai_gx635d_button_semipressed));
                recorderScene.items.add(new DrawItem(9, 3390, 3392, 420, 200, R.drawable.rec_akai_gx635d_button_on));
                recorderScene.items.add(new DrawItem(5, 3815, 3160, 210, 200, R.drawable.rec_akai_gx635d_button_semipressed));
                recorderScene.items.add(new DrawItem(7, 3815, 3160, 210, 200, R.drawable.rec_akai_gx635d_button_on));

                recorderScene.tapePath = Arrays.asList(new RectF(0, 0, 552, 2168), new RectF(561, 2200, 540, 2292), new RectF(3860, 2292, 3825, 2200), new RectF(3834, 2168, 0, 0));
                recorderScene.hitRecords = Arrays.asList(
                        new HitRecord(1, LayoutHelper.makeRect(528, 3663, 640, 285), new Point(320, 375), 310, 105, Color.BLACK),
                        new HitRecord(1, LayoutHelper.makeRect(1268, 3663, 640, 285), new Point(320, 375), 310, 105, Color.BLACK));
                break;
            }
            case R.string.parts_recorder_TC645: {
                recorderScene.reels.add(new ReelConfig(4500, 4400));
                recorderScene.reels.add(new ReelConfig(3, 950, 1000, 2667, 2667));
                recorderScene.reels.add(new ReelConfig(4, 2830, 1000, 2667, 2667));
                recorderScene.reels.add(new ReelConfig(5, 1524, 2920, 200, 200));

                recorderScene.items.add(new DrawItem(28, 0, 0, 4170, 4050, R.drawable.rec_sony_tc_645_shadow));
                recorderScene.items.add(new DrawItem(1, 0, 0, 3790, 3700, R.drawable.rec_sony_tc_645_background));
                recorderScene.items.add(new DrawItem(2, 1087, 1977, 1714, 625, R.drawable.rec_sony_tc_645_head_cover));
                recorderScene.items.add(new DrawItem(3, 950, 2766, 2667, 785, R.drawable.rec_sony_tc_645_power_off));
                recorderScene.items.add(new DrawItem(11, 2685, 2860, 189, 241, R.drawable.rec_sony_tc_645_button_semipressed));
                recorderScene.items.add(new DrawItem(13, 2685, 2860, 189, 241, R.drawable.rec_sony_tc_645_button_on));
                recorderScene.items.add(new DrawItem(14, 3288, 2860, 189, 241, R.drawable.rec_sony_tc_645_button_semipressed));
                recorderScene.items.add(new DrawItem(16, 3288, 2860, 189, 241, R.drawable.rec_sony_tc_645_button_on));
                recorderScene.items.add(new DrawItem(8, 2886, 2860, 189, 241, R.drawable.rec_sony_tc_645_button_semipressed));
                recorderScene.items.add(new DrawItem(9, 2886, 2860, 189, 241, R.drawable.rec_sony_tc_645_button_on));
                recorderScene.items.add(new DrawItem(5, 3087, 2860, 189, 241, R.drawable.rec_sony_tc_645_button_semipressed));
                recorderScene.items.add(new DrawItem(7, 3087, 2860, 189, 241, R.drawable.rec_sony_tc_645_button_on));

                recorderScene.tapePath = Arrays.asList(new RectF(0, 0, 1160, 2460), new RectF(2440, 2460, 2742, 2040), new RectF(2778, 2027, 3004, 1987), new RectF(3022, 1969, 0, 0));
                recorderScene.hitRecords = Arrays.asList(
                        new HitRecord(1, LayoutHelper.makeRect(965, 2786, 510, 285), new Point(255, 355), 290, 73, Color.WHITE),
                        new HitRecord(1, LayoutHelper.makeRect(1579, 2786, 510, 285), new Point(255, 355), 290, 73, Color.WHITE));
                break;
            }
        }

        // Local copies of reel and accessory are used from here on, so the scene reflects the
        // values read at this point.
        final ReelInfo reelState = reel;
        final NabAdapterItem adapter = accessory;
        final ReelOverlay reelScene = new ReelOverlay(reelState);

        // A stage of 0 stops the build with an exception; draw catches and logs it, and prepared
        // stays false, so every later frame tries again.
        if (reelState.stage == 0) {
            throw new NullPointerException();
        }
        // Reel image size depends on the reel size
        int canvasSize = 1270;
        // Stage 3 gives 2667, stage 2 gives 1778, and every other stage keeps 1270.
        switch (reelState.stage) {
            case 3:
                canvasSize = 2667;
                break;

            case 2:
                canvasSize = 1778;
                break;
        }
        // The outer shadow is drawn 7.5% larger than the reel canvas: 2667 gives 2867, 1778 gives
        // 1911 and 1270 gives 1365 after truncation.
        final double reference = 1.075 * canvasSize;
        final int size = (int) reference;
        reelScene.items.add(new DrawItem(17, 0, 0, size, size, R.drawable.reel_outer_shadow));
        // The inner shadow is 3.37% larger: 2667 gives 2756 and 1778 gives 1837.
        final double reelShadowSize = 1.0337 * canvasSize;
        final int imageSizeI = (int) reelShadowSize;

        // A background or background mask id of 0 means none, and the item is skipped; the shadow,
        // tape, foreground, mask and label are added without a check.
        if (reelState.background != 0) {
            reelScene.items.add(new DrawItem(18, 0, 0, canvasSize, canvasSize, reelState.background));
        }
        if (reelState.backgroundMask != 0) {
            reelScene.items.add(new DrawItem(19, 0, 0, canvasSize, canvasSize, reelState.backgroundMask));
        }
        reelScene.items.add(new DrawItem(21, 0, 0, imageSizeI, imageSizeI, reelState.shadow));
        // Tape type ordinals 0, 1 and 2 pick types i, ii and iii; any other ordinal falls through
        // to type iv.
        reelScene.items.add(new DrawItem(20, 0, 0, canvasSize, canvasSize, EnumValues.ordinalOf(reelState.tapeType) == 0 ? R.drawable.tape_type_i : EnumValues.ordinalOf(reelState.tapeType) == 1 ? R.drawable.tape_type_ii : EnumValues.ordinalOf(reelState.tapeType) == 2 ? R.drawable.tape_type_iii : R.drawable.tape_type_iv));
        reelScene.items.add(new DrawItem(22, 0, 0, canvasSize, canvasSize, reelState.foreground));
        reelScene.items.add(new DrawItem(23, 0, 0, canvasSize, canvasSize, reelState.mask));
        reelScene.items.add(new DrawItem(24, 0, 0, canvasSize, canvasSize, reelState.label));
        final ArrayList adapterItems = new ArrayList();

        // Adapter drawables apply only to stage 3 with a non-null accessory, and each of its two
        // drawables is skipped when it is 0.
        if (reelState.stage == 3 && adapter != null) {
            if (adapter.topDrawable != 0) {
                adapterItems.add(new DrawItem(25, 0, 0, 1000, 1000, adapter.topDrawable));
            }
            if (adapter.bottomDrawable != 0) {
                adapterItems.add(new DrawItem(26, 0, 0, 1000, 1000, adapter.bottomDrawable));
            }
        }
        reelScene.items.addAll(adapterItems);
        // The spindle is added last of the reel items, after any adapter drawables.
        reelScene.items.add(new DrawItem(27, 0, 0, 63, 63, R.drawable.reel_spindle));

        // ZoomLow enlarges the working area by 1.25 and ZoomHigh by 1.5; Normal keeps 1. For a
        // 1080 wide view that is 1350 and 1620.
        float scaleX = 1, scaleY = 1;
        switch (mode) {
            case ZoomLow:
                scaleX += 0.25f;
                scaleY += 0.25f;
                break;

            case ZoomHigh:
                scaleX *= 1.5f;
                scaleY *= 1.5f;
                break;
        }

        final int w = (int) (viewWidth * scaleX);
        final int h = (int) (viewHeight * scaleY);
        // The zoom modes lay out with 3 here and Normal with 2; the same value is passed to both
        // layout passes below.
        final int autoscale = mode == ZoomMode.Normal ? 2 : 3;

        (layoutHelper = new ImageLayoutHelper(context, recorderScene)).layoutImage(w, h, autoscale, reel);
        final ReelLayout layout = layoutHelper.source;

        float scale = 1;
        if (layout != null) {
            // Takes the first layout item that passes ItemFilter; if there is none, or its
            // drawable id is 0, scale stays 1.
            final DrawItem reelItem = (DrawItem) layout.getItems().stream().filter(new ItemFilter()).findFirst().orElse(null);
            if (reelItem != null) {
                final int drID = reelItem.drawableId;
                if (drID != 0) {
                    resources = layoutHelper.context.getResources();
                    r = new Rect(0, 0, 0, 0);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes only the image bounds, so no pixels are allocated. An outWidth of -1
                    // marks a failed decode and leaves r empty, which skips the scale step.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(resources, drID, options);
                    final int w2 = options.outWidth;
                    if (w2 != -1) {
                        r.set(0, 0, w2, options.outHeight);
                    }
                    if (r.width() > 0 && r.height() > 0) {
                        r.set(0, 0, (int) TileFactory.toLayoutUnits(r.width()), (int) TileFactory.toLayoutUnits(r.height()));
                        // Uses the larger of the two content-to-image ratios, so the image covers
                        // the content rectangle on both axes. For example, content 2000 by 1500
                        // over an image of 1000 by 1000 layout units gives max(2.0, 1.5) = 2.0.
                        scale = Math.max(layoutHelper.contentRect.width / (float) r.width(), layoutHelper.contentRect.height / (float) r.height());
                    }
                }
            }
        }
        // Clamped to at least 1, so the offscreen bitmap is never larger than the working area.
        scale = Math.max(scale, 1);
        this.scale = scale;
        if (this.scale == 0) {
            this.scale = 1;
        }

        // In Normal mode w equals viewWidth, so the offset is 0. The zoom modes shift left by part
        // of the overflow. For a 1080 view, ZoomLow gives (1080 - 1350) * 0.92 = -248, and
        // ZoomHigh gives (1080 - 1620) * 0.83 = -448.
        offsetX = (int) ((viewWidth - w) * (this.mode == ZoomMode.ZoomLow ? 0.92f : this.mode == ZoomMode.ZoomHigh ? 0.83f : 1));
        // Zoom modes push the image up by the whole vertical overflow. A 1920 high view in ZoomLow
        // has h = 2400, so offsetY is -480.
        offsetY = this.mode == ZoomMode.Normal ? 0 : viewHeight - h;

        // The second pass lays out in the reduced space that the bitmap below has; draw multiplies
        // back up by scale. A 1080 wide view at scale 1.5 lays out 720 wide.
        layoutHelper.layoutImage((int) (w / this.scale), (int) (h / this.scale), autoscale, reel);
        // The compositor of an earlier build is disposed, as its layers were.
        if (compositor != null) {
            compositor.dispose();
        }
        compositor = new ItemCollection(context, layoutHelper, recorderScene, reelScene);

        ScrollSpeed speed = VisualSettings.getReelSpeed();
        // When Auto is selected, the speed follows the reel size ordinal: 0, 1 and 2 give 3.75,
        // 7.5 and 15, and anything else gives 1.875. A speed change reaches AnimationConfig only
        // through a rebuild.
        if (speed == ScrollSpeed.Auto) {
            final int sizeIndex = EnumValues.ordinalOf(reel.stage);
            speed = sizeIndex == 0 ? ScrollSpeed.Speed_3_75_ins : sizeIndex == 1 ? ScrollSpeed.Speed_7_5_ins : sizeIndex == 2 ? ScrollSpeed.Speed_15_ins : ScrollSpeed.Speed_1_875_ins;
        }
        // Speed reaches AnimationConfig only here, which is why onReelSpeedChanged has to force a
        // rebuild.
        motion = new AnimationState(new AnimationConfig(reel.stage, speed));
        // Each layer is bound to the new scene, layout, compositor and animation state before it
        // measures and loads resources, so those calls see the current build.
        for (final Layer layer : layers) {
            layer.bind(recorder, reelState, layoutHelper, compositor, motion, recorderScene, ((FrameTicker) host).effectPool);
            layer.pause();
            layer.measure();
            layer.loadResources();
        }

        // In zoom modes, when the image height scaled to width w (it) is less than its layout
        // height (ih), offsetY moves up by half the gap. For example, ih 2000 with ratio 1.25 and
        // w 1350 gives it 1687.5, and (int) 312.5 / 2 subtracts 156.
        if (this.mode != ZoomMode.Normal) {
            final Bounds rect = layoutHelper.imageRect;
            final float ih = rect.height, ratio = ih / rect.width, it = w * ratio;
            if (it < ih) {
                offsetY -= (int) (ih - it) / 2;
            }
        }

        // ARGB_8888 keeps an alpha channel, so draw can clear the bitmap to transparent and layers
        // can paint over it.
        bitmap = Bitmap.createBitmap((int) (w / this.scale), (int) (h / this.scale), Bitmap.Config.ARGB_8888);
        prepared = true;
        motion.frame = 0;
        // Requests a garbage collection 600 ms later through a Handler tied to the calling
        // thread's Looper, so setup has to run on a thread that has one.
        new Handler().postDelayed(System::gc, 600);
    }

    /**
     * Restarts the animation from frame 0 without rebuilding; before the first build motion is
     * null and this does nothing.
     */
    public void reset() {
        if (motion != null) {
            motion.frame = 0;
        }
    }

    /**
     * Runs setup on every call, which is a single check once prepared. Any exception, including
     * one from a rebuild, is logged and the frame is skipped instead of being thrown to the
     * caller.
     */
    public void draw(final Canvas canvas, final GamePhase phase, final Direction direction, final long maxLength, final long position, final float speed, final boolean enabled) {
        try {
            setup(this.context);

            // No build has completed yet, for example while recorder or reel is unset, so there is
            // nothing to draw.
            if (bitmap == null) {
                return;
            }
            final Canvas canvasCache = new Canvas(bitmap);
            // CLEAR mode wipes the previous frame to fully transparent pixels so layers do not
            // paint over stale content.
            canvasCache.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            StepQueue pool = ((FrameTicker) host).effects;
            final float scaleMod;
            // Only a queued ScaleStep or ZoomStep makes the reel angles use the navigator's shared
            // reel scale; otherwise the modifier is 1.
            if (!pool.contains(ScaleStep.class) && !pool.contains(ZoomStep.class)) {
                if (!pool.contains(FinishedStep.class)) {
                    pool.contains(MoveStep.class);
                }
                scaleMod = 1f;
            } else {
                scaleMod = QueueNavigator.reelScale;
            }
            // The same angles go to every layer, so all of them draw one consistent animation
            // frame.
            final PointF angles = motion.computeOffset(phase, direction, maxLength, position, speed, scaleMod);

            for (final Layer layer : layers) {
                layer.draw(canvasCache, phase, angles);
            }
            // Decided by the current zoom setting rather than the mode this build used. The
            // unscaled copy at 0,0 is taken only when that setting is Normal and scale is 1.
            if (scale == 1 && VisualSettings.getZoomLevel() == ZoomMode.Normal) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            } else {
                final Matrix tr = matrix;
                tr.reset();
                // Scaling before translating keeps offsetX and offsetY in screen pixels; in the
                // other order the offsets would be multiplied by scale too.
                tr.postScale(scale, scale);
                tr.postTranslate(offsetX, offsetY);
                canvas.drawBitmap(bitmap, tr, PaintPool.obtain());
            }
            // Detaches the bitmap from the per-frame Canvas once all drawing into it is done.
            canvasCache.setBitmap(null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void dispose() {
        try {
            VisualSettings.reelSpeedListeners.remove(this);
            for (final Layer layer : layers) {
                layer.pause();
                layer.dispose();
            }
            prepared = false;
            if (compositor != null) {
                compositor.dispose();
                compositor = null;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onReelSpeedChanged() {
        prepared = false;
    }
}
