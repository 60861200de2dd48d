package app.library.service;

import java.util.ArrayList;
import java.util.List;

import app.core.Registrable;
import app.library.entries.AlbumEntry;
import app.library.entries.ArtistEntry;
import app.library.items.Folder;
import app.library.items.Genre;
import app.library.modes.PageMode;
import app.model.TrackList;
import media.Track;

/**
 * The device's music library. Registered at start (library.MediaStoreLibrary); callers look it up
 * with ComponentRegistry.getInstance(LibraryService.class). The id goes with the mode: an album id
 * for ContentByAlbum, an artist id for ContentByArtist, a genre id for ContentByGenre, and it is
 * ignored for FullContent.
 */
public interface LibraryService extends Registrable {

    /**
     * One query's rows: list() gives them, count() how many there are.
     */
    final class Result<L extends List<?>> {
        public final L items;

        public Result(L items) {
            this.items = items;
        }

        public L list() {
            return items;
        }

        public int count() {
            return items.size();
        }
    }

    /** Albums of the library, of one artist or of one genre. */
    Result<ArrayList<AlbumEntry>> getAlbums(PageMode mode, long id);

    /** Artists of the library, or of one genre. */
    Result<ArrayList<ArtistEntry>> getArtists(PageMode mode, long id);

    /** Genres of the library. */
    Result<ArrayList<Genre>> queryGenres(PageMode mode, long id);

    /** Songs of the library, or of one album, artist or genre. */
    Result<TrackList> getTracks(PageMode mode, long id);

    /** Songs directly in the folder (not in its subfolders). */
    Result<TrackList> getFolderTracks(String path);

    /** Folders that directly hold songs. */
    ArrayList<Folder> getAllFolders();

    Track findTrackById(long id);

    Track findByFilePath(String path);

    /** Another library song with the same title, album and artist, or null. */
    Track findSimilar(Track track);

    /** The last song of the library list, or null when the library is empty. */
    Track getLastTrack();
}
