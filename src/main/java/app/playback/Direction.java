package app.playback;

/**
 * Direction of a skip or a fast wind.
 */
public enum Direction {
    Forward, Backward
}
