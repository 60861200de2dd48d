/*
 * Names seven settings sections; ordinal() and values() follow this declaration order.
 */
package app.settings3;

public enum SettingsSection {
    Playback,
    Rendering,
    Notifications,
    Appearance,
    AppInfo,
    LegalInfo,
    Troubleshooting,
}
