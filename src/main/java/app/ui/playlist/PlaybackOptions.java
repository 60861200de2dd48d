/*
 * Declares the repeat query and two setters for playback options, each returning a boolean.
 */
package app.ui.playlist;

public interface PlaybackOptions {
    boolean isRepeating();

    boolean setRepeating(boolean repeating);

    boolean setOptionEnabled(int optionMask, boolean enabled);
}
