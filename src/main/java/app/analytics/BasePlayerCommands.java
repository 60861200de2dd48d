/*
 * Builds on PlayerCommands with the shared machinery for sending commands to the media player
 * service as intents: a weakly held context, the service class every intent targets, action
 * prefixing, and startServiceQueued, which subclasses call to deliver each intent. Intents that
 * cannot go out yet wait in one static queue shared by all instances. Queued intents are flushed
 * in arrival order by the next intent that is sent, which is any intent while the service runs, or
 * any action other than a state query, noisy pause or playlist load while it is stopped.
 */
package app.analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.broadcast.BroadcastPrefix;
import app.preferences.AuthPrefs;
import refs.WeakRefs;

import com.syterel.reelistic.MediaPlayer.MediaPlayerService;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class BasePlayerCommands implements PlayerCommands {
   /**
    * Static, so intents queued through one instance are sent by whichever instance flushes next;
    * used first-in first-out, with offerLast to add and pollFirst to send.
    */
   public static final LinkedList<Intent> pendingIntents = new LinkedList<>();
   public WeakReference<Context> contextRef;
   /**
    * Fixed to MediaPlayerService; every intent built by subclasses targets it, and the
    * running-service lookup compares against its name.
    */
   public final Class<?> serviceClass;

   public BasePlayerCommands(Context context) {
      this.contextRef = new WeakReference<>(context);
      this.serviceClass = MediaPlayerService.class;
   }

   /**
    * The action is stored with the broadcast prefix, so startServiceQueued classifies it with
    * endsWith rather than equals.
    */
   public static void setIntentAction(Intent intent, String action) {
      intent.setAction(BroadcastPrefix.withPrefix(action));
   }

   public final Context getContext() {
      return WeakRefs.get(this.contextRef);
   }

   @Override
   public final void dispose() {
      this.contextRef = null;
   }

   // While the service is not running, state queries are dropped and a loaded playlist is only queued.
   public final void startServiceQueued(Context context, Intent service) {
      // Nothing is sent or queued unless the agreement is accepted, every media permission is granted
      // and the app is not background-restricted.
      if (AuthPrefs.isAgreementAccepted() && PlaybackUtils.hasMediaPermissions(context) && !PlaybackUtils.isBackgroundRestricted(context)) {
         // Walks the running services for one whose class name equals serviceClass's name;
         // Integer.MAX_VALUE asks for the whole list.
         boolean serviceRunning = false;
         Iterator<ActivityManager.RunningServiceInfo> iterator = ((ActivityManager)context.getSystemService("activity")).getRunningServices(Integer.MAX_VALUE).iterator();
         while(iterator.hasNext()) {
            ActivityManager.RunningServiceInfo info = iterator.next();
            if (this.serviceClass.getName().equals(info.service.getClassName())) {
               serviceRunning = true;
               break;
            }
         }

         // 1 means send now and flush the queue, 2 means queue only, 3 means drop. A running
         // service always gives 1; otherwise GET_STATE and PAUSE_BECOMING_NOISY give 3,
         // PLAYLIST_LOADED gives 2, and any other action stays 1 and so starts the service.
         byte commandType = 1;
         if (!serviceRunning) {
            String action = service.getAction();
            if (!action.endsWith("GET_STATE") && !action.endsWith("PAUSE_BECOMING_NOISY")) {
               if (action.endsWith("PLAYLIST_LOADED")) {
                  commandType = 2;
               }
            } else {
               commandType = 3;
            }
         }

         LinkedList<Intent> queue;
         switch(commandType) {
         case 1:
            queue = pendingIntents;
            // The new intent is appended before the size is read, so it goes out after everything
            // queued earlier; for example two PLAYLIST_LOADED intents queued while stopped
            // followed by PLAY give size 3, started as playlist, playlist, PLAY.
            queue.offerLast(service);
            int size = queue.size();
            for(int i = 0; i < size; ++i) {
               Intent next = queue.pollFirst();
               if (Build.VERSION.SDK_INT >= 26) {
                  // On API 26 and above the service is started as a foreground service.
                  ContextCompat.startForegroundService(context, next);
               } else {
                  context.startService(next);
               }
            }
            break;
         // After queuing, control falls through into case 3's return, so nothing is started.
         case 2:
            queue = pendingIntents;
            queue.offerLast(service);
         case 3:
            return;
         default:
         }
      }
   }
}
