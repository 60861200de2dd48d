package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.bitmap.cache.SelectableList;
import app.model2.NabAdapterItem;
import app.playback.Direction;
import app.settings2.RecorderSettings;
import app.settings2.VisualSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

/**
 * The app's live screens: activities holds an IdentifiedReference per live activity, fragments per
 * live fragment (both set up by AppBootstrap). nabAdapters is the NAB adapter catalogue and
 * nabAdapterPicker its random picker.
 */
public final class ScreenRegistry {
    public static ArrayList activities;
    public static ArrayList fragments;
    public static ArrayList nabAdapters;
    public static SelectableList nabAdapterPicker;

    /**
     * The first live activity, then the first live fragment, that is an instance of cls; null when
     * none is tracked.
     */
    public static <T> T findScreen(Class<T> cls) {
        T found = find(cls, activities);
        return found != null ? found : find(cls, fragments);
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
    public static void remove(UUID id, ArrayList list) {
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
    public static NabAdapterItem nextNabAdapter(NabAdapterItem current, Direction direction) {
        boolean randomized = VisualSettings.isRandomizeNabAdapters();
        if (current == null) {
            if (!RecorderSettings.nabAdapterIdLoaded) {
                RecorderSettings.nabAdapterId = RecorderSettings.preferences.getInt("NabAdapterId", 0);
                RecorderSettings.nabAdapterIdLoaded = true;
            }
            if (nabAdapters != null) {
                for (Object item : nabAdapters) {
                    if (((NabAdapterItem) item).id == RecorderSettings.nabAdapterId) current = (NabAdapterItem) item;
                }
                if (current == null && !nabAdapters.isEmpty()) {
                    current = randomized && nabAdapterPicker != null ? (NabAdapterItem) nabAdapterPicker.getNextItem() : (NabAdapterItem) nabAdapters.get(0);
                }
            }
            if (current != null && nabAdapterPicker != null) nabAdapterPicker.selectItem(current.id);
            return current;
        }
        if (randomized && nabAdapterPicker != null) {
            return (NabAdapterItem) (direction == Direction.Backward ? nabAdapterPicker.getPreviousItem() : nabAdapterPicker.getNextItem());
        }
        return current;
    }

    /**
     * The view with this id nearest to view: searched in its parent, then further up the tree.
     */
    public static View findNearbyView(View view, int id) {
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
    public static void orderDialogButtons(View negative, View positive) {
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
