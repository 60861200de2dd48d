package labels;

/**
 * The title shown for an item without one ("Untitled"), read from the resources at start.
 */
public final class DefaultLabels {
    public static String untitled;
}
