/*
 * Shows an audio-route event to the user, but only while a current activity exists and the process
 * is in the foreground or visible. When that activity reports a count of one and a player screen
 * is registered, the event goes to that screen. Otherwise a short themed icon toast is shown near
 * the bottom. In every other state the event is dropped without output.
 */
package app.lifecycle;

import app.tracking.ActivityTracker;

import android.app.ActivityManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.core.ScreenRegistry;
import com.syterel.reelistic.Activities.ShowcaseActivity;

import app.events.AudioRouteEvent;

import notifier.BaseNotifier;
import app.messages.MessageResolver;

import app.ui.playlist.PlayerInterface;

import reelistic.mod.R;

import app.player.PlayerScreen;

import ui.ViewUtils;

/**
 * A toast manager that resolves events into visual notifications.
 * If the application is in the foreground, it can defer to either a live player
 * screen or a small on-screen icon indicator.
 */
public final class IconToastPresenter extends BaseNotifier {

    @Override
    public final void present(AudioRouteEvent item) {
        // With no current activity, nothing is shown.
        ShowcaseActivity context = ActivityTracker.getCurrentActivity();
        if (context != null) {
            // Check if the app is in the foreground
            ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
            // getMyMemoryState fills in this process's importance, which decides whether anything
            // is shown.
            ActivityManager.getMyMemoryState(processInfo);
            // Both FOREGROUND and VISIBLE count as shown. Any lower importance drops the event.
            boolean isForeground = processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            if (isForeground) {
                // Check if the player screen is shown
                PlayerInterface playerScreen = ScreenRegistry.findScreen(PlayerScreen.class);
                // The player screen receives the event only when the activity's count is exactly
                // one. Otherwise, even if a player screen exists, the toast is used instead.
                if (context.getCount() == 1 && playerScreen != null) {
                    playerScreen.setPlaybackListener(item);
                } else {
                    Resources.Theme theme = context.getTheme();
                    // The icon is a theme attribute resolved against the activity's current theme,
                    // so it follows the active theme.
                    int iconRes = ViewUtils.getThemeResourceId(MessageResolver.getIconAttr(item), theme);
                    Toast iconToast = new Toast(context);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // The layout is inflated with a null parent because the Toast, not a view
                    // group, hosts it.
                    View toastView = inflater.inflate(R.layout.view_icon_toast, null);
                    ImageView toastIcon = toastView.findViewById(R.id.toast_icon);
                    toastIcon.setImageResource(iconRes);
                    iconToast.setView(toastView);
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    // The offset is 90 dp turned into pixels. For example, a density of 2.0 gives
                    // 180 px above the bottom edge.
                    iconToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (90 * metrics.density));
                    iconToast.setDuration(Toast.LENGTH_SHORT);
                    iconToast.show();
                }
            }
        }
    }
}
