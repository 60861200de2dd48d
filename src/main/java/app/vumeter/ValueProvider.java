package app.vumeter;

/**
 * Levels of the two channels, 0..127; negative values (-127 is the reset value) mean silence.
 */
public interface ValueProvider {
    byte getLeft();

    byte getRight();
}
