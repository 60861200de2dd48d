package app.sleeptimer;

/**
 * The sleep-timer choices, in the order of R.array.pref_sleep_timings_entries, stored as values
 * 1..n; 1 is "off" (SleepTimerDelays.millis maps each value to its delay).
 */
public final class SleepTimerChoices {
    public static int[] values() {
        return new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    }
}
