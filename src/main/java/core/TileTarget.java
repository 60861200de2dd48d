package core;

/**
 * Something a track's tile is bound to, scrolled to the track's offset.
 */
public interface TileTarget {
    void setOffset(int offset);
}
