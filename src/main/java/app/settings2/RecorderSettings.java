/*
 * Keeps the selected recorder and reel ids in static fields backed by SharedPreferences, and reads
 * the recorder id from storage only on first access. Each setter updates the cached value,
 * persists it with apply and then notifies its listener list with the recorder or reel looked up
 * by id. The preferences field must be assigned before any getter or setter runs.
 */
package app.settings2;

import android.content.SharedPreferences;

import app.reel3.ReelManager;
import app.listeners.ListenerList;
import app.model2.ReelInfo;
import app.model2.RecorderInfo;

import java.util.ArrayList;

public final class RecorderSettings {
    public static SharedPreferences preferences;
    public static final RecorderListeners recorderListeners = new RecorderListeners();
    public static boolean recorderLoaded;
    public static int recorderId;
    public static final ReelListeners reelListeners = new ReelListeners();
    public static boolean reelLoaded;
    public static int reelId;
    public static int nabAdapterId;
    public static boolean nabAdapterIdLoaded;

    public static final class RecorderListeners extends ListenerList<RecorderListener> {
    }

    public static final class ReelListeners extends ListenerList<ReelListener> {
    }

    public static int getRecorderId() {
        if (!recorderLoaded)
        {
            // Default 3 is used when nothing is stored; the loaded flag stops later calls from
            // reading preferences again.
            recorderId = preferences.getInt("RecorderId", 3);
            recorderLoaded = true;
        }
        return recorderId;
    }

    public static void setRecorderId(int recorderId) {
        RecorderSettings.recorderId = recorderId;
        recorderLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("RecorderId", recorderId);
        // apply writes in the background, so right after this call the cached field, not the
        // store, is what readers see.
        editor.apply();

        ArrayList<RecorderListener> listeners = recorderListeners.listeners;
        if (listeners != null)
        {
            for (RecorderListener listener : listeners) {
                // The lookup runs again for each listener, and each one receives whatever
                // findRecorderById returns for the new id.
                listener.onRecorderChanged(app.permissions.RecorderSettings.findRecorderById(recorderId));
            }
        }
    }

    public static void setReelId(int reelId) {
        RecorderSettings.reelId = reelId;
        reelLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ReelId", reelId);
        editor.apply();

        ArrayList<ReelListener> listeners = reelListeners.listeners;
        if (listeners != null)
        {
            for (ReelListener listener : listeners) {
                listener.onReelChanged(ReelManager.findReelById(reelId));
            }
        }
    }

    // ============== INNER TYPES ================

    public interface RecorderListener {
        void onRecorderChanged(RecorderInfo recorder);
    }

    public interface ReelListener {
        void onReelChanged(ReelInfo reel);
    }
}
