package refs;

import java.lang.ref.Reference;

/**
 * Null-safe reads of weak and soft references: a null reference reads as null.
 */
public final class WeakRefs {
    public static <T> T get(Reference<T> ref) {
        return ref == null ? null : ref.get();
    }

    public static <T> T getWeak(Reference<T> ref) {
        return get(ref);
    }

    public static <T> T fromWeak(Reference<T> ref) {
        return get(ref);
    }

    public static <T> T getSoft(Reference<T> ref) {
        return get(ref);
    }

    public static <T> T fromSoft(Reference<T> ref) {
        return get(ref);
    }
}
