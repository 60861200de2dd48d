/*
 * Mutable pair of a name and an integer count, both public.
 */
package app.util;

public final class NamedCount {
    public String name;
    public int count;

    public NamedCount(String valueString, int valueNumber) {
        name = valueString;
        count = valueNumber;
    }
}
