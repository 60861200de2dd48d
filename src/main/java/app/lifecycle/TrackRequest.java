package app.lifecycle;

import android.net.Uri;

/**
 * A request to resolve a track: uri is the content or file Uri, path the file path (filled in from uri
 * when empty).
 */
public final class TrackRequest {
    public Uri uri;
    public String path;
}
