/*
 * Registrable contract for sending player actions and choosing a track.
 */
package app.analytics;

import app.core.Registrable;
import media.Track;

public interface PlayerCommands extends Registrable {
   void sendAction(String action);

   void chooseTrack(Track track);
}
