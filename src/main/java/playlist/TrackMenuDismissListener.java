package playlist;

import popup.PopupMenuHost;

/**
 * TrackMenu installs this as its popup's dismissCallback.
 */
public final class TrackMenuDismissListener implements PopupMenuHost.DismissCallback {
  @Override
  public void onDismiss() {
    // nothing to do when the track menu closes
  }
}
