package app.playback2;

/**
 * Describes the possible state of playback.
 */
public enum PlaybackState2
{
    NotAssigned,
    Retrieving,
    Stopped,
    Preparing,
    /**
     * SleepTimer defers a wait-till-end pause only while in Playing.
     */
    Playing,
    Paused,
    Waiting,
    Rewinding;
}
