/*
 * Base meter view that reads audio levels from an Android Visualizer attached to the current
 * playback session. A session id arriving through onSessionId releases any old Visualizer and
 * builds a new, disabled one. activate or unfreeze then post EnableVisualizerTask after 50 ms, and
 * its startVisualizer call attaches a WaveformCaptureListener and enables capture. The listener
 * writes the level fields, and updateRunnable copies the peaks into the display fields that
 * getValueProvider hands to drawing. deactivate and freeze stop capture and reset the levels to
 * -127, and dispose must be called to take the view out of the three static listener collections
 * it joins on construction.
 */
package app.visualizer;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import app.analytics.PlaybackUtils;
import app.broadcast.BroadcastHub;
import logging.ErrorLogger;
import app.meter.MeterType;
import app.meter.UpdateRate;
import app.permissions.BoolDispatch;
import reelistic.mod.R;
import app.settings2.VisualSettings;
import app.vumeter.LevelValues;
import app.vumeter.ScalingMode;
import app.vumeter.ValueProvider;
import app.vumeter.VuMeter;

import java.util.Random;

public abstract class VuMeterView extends View implements VuMeter, VisualSettings.AnimationListener, BoolDispatch.Listener, BroadcastHub.SessionIdListener {
    public final Random random = new Random();
    /**
     * WaveformCaptureListener cycles this through 0, 1 and 2; on every third capture the right
     * channel gets no random jitter.
     */
    public int frameCounter = 0;

    /**
     * Levels shared with WaveformCaptureListener: current* hold the newest sample, peak* the value
     * from the previous capture, and display* what is drawn. All start at -127, the same value
     * resetVisualizer restores.
     */
    public byte displayLeft = -127;
    public byte displayRight = -127;
    public byte peakLeft = -127;
    public byte peakRight = -127;
    public byte currentLevel = -127;
    public byte currentRightLevel = -127;

    public boolean frozen;
    public MeterType meterType;
    public boolean enabled;
    public int sessionId = -1;
    public int captureRate;
    /**
     * Milliseconds between a capture and the run of updateRunnable: half the capture period, or 0
     * when capture is disabled.
     */
    public int captureInterval;
    public UpdateRate updateRate;
    public Visualizer visualizer;

    public final Handler handler = new Handler();
    /**
     * Runs captureInterval ms after each capture and snaps the display levels to the latest peaks,
     * so each capture shows an averaged frame followed by an exact one.
     */
    public final Runnable updateRunnable = () -> {
        try {
            displayLeft = peakLeft;
            displayRight = peakRight;
            invalidate();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    };

    public boolean supported;

    public VuMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.VuMeterView, 0, 0);
            try {
                if (isInEditMode()) {
                    // In the layout editor the type comes from the vuType attribute; an index
                    // outside the enum falls back to LedADL400.
                    int i = attributes.getInt(R.styleable.VuMeterView_vuType, 0);
                    this.meterType = (i >= 0 && i < MeterType.values().length)
                            ? MeterType.values()[i]
                            : MeterType.LedADL400;
                } else {
                    // The stored style is read from preferences only while the shared loaded flag
                    // is unset, then cached in VisualSettings. The default index 2 is LedBoombox,
                    // which is also the fallback for a stored index outside the enum.
                    if (!VisualSettings.vuMeterLoaded) {
                        int i = VisualSettings.preferences.getInt("ActiveVUMeter", 2);
                        VisualSettings.vuMeterStyle = (i >= 0 && i < MeterType.values().length)
                                ? MeterType.values()[i]
                                : MeterType.LedBoombox;
                        VisualSettings.vuMeterLoaded = true;
                    }
                    this.meterType = VisualSettings.vuMeterStyle;
                }

                this.enabled = attributes.getBoolean(R.styleable.VuMeterView_vuEnabled, false);
                this.frozen = false;
            } finally {
                // Recycled in finally so the typed array is released even if reading an attribute
                // throws.
                attributes.recycle();
            }

            if (!isInEditMode()) {
                applyUpdateRate(VisualSettings.getAnimationQuality());
            }

            VisualSettings.animationListeners.add(this);
            BoolDispatch.dispatcher.add(this);
            BroadcastHub.sessionIdListeners.add(this);
            // Without record-audio permission supported stays false, and activate will not start
            // capture.
            this.supported = PlaybackUtils.hasRecordAudioPermission(getContext());
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public abstract void setVUScalingMode(ScalingMode mode);

    @Override
    public final void onChanged(boolean supported) {
        this.supported = supported;
    }

    public final void applyUpdateRate(@NonNull UpdateRate updateRate) {

        this.updateRate = updateRate;
        switch (updateRate) {

            case Disable:
                captureRate = 0;
                break;
            case Low:
                captureRate = 8000;
                break;
            case Mid:
                captureRate = 10000;
                break;
            case High:
                captureRate = 12000;
                break;
            case UltraHigh:
                captureRate = 14000;
                break;
            default:
                captureRate = 0;
                break;
        }

        if (captureRate != 0) {

            // Example: Low gives 8000, which setDataCaptureListener reads as millihertz, that is 8
            // captures per second. That is a 0.125 s period, so captureInterval is 62 ms after
            // 62.5 is truncated. UltraHigh at 14000 gives 35 ms.
            double capturePeriod =
                    1.0 / (captureRate / 1000.0);
            captureInterval =
                    (int) ((capturePeriod * 1000.0 / 2.0)); // half of the capture period, in ms
        }
        else {
            captureInterval = 0;
        }
    }

    @Override
    public final void onAnimationQualityChanged(@NonNull UpdateRate updateRate) {
        try {
            // Whether capture was running must be decided before the release below, because the
            // release nulls the visualizer field this test reads.
            boolean resume = visualizer != null && enabled && !frozen && this.updateRate != UpdateRate.Disable;

            if (visualizer != null) {
                visualizer.release();
                visualizer = null;
            }

            applyUpdateRate(updateRate);
            // The replacement starts disabled. Only a meter that was running before is restarted,
            // after the same 50 ms delay activate uses.
            createVisualizer();

            if (resume) {
                new Handler().postDelayed(new EnableVisualizerTask(this), 50);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void deactivate() {
        if (enabled) {
            enabled = false;
            resetVisualizer();
        }
    }

    public final void createVisualizer() {

        // Permission is checked again on every creation, so a grant made after construction takes
        // effect here.
        this.supported = PlaybackUtils.hasRecordAudioPermission(getContext());

        // No Visualizer exists until a session id other than -1 arrives. A constructor failure
        // leaves the field null and is logged.
        if (this.supported && sessionId != -1) {
            synchronized (this) {
                try {
                    visualizer = new Visualizer(sessionId);
                }
                catch(Throwable t) {
                    visualizer = null;
                    ErrorLogger.logWithMessage(t, "Failed to create visualizer.");
                    return;
                }

                try {
                    // Capture size can only be changed while the Visualizer is disabled, so it is
                    // switched off first. The size is then set to the largest the device allows.
                    visualizer.setEnabled(false);
                }
                catch(Throwable t) {
                    ErrorLogger.logWithMessage(t, "Failed to disable visualizer.");
                }

                int captureSize = Visualizer.getCaptureSizeRange()[1];
                visualizer.setCaptureSize(captureSize);
            }
        }
    }

    @Override
    public void dispose() {
        try {
            VisualSettings.animationListeners.remove(this);
            BoolDispatch.dispatcher.remove(this);
            BroadcastHub.sessionIdListeners.remove(this);

            if (visualizer != null) {
                // Detaching the listener first stops new captures from posting updateRunnable
                // again after it has been removed below.
                visualizer.setDataCaptureListener(null, 0, false, false);
            }

            if (handler != null) {
                handler.removeCallbacks(updateRunnable);
            }

            if (visualizer != null) {
                visualizer.release();
            }
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void resetVisualizer() {
        // Only an enabled Visualizer is switched off, but the level reset below runs in every
        // case, so the meter redraws at -127.
        if (this.visualizer != null && getVisualizerEnabled()) {

            setVisualizerEnabled(false);

            if (visualizer != null) {
                visualizer.setDataCaptureListener(null, 0, false, false);
            }
            if (handler != null) {
                handler.removeCallbacks(updateRunnable);
            }
        }

        currentLevel = currentRightLevel = peakLeft = peakRight = displayLeft = displayRight = -127;
        invalidate();
    }

    @Override
    public final void onSessionId(int sessionId) {
        setSessionId(sessionId);
    }

    @Override
    public final void activate() {
        // Needs a Visualizer that has already been built, so an activation before a session id
        // arrives is ignored, not deferred.
        if (!this.enabled && this.supported && visualizer != null) {

            this.enabled = true;

            // Enabling is posted 50 ms later on this thread's looper instead of being done inline.
            new Handler().postDelayed(new EnableVisualizerTask(this), 50);
        }
    }

    @Override
    public final void freeze() {
        if (!frozen) {
            frozen = true;
            resetVisualizer();
        }
    }

    public boolean getIsEnabled() {
        return this.enabled;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public MeterType getType() {
        return this.meterType;
    }

    public Visualizer getVisualizer() {
        return this.visualizer;
    }

    @Override
    public final void unfreeze() {
        if (frozen) {
            frozen = false;
            // The restart uses the same delayed task as activate; startVisualizer does nothing if
            // the Visualizer is missing or already enabled.
            new Handler().postDelayed(new EnableVisualizerTask(this), 50);
        }
    }

    public void setIsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Every call rebuilds the Visualizer, even for an unchanged id, and the new one starts
     * disabled.
     */
    public void setSessionId(int sessionId) {
        try {
            this.sessionId = sessionId;

            if (visualizer != null) {
                visualizer.release();
                visualizer = null;
            }
            createVisualizer();
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setType(MeterType type) {
        this.meterType = type;
        invalidate();
    }

    public void setVisualizer(Visualizer visualizer) {
        this.visualizer = visualizer;
    }

    public ValueProvider getValueProvider() {
        return new LevelValues(this.displayLeft, this.displayRight);
    }

    /**
     * Does nothing unless a Visualizer exists and is disabled. With rate Disable no capture
     * listener is attached, yet the Visualizer is still enabled.
     */
    public static void startVisualizer(VuMeterView view) {

        if (view.visualizer != null && !view.getVisualizerEnabled()) {

            try {
                if (view.updateRate != UpdateRate.Disable && view.visualizer != null) {

                    Visualizer.getMaxCaptureRate();
                    // Both waveform and FFT capture are requested at captureRate millihertz;
                    // WaveformCaptureListener ignores the FFT data.
                    view.visualizer.setDataCaptureListener(new WaveformCaptureListener(view),
                            view.captureRate, true, true);
                }
            }
            catch (IllegalStateException e) {
                ErrorLogger.logWithMessage(e, "Exception was thrown on Visualizer.setDataCaptureListener");
            }

            view.setVisualizerEnabled(true);
        }
    }

    /**
     * Treats a missing Visualizer, or an IllegalStateException while reading, as disabled.
     */
    private boolean getVisualizerEnabled() {
        boolean result = false;
        try {
            if (visualizer != null)
                result = visualizer.getEnabled();
        }
        catch(IllegalStateException e) {
            ErrorLogger.logWithMessage(e, "Exception was thrown on reading of Visualizer enabling state");
        }
        return result;
    }

    private void setVisualizerEnabled(boolean enabled) {
        try {
            if (visualizer != null) {
                visualizer.setEnabled(enabled);
                // After the state is set, the retry helper applies it again until the Visualizer
                // reports it or the attempts run out.
                setVisualizerEnabledXiaomiFix(enabled);
            }
        }
        catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void setVisualizerEnabledXiaomiFix(boolean enabled) {
        //
        // Some devices apply the enabled state of the Visualizer with a delay,
        // so retry up to 3 times with a 50 ms pause in between
        //
        int attempts = 0;
        // Example: if getEnabled keeps returning the old state, the loop sleeps and sets the state
        // again three times, blocking the calling thread for about 150 ms.
        try {
            while (attempts < 3 && visualizer.getEnabled() != enabled) {
                Thread.sleep(50);
                visualizer.setEnabled(enabled);
                ++attempts;
            }
        }
        catch(IllegalStateException | InterruptedException e) {
            ErrorLogger.log(e);
        }
    }
}
