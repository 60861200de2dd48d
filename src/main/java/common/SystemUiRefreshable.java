package common;

/**
 * Screens that re-apply their system bar flags when a bar setting changes.
 */
public interface SystemUiRefreshable {
    void onSystemUiRefresh();
}
