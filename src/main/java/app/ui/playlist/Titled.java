/*
 * Marks an activatable item that also supplies a title to display.
 */
package app.ui.playlist;

import app.callback.Activatable;

public interface Titled extends Activatable {
    CharSequence getTitle();
}
