package app.showcase;

/**
 * Marks the screens that take part in the guided tour; ComponentRegistry.pauseAll deactivates them.
 */
public interface ShowcaseTrigger {
}
