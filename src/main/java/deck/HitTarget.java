package deck;

/**
 * What a tap on the deck landed on.
 */
public enum HitTarget {
    None, Recorder, LeftReel, RightReel, NabAdapter, VUPermission
}
