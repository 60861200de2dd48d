/*
 * Drives a drawn position bar from a frame loop. startAnimation, rewind and setPosition arm one
 * pending frameTask through startTicking, and each onFrame moves position by the uptime elapsed
 * since lastTick, redraws, and posts itself again until ticking is cleared. onMeasure derives the
 * density-based sizes that drawBar uses to lay out the track, gradient fill and round thumb in one
 * row, and positionAt maps a touch x back to a position over the same padded span.
 */
package com.syterel.views.Views.SeekBars;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import java.util.ArrayList;

import app.callback.PlayerCallback;
import app.listeners.ListenerList;
import app.playback.Direction;
import app.seekbar.BaseSeekBar;
import logging.ErrorLogger;
import phase.GamePhase;
import reelistic.mod.R;
import ui.ViewUtils;

/**
 * The player's position bar. Between service position updates it moves the position on by itself:
 * in real time while playing, 30 times faster during a fast wind. A fast wind that reaches either
 * end of the track stops there and asks the listeners to pause.
 */
public class MusicBar extends BaseSeekBar {
    /**
     * Delay between frames in milliseconds; each frame measures the real elapsed time, so a late
     * frame moves the position further instead of drifting behind.
     */
    public static final int FRAME_MS = 40;
    /**
     * Multiplies the elapsed milliseconds during Rewind: a 40 ms frame moves 1200 ms of track.
     */
    public static final int WIND_SPEED = 30;

    /**
     * Called only when a wind reaches a track end; onFrame copies the list before calling, so a
     * listener may remove itself while being called.
     */
    public final ListenerList<PlayerCallback> listeners = new ListenerList<>();
    /**
     * onFrame moves the position only in Play or Rewind, and setPosition restarts the clock in any
     * state but Stop.
     */
    public GamePhase animationState = GamePhase.Stop;
    public Direction windDirection = Direction.Forward;
    /**
     * True while a frame chain is alive; startTicking checks it so repeated starts never post a
     * second chain.
     */
    public boolean ticking;
    public long lastTick;

    public final Rect drawRect = new Rect();
    /**
     * Pixel sizes set during onMeasure and read by drawBar and positionAt, so they are zero until
     * the first measure.
     */
    public int barHeight, horizontalPadding, trackLength, thumbRadius, viewWidth, margin, contentHeight;
    public float unitSize;
    /**
     * Makes only the first onMeasure compute the density sizes; later measures just redo the track
     * length for the new width.
     */
    public boolean layoutDirty = true;
    public Drawable trackDrawable, progressDrawable, thumbDrawable;

    public final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            onFrame();
        }
    };

    public MusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A failure while building the drawables is logged instead of thrown, and the drawables
        // not yet built stay null.
        try {
            GradientDrawable track = new GradientDrawable();
            track.setColor(0x40000000);
            trackDrawable = track;

            int from = ViewUtils.getThemeColor(R.attr.attrSeekBarColorFrom, context.getTheme());
            int to = ViewUtils.getThemeColor(R.attr.attrSeekBarColorTo, context.getTheme());
            // The fill runs from the theme's from colour at the left to its to colour at the
            // right.
            progressDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { from, to });

            GradientDrawable thumb = new GradientDrawable();
            thumb.setShape(GradientDrawable.OVAL);
            thumb.setColor(ViewUtils.getThemeColor(R.attr.attrColorForeground, context.getTheme()));
            thumbDrawable = thumb;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Runs the position on in real time from the current position.
     */
    public void startAnimation() {
        animationState = GamePhase.Play;
        startTicking();
    }

    public void stopAnimation() {
        animationState = GamePhase.Stop;
        // Clearing the flag ends a chain whose frame is already running, and removeCallbacks drops
        // the one still queued.
        ticking = false;
        removeCallbacks(frameTask);
    }

    /**
     * Winds the position at 30 times real speed in the direction given.
     */
    public void rewind(Direction direction) {
        windDirection = direction;
        animationState = GamePhase.Rewind;
        startTicking();
    }

    /**
     * A position from the service; it also restarts the clock when the state was set to Play
     * without it (after a thaw).
     */
    @Override
    public void setPosition(int position) {
        super.setPosition(position);
        if (animationState != GamePhase.Stop) startTicking();
    }

    public final void startTicking() {
        // Reset even when a chain already runs, so the next frame measures from now and does not
        // count time from before the new position.
        lastTick = SystemClock.uptimeMillis();
        if (!ticking) {
            ticking = true;
            postDelayed(frameTask, FRAME_MS);
        }
    }

    public final void onFrame() {
        // A frame that was already dispatched when stopAnimation ran returns here without posting
        // again, which ends the chain.
        if (!ticking) return;
        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastTick;
        lastTick = now;

        // While the user drags, frames keep redrawing but the position is left to the touch.
        if (!dragging) {
            if (animationState == GamePhase.Play) {
                // Clamped at duration; the chain keeps running and simply holds at the end.
                position = Math.min(duration, position + elapsed);
            } else if (animationState == GamePhase.Rewind) {
                // Example: position 5000, 40 ms elapsed, Backward gives 5000 - 40 * 30 = 3800.
                long next = position + (windDirection == Direction.Backward ? -elapsed : elapsed) * WIND_SPEED;
                position = Math.max(0, Math.min(duration, next));
                // next is tested before clamping, so landing exactly on 0 or duration also counts
                // as reaching the end.
                if (next <= 0 || next >= duration) {
                    // The chain stops before the listeners are told, so a listener that starts the
                    // bar again begins a fresh chain.
                    stopAnimation();
                    invalidate();
                    ArrayList<PlayerCallback> list = listeners.listeners;
                    if (list != null) {
                        for (PlayerCallback listener : new ArrayList<>(list)) listener.pausePlayback();
                    }
                    return;
                }
            }
        }
        invalidate();
        postDelayed(frameTask, FRAME_MS);
    }

    @Override
    public long positionAt(float x) {
        int pad = getHorizontalTouchPadding();
        // Example: viewWidth 1000 and pad 40 give length 920; x 500 gives f = 460 / 920 = 0.5, so
        // half the duration. Touches in the padding clamp to 0 or duration, and max(1, ...) keeps
        // a very narrow view from dividing by zero.
        int length = Math.max(1, viewWidth - pad * 2);
        float f = Math.max(0f, Math.min(1f, (x - pad) / length));
        return (long) (f * duration);
    }

    public int getHorizontalTouchPadding() {
        return horizontalPadding;
    }

    /**
     * Sizes follow the screen density: the unit is 8 dp.
     */
    public void updateSizes() {
        // Example at density 2: unit 16, barHeight 24, thumbRadius 17 (17.6 truncated), margin 17,
        // and horizontalPadding is the left padding plus 17 - 12 = 5, so the thumb overhanging the
        // bar's end stays inside the view.
        unitSize = 8 * getResources().getDisplayMetrics().density;
        barHeight = (int) (unitSize * 1.5f);
        thumbRadius = (int) (unitSize * 1.1f);
        margin = thumbRadius;
        horizontalPadding = getPaddingLeft() + Math.max(0, thumbRadius - barHeight / 2);
        contentHeight = barHeight;
    }

    public void updateTrackLength() {
        trackLength = viewWidth - horizontalPadding * 2;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        if (layoutDirty) updateSizes();
        updateTrackLength();
        // The measured height is replaced by the bar plus a thumb-radius margin above and below,
        // so the whole thumb fits.
        setMeasuredDimension(viewWidth, contentHeight + margin * 2);
        layoutDirty = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            drawBar(canvas);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void drawBar(Canvas c) {
        int top = margin, x0 = horizontalPadding, half = barHeight / 2;
        drawRect.set(x0, top, x0 + trackLength, top + barHeight);
        trackDrawable.setBounds(drawRect);
        trackDrawable.draw(c);

        // Filled width in long arithmetic: position 60000 of 120000 over a 920 px track gives 460.
        // With a duration of 0 or less nothing is filled.
        int progress = duration > 0 ? (int) (position * trackLength / duration) : 0;
        // The fill is at least barHeight wide, so its rounded start still shows at position 0.
        drawRect.set(x0, top, x0 + Math.max(progress, barHeight), top + barHeight);
        progressDrawable.setBounds(drawRect);
        progressDrawable.draw(c);

        // The thumb centre sits half a bar height inside the fill's right edge, which keeps it on
        // the track at position 0.
        int thumbX = x0 + Math.max(progress, barHeight) - half, cy = top + half;
        drawRect.set(thumbX - thumbRadius, cy - thumbRadius, thumbX + thumbRadius, cy + thumbRadius);
        thumbDrawable.setBounds(drawRect);
        thumbDrawable.draw(c);
    }

    public void dispose() {
        stopAnimation();
        // onFrame checks the listener list for null, which covers a frame that runs after the list
        // is cleared here.
        listeners.listeners = null;
        positionListeners.listeners = null;
        trackDrawable = progressDrawable = thumbDrawable = null;
    }
}
