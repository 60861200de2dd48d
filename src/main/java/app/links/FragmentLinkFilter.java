/*
 * Link filter that turns null, empty and '#'-prefixed links into an empty string and returns every
 * other link unchanged.
 */
package app.links;

import android.text.TextUtils;

import app.arch.PlaylistEntryParser;

public final class FragmentLinkFilter extends PlaylistEntryParser {
    public FragmentLinkFilter() {
        super(8);
    }

    @Override
    public final String sanitize(final String link) {
        return TextUtils.isEmpty(link) || link.startsWith("#") ? "" : link;
    }
}
