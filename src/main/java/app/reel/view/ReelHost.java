/*
 * A reel view reporting its phase that can refresh, freeze and dispose.
 */
package app.reel.view;

import app.callback.Freezable;
import common.Disposable;
import phase.GamePhase;

public interface ReelHost extends Freezable, Disposable {
    GamePhase getReelState();
    void invalidate();
    void refresh();
}
