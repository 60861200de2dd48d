/*
 * Sends one action through whichever PlayerCommands the ComponentRegistry holds, and does nothing
 * when none is registered.
 */
package app.analytics;

import app.core.ComponentRegistry;

public final class PlaybackDispatcher {
   public static void sendServiceAction(String action) {
      PlayerCommands commands = ComponentRegistry.getInstance(PlayerCommands.class);
      if (commands != null) {
         commands.sendAction(action);
      }

   }
}
