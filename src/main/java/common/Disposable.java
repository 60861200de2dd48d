package common;

/**
 * Releases what the implementer holds; it must not be used afterwards.
 */
public interface Disposable {
    void dispose();
}
