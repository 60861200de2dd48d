package media.playback;

/**
 * The player AudioFocusListener reports to; PlaybackService is the one implementation.
 */
public interface PlayerCallbacks {
}
