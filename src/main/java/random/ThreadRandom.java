package random;

import checks.Checks;

import java.util.Random;

public final class ThreadRandom extends JavaRandomWrapper {
    public final ThreadRandomStorage storage = new ThreadRandomStorage();

    /**
     * A null from storage fails in Checks before the cast can run.
     */
    @Override
    public final Random getRandom() {
        Object obj = storage.get();
        Checks.checkNotNullValue(obj, "implStorage.get()");
        return (Random) obj;
    }
}
