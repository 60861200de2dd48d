/*
 * Plain holder pairing an index and a count with a time value.
 */
package app.permissions;

public final class TimedValue {
    public long time = -1;
    public int index = -1;
    public int count;

    public TimedValue(int index, int count, long time) {
        this.time = time;
        this.index = index;
        this.count = count;
    }
}
