package playlist;

import popup.PopupMenuHost;

/**
 * PlaylistMenu installs this as its popup's dismissCallback.
 */
public final class PlaylistMenuDismissListener implements PopupMenuHost.DismissCallback {
  @Override
  public void onDismiss() {
    // nothing to do when the playlist menu closes
  }
}
