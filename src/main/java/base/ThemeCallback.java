package base;

public interface ThemeCallback {
    /**
     * Called after a new theme has been picked and saved.
     */
    void onThemeChanged();
}
