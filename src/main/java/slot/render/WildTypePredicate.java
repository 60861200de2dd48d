package slot.render;

import java.util.function.Predicate;

import deck.HitRecord;

/**
 * Accepts only hit records whose type is 3.
 */
public final class WildTypePredicate implements Predicate<HitRecord> {
    @Override
    public final boolean test(HitRecord rc) {
        return rc.type == 3;
    }
}
