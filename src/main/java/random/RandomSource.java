package random;

import platform.PlatformSupport;

import java.io.Serializable;

/**
 * IMPLEMENTATION is chosen once, by PlatformSupport, when the class initialises.
 */
public abstract class RandomSource {
    public static final DefaultSource DEFAULT = new DefaultSource();
    public static final RandomSource IMPLEMENTATION = PlatformSupport.instance.defaultRandom();

    public abstract int nextInt();

    /**
     * Reads IMPLEMENTATION at call time, so it does not matter that DEFAULT is built before that
     * field is set.
     */
    public static final class DefaultSource extends RandomSource implements Serializable {
        @Override
        public final int nextInt() {
            return RandomSource.IMPLEMENTATION.nextInt();
        }
    }
}
