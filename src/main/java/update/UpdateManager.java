package update;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;

import app.core.Registrable;
import app.imageloader.LibraryRefreshTask;

/**
 * The library refresh. Asking for one (the pages' Refresh action, or MediaStore reporting that the
 * music changed, as it does once the media permission is granted) sets Prepared, which starts the
 * refresh job (LibraryRefreshTask); the job ends it with Done or Cancelled. Registered at start.
 */
public final class UpdateManager implements Registrable {
    public final ArrayList<UpdateListener> listeners = new ArrayList<>();
    public UpdateState state = UpdateState.Idle;
    public final Context context;
    public final ContentObserver observer;

    public UpdateManager(Context context) {
        this.context = context;
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                setState(UpdateState.Prepared);
            }
        };
        context.getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public ArrayList<UpdateListener> getListeners() {
        return listeners;
    }

    public UpdateState getState() {
        return state;
    }

    /**
     * Tells the listeners. Prepared while a refresh is already on its way is ignored; otherwise it
     * moves on to Running and starts the job. Must be called on the main thread.
     */
    public void setState(UpdateState state) {
        if (state == UpdateState.Prepared && (this.state == UpdateState.Prepared || this.state == UpdateState.Running)) {
            return;
        }
        this.state = state;
        for (UpdateListener listener : new ArrayList<>(listeners)) {
            listener.onUpdateStateChanged(state);
        }
        if (state == UpdateState.Prepared) {
            setState(UpdateState.Running);
            new LibraryRefreshTask().execute();
        }
    }

    @Override
    public void dispose() {
        context.getContentResolver().unregisterContentObserver(observer);
        listeners.clear();
    }
}
