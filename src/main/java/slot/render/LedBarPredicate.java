package slot.render;

import java.util.function.Predicate;

import deck.HitRecord;

/**
 * Accepts only hit records whose type is 3, the LED bars.
 */
public final class LedBarPredicate implements Predicate<HitRecord> {
    @Override
    public final boolean test(HitRecord rc) {
        return rc.type == 3;
    }
}
