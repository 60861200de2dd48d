package theme;

/**
 * Options stored as unboxed enum values 1..n; ordinals run 0..n-1.
 */
public final class EnumValues {
    /**
     * values(5) is {1, 2, 3, 4, 5}.
     */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int ordinalOf(int value) {
        return value - 1;
    }
}
