/*
 * Combines Freezable and Disposable into one type, adding no members of its own.
 */
package app.ticker;

import app.callback.Freezable;
import common.Disposable;

public interface FrameListener extends Freezable, Disposable {
}
