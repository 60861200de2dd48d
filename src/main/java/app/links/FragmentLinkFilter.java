package app.links;

import android.text.TextUtils;

import app.arch.TaskExecutor;

public final class FragmentLinkFilter extends TaskExecutor {
    public FragmentLinkFilter() {
        super(8);
    }

    @Override
    public final String sanitize(final String link) {
        // Null, empty and in-page "#..." links all become empty.
        return TextUtils.isEmpty(link) || link.startsWith("#") ? "" : link;
    }
}
