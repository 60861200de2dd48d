package app.util;

import android.app.Activity;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.actions.FileBrowserAction;
import app.analytics.PlayerCommands;
import app.arch.PlaylistEntryParser;
import app.core.ComponentRegistry;
import app.core.PlaylistManager;
import app.links.FileUriPathFilter;
import app.links.FragmentLinkFilter;
import app.links.LocationTagParser;
import app.links.RefHrefParser;
import logging.ErrorLogger;
import media.MediaFiles;

/**
 * Opens a file another app handed over (ACTION_VIEW). A playlist file (M3U, PLS, XSPF, ASX) is
 * read through its entry parser; each entry, or the audio file itself, is resolved to a track
 * (TrackResolver), the tracks join the end of the play queue and the first of them is chosen and
 * played.
 */
public final class DeepLinkHandler {
    public static void open(Activity activity, Uri uri) {
        try {
            if (uri == null) return;
            String name = MediaFiles.getPath(activity, uri, false);
            if (name == null) name = uri.getLastPathSegment();
            PlaylistEntryParser parser = parserFor(name);
            List<Uri> uris = new ArrayList<>();
            if (parser == null) {
                uris.add(uri);
            } else {
                String folder = new File(name).getParent();
                for (String entry : entries(parser, read(activity, uri))) {
                    uris.add(toUri(entry, folder));
                }
            }
            int first = PlaylistManager.playlist == null ? 0 : PlaylistManager.playlist.size();
            FileBrowserAction.addTracks(activity, uris);
            PlayerCommands commands = ComponentRegistry.getInstance(PlayerCommands.class);
            if (commands != null && PlaylistManager.playlist != null && PlaylistManager.playlist.size() > first) {
                commands.chooseTrack(PlaylistManager.playlist.get(first));
                commands.sendAction("PLAY");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The entry parser of a playlist file, by its extension; null for any other file. */
    public static PlaylistEntryParser parserFor(String name) {
        String lower = name == null ? "" : name.toLowerCase();
        if (lower.endsWith(".m3u") || lower.endsWith(".m3u8")) return new FragmentLinkFilter();
        if (lower.endsWith(".pls")) return new FileUriPathFilter();
        if (lower.endsWith(".xspf")) return new LocationTagParser();
        if (lower.endsWith(".asx") || lower.endsWith(".wax") || lower.endsWith(".wvx")) return new RefHrefParser();
        return null;
    }

    /** Line filters (kind 8) keep the lines they do not empty; tag parsers (kind 9) read the whole text. */
    public static List<String> entries(PlaylistEntryParser parser, String text) {
        List<String> entries = new ArrayList<>();
        if (parser.kind == 8) {
            for (String line : text.split("\r?\n")) {
                String entry = parser.sanitize(line.trim());
                if (!entry.isEmpty()) entries.add(entry);
            }
        } else {
            for (Object entry : parser.parseItems(text)) entries.add((String) entry);
        }
        return entries;
    }

    /** A URI entry as it is; a path, relative ones taken from the playlist's folder, as a file. */
    public static Uri toUri(String entry, String folder) {
        if (entry.contains("://")) return Uri.parse(entry);
        File file = entry.startsWith("/") || folder == null ? new File(entry) : new File(folder, entry);
        return Uri.fromFile(file);
    }

    public static String read(Activity activity, Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
