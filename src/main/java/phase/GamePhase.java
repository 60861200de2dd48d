package phase;

/**
 * Transport state of the drawn deck.
 */
public enum GamePhase {
    Stop, Play, Rewind
}
