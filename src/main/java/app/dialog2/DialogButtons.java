/*
 * Enumerates the five button combinations a dialog can be given.
 */
package app.dialog2;

public enum DialogButtons {
    Ok, OkCancel, YesNo, ApplyCancel, GotIt
}
