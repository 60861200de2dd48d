package com.syterel.reelistic.Views.RecorderView;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;



import app.analytics.PlaybackUtils;

import app.meter.ScrollSpeed;

import app.model2.EnvelopeState;

import app.model2.NabAdapterItem;

import app.model2.ValueSnapshot;


import app.reel2.ReelView;

import app.settings2.RecorderSettings;

import app.settings2.VisualSettings;

import app.ticker.FrameListener;

import app.ticker.FrameTicker;

import com.google.android.gms.internal.ads.ah;

import media.Track;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import deck.HitTarget;

import app.settings.Settings;

import playlist.items.ReelRenderer;


import playlist.items.ResultCollector;

import theme.ThemeOptions;

import logging.ErrorLogger;


/**
 * Each setter stores its item on the ReelRenderer and clears prepared, so the next refresh
 * rebuilds the scene.
 */
public class RecorderView extends ReelView {
    public FrameTicker animationPipeline;
    public ReelRenderer renderingPipeline;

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

    public static void refreshAudioState() {
    }

    @Override
    public final void update() {
    }

    @Override
    public FrameListener getAnimationPipeline() {
        return this.animationPipeline;
    }

    public NabAdapterItem getNabAdapterInfo() {
        return ((ReelRenderer)this.getRenderingPipeline()).accessory;
    }

    @Override
    public ValueSnapshot getRecorderInfo() {
        return ((ReelRenderer)this.getRenderingPipeline()).cassette;
    }

    @Override
    public EnvelopeState getReelInfo() {
        return ((ReelRenderer)this.getRenderingPipeline()).reel;
    }

    @Override
    public ReelRenderer getRenderingPipeline() {
        return this.renderingPipeline;
    }

    @Override
    public Track getSongInfo() {
        return ((ReelRenderer)this.getRenderingPipeline()).extra;
    }

    public final HitTarget hitTest(final MotionEvent motionEvent) {
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();
        final ReelRenderer renderingPipeline = this.renderingPipeline;
        // Convert the touch point into unscaled layer coordinates
        final float n = x - renderingPipeline.offsetX;
        final float scale = renderingPipeline.scale;
        final int n2 = (int)((y - renderingPipeline.offsetY) / scale);
        final int n3 = (int)(n / scale);
        // Stays None when no layer records a hit.
        final AtomicReference<HitTarget> atomicReference = new AtomicReference<>(HitTarget.None);
        Arrays.stream(renderingPipeline.layers).forEach(new ResultCollector(n3, n2, atomicReference));
        return atomicReference.get();
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    public void setNabAdapterInfo(final NabAdapterItem accessory) {
        final ReelRenderer renderingPipeline = (ReelRenderer)this.getRenderingPipeline();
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
    public void setRecorderInfo(final ValueSnapshot cassette) {
        final ReelRenderer renderingPipeline = (ReelRenderer)this.getRenderingPipeline();
        renderingPipeline.cassette = cassette;
        renderingPipeline.prepared = false;
        RecorderSettings.setRecorderId(cassette.kind);
        final int release = cassette.release;
        final ScrollSpeed reelSpeed = VisualSettings.getReelSpeed();
        // Release 3 cannot keep 1.875 ins/s and other releases cannot keep 15 ins/s; an
        // unsupported speed falls back to Auto.
        if ((release == 3 && reelSpeed == ScrollSpeed.Speed_1_875_ins) || (release != 3 && reelSpeed == ScrollSpeed.Speed_15_ins)) {
            VisualSettings.setReelSpeed(ScrollSpeed.Auto);
        }
        this.refresh();
    }

    @Override
    public void setReelInfo(final EnvelopeState reel) {
        final ReelRenderer renderingPipeline = (ReelRenderer)this.getRenderingPipeline();
        renderingPipeline.reel = reel;
        renderingPipeline.prepared = false;
        RecorderSettings.setReelId(reel.kind);
        this.refresh();
    }

    @Override
    public void setSongInfo(final Track extra) {
        final ReelRenderer renderingPipeline = (ReelRenderer)this.getRenderingPipeline();
        renderingPipeline.extra = extra;
        renderingPipeline.prepared = false;
        this.refresh();
    }
}
