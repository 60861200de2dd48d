package app.common;

public interface ListEntry {
    /**
     * 1 artist, 2 album, 3 track, 5 genre.
     */
    int getType();
}
