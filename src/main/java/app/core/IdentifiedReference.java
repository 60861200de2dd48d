/*
 * Soft reference that carries a fixed UUID, so a tracked referent's entry can be identified by id.
 */
package app.core;

import java.lang.ref.SoftReference;
import java.util.UUID;

public final class IdentifiedReference<T> extends SoftReference<T> {
    public final UUID uuid;

    public IdentifiedReference(UUID uuid, T referent) {
        super(referent);
        this.uuid = uuid;
    }
}
