package com.google.android.gms.internal.ads;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.bitmap.cache.SelectableList;
import app.core.IdentifiedReference;
import app.model2.NabAdapterItem;
import app.playback.Direction;
import app.settings2.RecorderSettings;
import app.settings2.VisualSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

/**
 * The app's live screens: p holds an IdentifiedReference per live activity, q per live fragment
 * (both set up by AppBootstrap). r is the NAB adapter catalogue and s its random picker.
 */
public final class ah {
    public static ArrayList p;
    public static ArrayList q;
    public static ArrayList r;
    public static SelectableList s;

    /**
     * The first live activity, then the first live fragment, that is an instance of cls; null when
     * none is tracked.
     */
    public static <T> T d(Class<T> cls) {
        T found = find(cls, p);
        return found != null ? found : find(cls, q);
    }

    static <T> T find(Class<T> cls, ArrayList list) {
        if (list != null) {
            for (Object ref : list) {
                Object item = ref == null ? null : ((IdentifiedReference) ref).get();
                if (cls.isInstance(item)) {
                    return cls.cast(item);
                }
            }
        }
        return null;
    }

    /**
     * Removes the entry with this id, and with it every entry whose screen is already gone.
     */
    public static void h(UUID id, ArrayList list) {
        if (list == null) {
            return;
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            IdentifiedReference ref = (IdentifiedReference) iterator.next();
            if (ref == null || ref.get() == null || ref.uuid.equals(id)) {
                iterator.remove();
            }
        }
    }

    /**
     * The NAB adapter to show next. With none shown yet: the saved one, else a random pick while
     * NAB adapters are randomized, else the first. Otherwise a random pick in the wind direction
     * while randomized, else the current one.
     */
    public static NabAdapterItem k(NabAdapterItem current, Direction direction) {
        boolean randomized = VisualSettings.isRandomizeNabAdapters();
        if (current == null) {
            if (!RecorderSettings.nabAdapterIdLoaded) {
                RecorderSettings.nabAdapterId = RecorderSettings.preferences.getInt("NabAdapterId", 0);
                RecorderSettings.nabAdapterIdLoaded = true;
            }
            if (r != null) {
                for (Object item : r) {
                    if (((NabAdapterItem) item).id == RecorderSettings.nabAdapterId) current = (NabAdapterItem) item;
                }
                if (current == null && !r.isEmpty()) {
                    current = randomized && s != null ? (NabAdapterItem) s.getNextItem() : (NabAdapterItem) r.get(0);
                }
            }
            if (current != null && s != null) s.selectItem(current.id);
            return current;
        }
        if (randomized && s != null) {
            return (NabAdapterItem) (direction == Direction.Backward ? s.getPreviousItem() : s.getNextItem());
        }
        return current;
    }

    /**
     * The view with this id nearest to view: searched in its parent, then further up the tree.
     */
    public static View f(View view, int id) {
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            View found = ((View) parent).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Puts the negative button before the positive one when both share a parent, so the positive
     * button is always at the end of the button row (mirrored in right-to-left layouts).
     */
    public static void i(View negative, View positive) {
        if (negative == null || positive == null || negative.getParent() != positive.getParent()
                || !(positive.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup row = (ViewGroup) positive.getParent();
        if (row.indexOfChild(negative) > row.indexOfChild(positive)) {
            row.removeView(negative);
            row.addView(negative, row.indexOfChild(positive));
        }
    }
}
