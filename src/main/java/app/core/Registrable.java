/*
 * Marker type for the components that ComponentRegistry stores. It adds nothing to Disposable.
 */
package app.core;

import common.Disposable;

public interface Registrable extends Disposable {

}
