/*
 * Turns each player command into an intent addressed to the service class, with a prefixed action
 * and any value in a named extra, then hands it to startServiceQueued, which starts it now, queues
 * it or drops it. Every method first resolves the weakly held context and silently does nothing
 * once it is gone. chooseTrack forwards to sendChooseTrack, and sendAction covers commands that
 * carry no value.
 */
package app.analytics;

import android.content.Context;
import android.content.Intent;

import media.Track;
import refs.WeakRefs;

public class ServicePlayerCommands extends BasePlayerCommands {
   public ServicePlayerCommands(Context context) {
      super(context);
   }

   @Override
   public final void chooseTrack(Track media) {
      // The track's index is sent as the queue position and its id as the track id.
      this.sendChooseTrack(media.index, media.id);
   }

   public void pauseSilently(String tag) {
      Context context = WeakRefs.get(this.contextRef);
      if (context != null) {
         Intent service = new Intent(context, this.serviceClass);
         // Pauses like sendAction("PAUSE"), but the service does not broadcast the new state.
         setIntentAction(service, "PAUSE_SILENT");
         this.startServiceQueued(context, service);
      }

   }

   public final void setContinuous(boolean value) {
      Context context = WeakRefs.get(this.contextRef);
      if (context != null) {
         Intent service = new Intent(context, this.serviceClass);
         setIntentAction(service, "SET_CONTINUOUS");
         // Sent as a boolean extra, so the service must read KEY_CONTINUOUS with getBooleanExtra.
         service.putExtra("KEY_CONTINUOUS", value);
         this.startServiceQueued(context, service);
      }

   }

   public final void seekTo(int value) {
      Context context = WeakRefs.get(this.contextRef);
      if (context != null) {
         Intent service = new Intent(context, this.serviceClass);
         setIntentAction(service, "SEEK_TO");
         // Sent as an int extra under KEY_TRACK_POSITION, read back with getIntExtra.
         service.putExtra("KEY_TRACK_POSITION", value);
         this.startServiceQueued(context, service);
      }

   }

   public final void setShuffle(boolean shuffle) {
      Context context = WeakRefs.get(this.contextRef);
      if (context != null) {
         Intent service = new Intent(context, this.serviceClass);
         setIntentAction(service, "SET_SHUFFLE");
         service.putExtra("KEY_SHUFFLE", shuffle);
         this.startServiceQueued(context, service);
      }

   }

   public final void sendChooseTrack(int position, long trackId) {
      Context context = WeakRefs.get(this.contextRef);
      if (context != null) {
         Intent service = new Intent(context, this.serviceClass);
         setIntentAction(service, "CHOOSE_TRACK");
         // Position goes as an int and the track id as a long, so the reader must use getIntExtra
         // and getLongExtra respectively or it gets the default.
         service.putExtra("KEY_TRACK_ORDER_ID", position);
         service.putExtra("KEY_TRACK_MUSIC_ID", trackId);
         this.startServiceQueued(context, service);
      }

   }

   public final void setVolume(float value) {
      Context context = WeakRefs.get(this.contextRef);
      if (context != null) {
         Intent service = new Intent(context, this.serviceClass);
         setIntentAction(service, "SET_VOLUME");
         // Volume is sent as a float extra; no range check happens here.
         service.putExtra("KEY_VOLUME", value);
         this.startServiceQueued(context, service);
      }

   }

   public final void setVolumeMute(boolean value) {
      Context context = WeakRefs.get(this.contextRef);
      if (context != null) {
         Intent service = new Intent(context, this.serviceClass);
         setIntentAction(service, "SET_VOLUME_MUTE");
         // Mute is a boolean extra separate from the volume level, so muting keeps the level sent
         // by setVolume.
         service.putExtra("KEY_VOLUME_MUTE", value);
         this.startServiceQueued(context, service);
      }

   }

   @Override
   public final void sendAction(String action) {
      Context context = WeakRefs.get(this.contextRef);
      if (context != null) {
         Intent service = new Intent(context, this.serviceClass);
         setIntentAction(service, action);
         this.startServiceQueued(context, service);
      }

   }
}
