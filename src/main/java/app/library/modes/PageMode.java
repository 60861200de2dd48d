package app.library.modes;

/**
 * What a library page lists: everything, or the content of one album, artist, genre or folder.
 * Passed in fragment arguments under "com.syterel.library.KEY_PAGE_MODE".
 */
public enum PageMode {
    FullContent,
    ContentByAlbum,
    ContentByArtist,
    ContentByGenre,
    ContentByFolder
}
