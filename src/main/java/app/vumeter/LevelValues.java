/*
 * Fixed left and right channel levels, set once at construction, that a VU meter renderer reads
 * through ValueProvider.
 */
package app.vumeter;

public final class LevelValues implements ValueProvider {
    public final byte left;
    public final byte right;

    public LevelValues(byte left, byte right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public byte getLeft() {
        return left;
    }

    @Override
    public byte getRight() {
        return right;
    }
}
