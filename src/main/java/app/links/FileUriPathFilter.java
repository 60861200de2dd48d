package app.links;

import android.text.TextUtils;

import app.arch.PlaylistEntryParser;

public final class FileUriPathFilter extends PlaylistEntryParser {
    public FileUriPathFilter() {
        super(8);
    }

    /**
     * Returns the lowercased part after the first '=' of a link that starts
     * with "file", or an empty string otherwise.
     */
    @Override
    public final String sanitize(final String link) {
        if (!TextUtils.isEmpty(link)) {
            // The prefix test and the returned part both use this lowercased copy, so "FILE:..."
            // matches.
            final String tempLink = link.toLowerCase();
            if (tempLink.startsWith("file")) {
                final int fIndex = tempLink.indexOf('=');
                // E.g. "File:x?p=/Sd/A" gives "/sd/a".
                if (fIndex != -1) return tempLink.substring(fIndex + 1);
            }
        }
        return "";
    }
}
