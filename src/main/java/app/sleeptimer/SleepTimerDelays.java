package app.sleeptimer;

/**
 * Sleep-timer delays.
 */
public final class SleepTimerDelays {
    /**
     * The delay of a SleepTimerChoices.values() choice in milliseconds: off (1), 5, 10, 15, 20, 30, 45, 60, 90 or
     * 120 minutes. 0 for off and for unknown values, so no timer is scheduled.
     */
    public static long millis(int timing) {
        final int[] minutes = {0, 5, 10, 15, 20, 30, 45, 60, 90, 120};
        if (timing < 1 || timing > minutes.length) {
            return 0L;
        }
        return minutes[timing - 1] * 60000L;
    }
}
