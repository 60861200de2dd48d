/*
 * Image view that forces itself to be square. The side comes from its measured height (mode 0) or
 * width (any other mode), optionally capped by a fraction of a nearby view's width or height. An
 * inset fraction is then taken off, and every registered listener is notified after each measure
 * so others can react to the new size.
 */
package com.syterel.views.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.ScreenRegistry;

import java.util.ArrayList;

import reelistic.mod.R;

import app.listeners.ListenerList;

import logging.ErrorLogger;

public class CoverImageView extends AppCompatImageView {
    /**
     * Listeners here get onMeasured after each measure, once the square size has been set.
     */
    public final CallbackList callbacks = new CallbackList();
    public int coverMode = 0, coverViewId;
    public float insetRatio, maxRatio;

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.coverImage, 0, 0);

            try {
                coverMode = a.getInt(R.styleable.coverImage_coverMode, 0);
                insetRatio = a.getFloat(R.styleable.coverImage_coverPadRatio, 0);
                coverViewId = a.getResourceId(R.styleable.coverImage_coverLimitView, View.NO_ID);
                // The cap fraction defaults to 0.33 when the attribute is absent; a value of 0 or
                // less turns the cap off.
                maxRatio = a.getFloat(R.styleable.coverImage_coverMaxRatio, .33f);
            } finally {
                a.recycle();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            int size;
            View limitView = null;

            // Example: measured height 300, limit view width 600 and maxRatio 0.33 give min(300,
            // 198) = 198. An insetRatio of 0.1 then gives 198 - 19 = 179.
            if (coverMode == 0)  {
                int maxCoverSize = getMeasuredHeight();
                // The limit view is looked up again on every measure, and if it isn't found the
                // cap is skipped.
                if (coverViewId != View.NO_ID)
                    limitView = ScreenRegistry.findNearbyView(this, coverViewId);

                if (limitView != null && maxRatio > 0)
                    maxCoverSize = Math.min(maxCoverSize, (int) (limitView.getWidth() * maxRatio));

                size = maxCoverSize - (int) (maxCoverSize * insetRatio);
            } else {
                // The same calculation rotated: it starts from the measured width and caps by the
                // limit view's height.
                int maxCoverSize = getMeasuredWidth();
                if (coverViewId != View.NO_ID)
                    limitView = ScreenRegistry.findNearbyView(this, coverViewId);

                if (limitView != null && maxRatio > 0)
                    maxCoverSize = Math.min(maxCoverSize, (int) (limitView.getHeight() * maxRatio));

                size = maxCoverSize - (int) (maxCoverSize * insetRatio);
            }

            // Width and height are both set to size, so the view is always square after this
            // point.
            setMeasuredDimension(size, size);

            ArrayList<Listener> listeners = callbacks.listeners;
            // The null check covers a list that hasn't been created; no listeners means no
            // callbacks.
            if (listeners != null)
                for (Listener l : listeners)
                    l.onMeasured();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public interface Listener {
        void onMeasured();
    }

    /**
     * Gives the listener list a concrete type so callers can add Listener objects through
     * callbacks.
     */
    public final class CallbackList extends ListenerList<Listener> {
    }
}
