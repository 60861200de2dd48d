/*
 * A reel-recorder view whose drawing state lives in one ReelRenderer, driven by a FrameTicker that
 * is bound to this view. Both are built in the constructor. The info getters read the renderer's
 * fields. Each setter replaces one field, clears the renderer's prepared flag and calls refresh;
 * the recorder, reel and adapter setters also save ids to RecorderSettings. Touches are mapped
 * into layer space by hitTest, and onTouchEvent turns the part that was hit into navigation: the
 * reels page, a scroll position on it, or a record-audio permission request.
 */
package com.syterel.reelistic.Views.RecorderView;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.tracking.ActivityTracker;

import com.syterel.reelistic.Activities.ShowcaseActivity;

import app.analytics.PlaybackUtils;

import app.meter.ScrollSpeed;

import app.model2.ReelInfo;

import app.model2.NabAdapterItem;

import app.model2.RecorderInfo;

import app.pages.ReelsPage;

import app.reel2.ReelView;

import app.settings2.RecorderSettings;

import app.settings2.VisualSettings;

import app.ticker.FrameListener;

import app.ticker.FrameTicker;

import app.core.ScreenRegistry;

import media.Track;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import deck.HitTarget;

import app.settings.Settings;

import playlist.items.ReelRenderer;


import playlist.items.ResultCollector;

import theme.EnumValues;

import logging.ErrorLogger;

import settings.SettingsFragment;

public class RecorderView extends ReelView {
    public FrameTicker animationPipeline;
    public ReelRenderer renderingPipeline;

    /**
     * If either pipeline fails to build, the error is logged and the field is left null.
     */
    public RecorderView(final Context context, final AttributeSet set) {
        super(context, set);
        try {
            this.animationPipeline = new FrameTicker(this);
            this.renderingPipeline = new ReelRenderer(this.getContext(), this.animationPipeline);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public static void showReelsPage() {
        // Page 1 and sound state 0 when the flag is set, otherwise page 2 and state 2; then the hub
        // page is brought into view, as a tap on the recorder body does.
        final int page = Settings.isDefaultOrder() ? 1 : 2;
        // The settings page is selected only when that screen is registered; the activity steps
        // below still run without it.
        final SettingsFragment settingsFragment = ScreenRegistry.findScreen(SettingsFragment.class);
        if (settingsFragment != null) {
            settingsFragment.selectPage(page);
        }
        // Both activity updates are skipped when no activity is tracked.
        if (ActivityTracker.getCurrentActivity() != null) {
            ActivityTracker.<ShowcaseActivity>getCurrentActivity().pageOrder.setState(Settings.isDefaultOrder() ? 0 : 2);
            ActivityTracker.<ShowcaseActivity>getCurrentActivity().pageNavigator.selectPage(Settings.isDefaultOrder() ? 2 : 0);
        }
    }

    @Override
    public final void update() {
    }

    @Override
    public FrameListener getAnimationPipeline() {
        return this.animationPipeline;
    }

    /**
     * The info getters read straight from the renderer, so they return whatever the last setter
     * stored there.
     */
    public NabAdapterItem getNabAdapterInfo() {
        return this.getRenderingPipeline().accessory;
    }

    @Override
    public RecorderInfo getRecorderInfo() {
        return this.getRenderingPipeline().recorder;
    }

    @Override
    public ReelInfo getReelInfo() {
        return this.getRenderingPipeline().reel;
    }

    @Override
    public ReelRenderer getRenderingPipeline() {
        return this.renderingPipeline;
    }

    @Override
    public Track getSongInfo() {
        return this.getRenderingPipeline().song;
    }

    /**
     * Maps a touch into the renderer's layer space by removing the offset and dividing by scale,
     * then lets a ResultCollector visit every layer. For example, x 250 with offsetX 50 and scale
     * 2 gives layerX 100. The result starts as None and ends as whatever the collectors leave in
     * the shared reference.
     */
    public final HitTarget hitTest(final MotionEvent motionEvent) {
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();
        final ReelRenderer renderingPipeline = this.renderingPipeline;
        // Convert the touch point into unscaled layer coordinates
        final float shiftedX = x - renderingPipeline.offsetX;
        final float scale = renderingPipeline.scale;
        // The int casts truncate toward zero, so -0.5 and 0.5 both become 0.
        final int layerY = (int)((y - renderingPipeline.offsetY) / scale);
        final int layerX = (int)(shiftedX / scale);
        final AtomicReference<HitTarget> atomicReference = new AtomicReference<>(HitTarget.None);
        Arrays.stream(renderingPipeline.layers).forEach(new ResultCollector(layerX, layerY, atomicReference));
        return atomicReference.get();
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        try {
            final HitTarget hitTest = this.hitTest(motionEvent);
            // A null hit leaves the event unhandled and bypasses the superclass.
            if (hitTest == null) {
                return false;
            }
            // Any hit on a part other than the recorder body resets the activity, on every action
            // type and not only on press.
            if (hitTest != HitTarget.None && hitTest != HitTarget.Recorder && ActivityTracker.getCurrentActivity() != null) {
                ActivityTracker.<ShowcaseActivity>getCurrentActivity().reset();
            }
            // Navigation runs only on press; other actions and unmatched hits fall through to the
            // superclass.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (hitTest == HitTarget.LeftReel || hitTest == HitTarget.RightReel) {
                    showReelsPage();
                    final ReelsPage page = ScreenRegistry.findScreen(ReelsPage.class);
                    // If the reels page is not registered, the event goes on to the superclass
                    // after the page switch.
                    if (page != null) {
                        final ReelInfo reelInfo = this.getReelInfo();
                        try {
                            // scrollToDescendant needs API 29 or later; older devices and stage 2
                            // scroll to the top instead. A stage ordinal of 1 selects reels7Grid
                            // and any other ordinal selects reels10Grid.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && reelInfo.stage != 2) {
                                page.scrollView.scrollToDescendant(((EnumValues.ordinalOf(reelInfo.stage) != 1) ? page.reels10Grid : page.reels7Grid));
                                return true;
                            }
                            page.scrollView.scrollTo(0, 0);
                            return true;
                        }
                        catch (Exception ex) {
                            ErrorLogger.log(ex);
                            return true;
                        }
                    }
                }
                else {
                    if (hitTest == HitTarget.NabAdapter) {
                        showReelsPage();
                        final ReelsPage page2 = ScreenRegistry.findScreen(ReelsPage.class);
                        if (page2 != null) {
                            try {
                                // Scrolls to a fixed y of 2500 pixels; the event is consumed even
                                // if the scroll throws.
                                page2.scrollView.scrollTo(0, 2500);
                            }
                            catch (Exception ex2) {
                                ErrorLogger.log(ex2);
                            }
                            return true;
                        }
                    }
                    else if (hitTest == HitTarget.VUPermission && !PlaybackUtils.hasRecordAudioPermission(this.getContext())) {
                        // The request is made only when record-audio permission is missing; with
                        // permission granted, the tap falls through to the superclass.
                        ActivityTracker.<ShowcaseActivity>getCurrentActivity().requestRecordAudioPermission();
                        return true;
                    }
                }
            }
        }
        catch (Exception ex3) {
            // Errors anywhere above are logged, and the event still reaches the superclass.
            ErrorLogger.log(ex3);
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Stores the adapter and clears prepared, then sets nabAdapterId and its loaded flag and
     * writes the byte-cast id under NabAdapterId with apply, which saves asynchronously.
     */
    public void setNabAdapterInfo(final NabAdapterItem accessory) {
        final ReelRenderer renderingPipeline = this.getRenderingPipeline();
        renderingPipeline.accessory = accessory;
        renderingPipeline.prepared = false;
        // The id is saved cast to byte, so values outside -128..127 wrap (200 is stored as -56),
        // while nabAdapterId keeps the full id.
        final byte b = (byte) (RecorderSettings.nabAdapterId = accessory.id);
        RecorderSettings.nabAdapterIdLoaded = true;
        final SharedPreferences.Editor edit = RecorderSettings.preferences.edit();
        edit.putInt("NabAdapterId", b);
        edit.apply();
        this.refresh();
    }

    @Override
    public void setRecorderInfo(final RecorderInfo recorder) {
        final ReelRenderer renderingPipeline = this.getRenderingPipeline();
        renderingPipeline.recorder = recorder;
        renderingPipeline.prepared = false;
        // The recorder id is saved before the current reel speed is checked against this
        // recorder's maxReelSize.
        RecorderSettings.setRecorderId(recorder.id);
        final int maxReelSize = recorder.maxReelSize;
        final ScrollSpeed reelSpeed = VisualSettings.getReelSpeed();
        // Recorders for 10.5" reels cannot keep 1.875 ins/s and the others cannot keep 15 ins/s; an
        // unsupported speed falls back to Auto.
        if ((maxReelSize == 3 && reelSpeed == ScrollSpeed.Speed_1_875_ins) || (maxReelSize != 3 && reelSpeed == ScrollSpeed.Speed_15_ins)) {
            VisualSettings.setReelSpeed(ScrollSpeed.Auto);
        }
        this.refresh();
    }

    @Override
    public void setReelInfo(final ReelInfo reel) {
        final ReelRenderer renderingPipeline = this.getRenderingPipeline();
        renderingPipeline.reel = reel;
        renderingPipeline.prepared = false;
        // Only the reel id is persisted; the ReelInfo itself stays in the renderer.
        RecorderSettings.setReelId(reel.id);
        this.refresh();
    }

    @Override
    public void setSongInfo(final Track song) {
        final ReelRenderer renderingPipeline = this.getRenderingPipeline();
        // Unlike the other setters, this one saves nothing to settings.
        renderingPipeline.song = song;
        renderingPipeline.prepared = false;
        this.refresh();
    }
}
