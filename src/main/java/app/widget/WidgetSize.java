/*
 * Width classes ordered narrow to wide; code compares their ordinals.
 */
package app.widget;

public enum WidgetSize {
    Narrow,
    Normal,
    Wide
}
