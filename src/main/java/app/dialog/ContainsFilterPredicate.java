/*
 * Predicate over NamedCount that is true for items whose name does not contain the query text, and
 * false when it does.
 */
package app.dialog;

import java.util.function.Predicate;

import app.util.NamedCount;

public final class ContainsFilterPredicate implements Predicate<NamedCount> {

    public final String query;

    public ContainsFilterPredicate(String query) {
        this.query = query;
    }

    @Override
    public final boolean test (NamedCount item) {
        return !item.name.contains(this.query);
    }
}
