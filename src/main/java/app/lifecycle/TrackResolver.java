/*
 * Turns a track request into a Track in three stages. It tries a numeric media id from a content
 * URI, then a file path, then builds a new Track from the file's own metadata. Each lookup stage
 * searches the play queue first, then the cached library tracks (id stage only), then the
 * registered LibraryService. createRequest wraps resolveTrack and turns a URISyntaxException into
 * a null result. adjustRequest separately looks for another track with the same title, album and
 * artist.
 */
package app.lifecycle;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import app.util.PlayerHelpers;

import app.ads.RequestAdjuster;
import app.core.ComponentRegistry;
import app.core.PlaylistManager;

import library.LibraryCache;


import app.library.service.LibraryService;

import logging.ErrorLogger;

import media.MediaFiles;

import media.Track;

import java.net.URISyntaxException;
import java.util.AbstractCollection;
import java.util.Random;

/**
 * Composite logic handler that resolves a Track from a request source.
 * It attempts to find a matching song in the local library using media IDs or file paths,
 * and falls back to manual metadata retrieval if no match is found.
 */
public final class TrackResolver implements RequestAdjuster {

    @Override
    public final Track createRequest(final Context context, final TrackRequest related) {
        // Only a URISyntaxException is caught here. Other exceptions thrown by resolveTrack reach
        // the caller.
        Track result = null;
        try {
            result = resolveTrack(context, related);
        } catch (URISyntaxException e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    @Override
    public final Track adjustRequest(final Track result) {
        // Returns null when neither the cached tracks nor the service offers a match.
        Track cachedTrack = null;
        if (LibraryCache.tracks != null) {
            for (Track track : LibraryCache.tracks) {
                // The identity check skips the same object, so only a different entry can match.
                if (result == track) {
                    continue;
                }
                // All three fields must match without regard to case. For example,
                // "Song"/"Album"/"Artist" matches "song"/"album"/"artist", and the first such
                // entry wins.
                if (result.title.equalsIgnoreCase(track.title)
                    && result.album.equalsIgnoreCase(track.album)
                    && result.artist.equalsIgnoreCase(track.artist)) {
                    cachedTrack = track;
                    break;
                }
            }
        }
        if (cachedTrack == null) {
            // The service is asked only when the cached tracks give no match or are not loaded.
            LibraryService apiService = ComponentRegistry.getInstance(LibraryService.class);
            if (apiService != null) {
                cachedTrack = apiService.findSimilar(result);
            }
        }
        return cachedTrack;
    }

    @Override
    public final void dispose() {}

    /**
     * Each later stage runs only while result is still null. The request's path may be filled in
     * by this method, so the caller's request object can change.
     */
    public static Track resolveTrack(final Context context, final TrackRequest related) throws URISyntaxException {
        Track result = null;
        Uri uri = related.uri;
        if (uri != null) {
            String uriPart = uri.getLastPathSegment();
            // Only content-scheme URIs are tried by id. Any other scheme goes straight to the path
            // stages.
            boolean hasContentScheme = "content".equalsIgnoreCase(related.uri.getScheme());
            if (hasContentScheme) {
                // The last path segment must be a whole number, optionally with a leading minus sign
                boolean isNumber = false;
                // An empty segment is never treated as a number.
                if (!uriPart.isEmpty()) {
                    isNumber = true;
                    for (int i = 0; i < uriPart.length(); i++) {
                        char c = uriPart.charAt(i);
                        // A leading minus is allowed only when digits follow. "123" and "-7" pass,
                        // while "-" alone and "12a" fail at the offending character.
                        if (i == 0 && c == '-' ? uriPart.length() == 1 : Character.digit(c, 10) < 0) {
                            isNumber = false;
                            break;
                        }
                    }
                }
                if (isNumber) {
                    // The segment is parsed as an int and then widened to long for the id lookups.
                    long mediaID = Integer.parseInt(uriPart);

                    // Try getting the track from the playback queue
                    result = LibraryCache.findById(mediaID, PlaylistManager.playlist);
                    // Try getting the track from the cached tracks in memory
                    if (result == null) {
                        result = LibraryCache.findById(mediaID, LibraryCache.tracks);
                    }
                    // Try getting the track from the library service
                    if (result == null) {
                        LibraryService apiUtils = ComponentRegistry.getInstance(LibraryService.class);
                        if (apiUtils != null) {
                            result = apiUtils.findTrackById(mediaID);
                        }
                    }
                    // The outcome is logged even when every source missed.
                    PlayerHelpers.logTrackLookup(result, "By MusicID");
                }
            }
            // When the id stage fails or does not apply, the path is resolved from the URI, but
            // only if the request has none yet. It is written back into the request.
            if (result == null) {
                if (TextUtils.isEmpty(related.path)) {
                    related.path = MediaFiles.getPath(context, related.uri, true);
                }
            }
        }
        // This stage also runs when the request has no URI, relying only on the path it carries.
        if (result == null) {
            // Now we have to find what it is and get from the library
            String filePath = related.path;
            // Try getting the track from the playback queue
            result = null;
            AbstractCollection<Track> queue = PlaylistManager.playlist;
            if (queue != null) {
                for (Track track : queue) {
                    String comparePath;
                    try {
                        comparePath = track.filePath;
                        if (TextUtils.isEmpty(comparePath)) {
                            // A queue track missing its path gets it resolved and stored, so later
                            // scans reuse it.
                            comparePath = MediaFiles.getPath(context, track.getUri(), false);
                            track.filePath = comparePath;
                        }
                    } catch (Exception e) {
                        // If resolving a queue track's path fails, an empty string is used for
                        // that comparison.
                        comparePath = "";
                    }
                    // Paths are compared without regard to case, and the first matching queue
                    // track wins.
                    if (filePath.equalsIgnoreCase(comparePath)) {
                        result = track;
                        break;
                    }
                }
            }
            // Try to get the track from the library service
            if (result == null) {
                LibraryService apiUtils = ComponentRegistry.getInstance(LibraryService.class);
                if (apiUtils != null) {
                    // The service is asked only when no queue track matched.
                    result = apiUtils.findByFilePath(filePath);
                }
            }
            if (result != null) {
                // A found track takes the request's path as its stored file path.
                result.filePath = filePath;
            }
            PlayerHelpers.logTrackLookup(result, "By FilePath");
        }
        // The last resort builds a new Track from the file. It stays null only if setDataSource or
        // the Track constructor throws.
        if (result == null) {
            String filePath = related.path;
            Track destructor = null;
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // This throws if the file can't be read. The outer catch logs it, and the method
                // then returns null.
                retriever.setDataSource(filePath);
                destructor = new Track(2);
                destructor.serverId = -1;
                // A local id in -99999..0 marks a track built from file metadata, and is its id, by
                // which the player tells tracks apart. For example, nextInt returning 4321 gives -4321.
                destructor.id = destructor.localId = -new Random().nextInt(0x186A0);
                destructor.filePath = filePath;
                // Each tag is read in its own try block, so a bad or unparsable tag loses only
                // that field.
                try {
                    String metadataString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    // With no title tag, the last segment of the path is used. For example,
                    // "/music/a.mp3" gives "a.mp3".
                    destructor.title = (metadataString != null) ? metadataString : Uri.parse(filePath).getLastPathSegment();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                try {
                    String metadataString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    // With no album tag, the album is the whole file path.
                    destructor.album = (metadataString != null) ? metadataString : filePath;
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                try {
                    String metadataString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    destructor.artist = (metadataString != null) ? metadataString : "";
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                try {
                    String metadataString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Android reports duration as text in milliseconds. It is parsed as a long and
                    // narrowed to int, and a missing tag gives 0.
                    long duration = (metadataString != null) ? Long.parseLong(metadataString) : 0;
                    destructor.duration = (int) duration;
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                try {
                    String metadataString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
                    // Text that Integer.parseInt can't parse throws. The error is logged and the
                    // field is left unchanged.
                    int trackNumber = (metadataString != null) ? Integer.parseInt(metadataString) : 0;
                    destructor.trackNumber = trackNumber;
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                try {
                    String metadataString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
                    int year = (metadataString != null) ? Integer.parseInt(metadataString) : 0;
                    destructor.year = year;
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                // release is reached only when nothing outside the per-tag try blocks has thrown.
                retriever.release();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            // The composed result is logged even when it is null.
            PlayerHelpers.logTrackLookup(destructor, "Compose");
            result = destructor;
        }
        return result;
    }
}
