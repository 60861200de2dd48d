/*
 * Requests media permissions and reacts to the user's answer. checkAndRequestPermissions returns
 * true when nothing is missing and otherwise asks for the missing permissions under a request
 * code, which onRequestPermissionsResult maps to follow-up work. The storage codes refresh the
 * media library, tell the current showcase activity that permissions are ready, and may open a
 * page or the playlist add menu. Codes 54001 and 54002 notify BoolDispatch listeners and, when
 * granted, ask the playback service for its session id and state. A denial shows a short or a full
 * toast, depending on whether the system would show a rationale.
 */
package app.ui.activities;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import app.core.ScreenRegistry;
import com.syterel.reelistic.Activities.ShowcaseActivity;
import com.syterel.reelistic.App;

import java.util.ArrayList;

import reelistic.mod.R;

import app.tracking.ActivityTracker;
import app.core.ComponentRegistry;
import app.core.ThemeProvider;
import app.analytics.PlaybackDispatcher;
import app.dialog.ShareDialog;
import app.permissions.BoolDispatch;
import app.permissions.PermissionUtil;
import playlist.PlaylistCallbacks;
import app.settings.Settings;
import logging.ErrorLogger;

import sdk.SdkVersion;

public abstract class PermissionActivity extends ReviewPromptActivity
{
    /**
     * All three storage codes take the same grant path in onRequestPermissionsResult and differ
     * only in their follow-up step.
     */
    protected static final int PERMISSION_STORAGE = 71001;
    protected static final int PERMISSION_PLAYLIST_SAVE = 71003;
    protected static final int PERMISSION_STORAGE_PAGE = 71002;

    // region auth

    public final boolean checkAndRequestPermissions(int requestCode, boolean allowRequests)
    {
        // Returns true only when no media permission is missing. It returns false even after
        // sending a request, so callers learn the outcome only from onRequestPermissionsResult.
        // Nothing is requested when allowRequests is false or the device runs below Android M, and
        // an exception also yields false.
        try {
            String[] required = PermissionUtil.getUngrantedMediaPermissions(this);
            if (required.length == 0) return true;
            if (allowRequests) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(required, requestCode);
        }
        catch (Exception e) { ErrorLogger.log(e); }
        return false;
    }

    // endregion

    // region information

    public final void showFeedbackDialog()
    {
        // Applies the theme's dialog style when a ThemeProvider is registered and keeps the
        // default style otherwise; the positive button goes to FeedbackPositiveListener.
        try {
            ShareDialog dialog = new ShareDialog();
            ThemeProvider theme = ComponentRegistry.getInstance(ThemeProvider.class);
            if (theme != null) dialog.setStyle(DialogFragment.STYLE_NORMAL, theme.getDialogTheme());
            dialog.positiveListener = new FeedbackPositiveListener();
            dialog.show(getSupportFragmentManager(), ShareDialog.class.getSimpleName());
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }

    // endregion

    // region application

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only grantResults[0] is checked, so when several permissions were requested, the first one
     * decides which path runs.
     */
    @Override public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean auth = requestCode == PERMISSION_STORAGE || requestCode == PERMISSION_PLAYLIST_SAVE
                || requestCode == PERMISSION_STORAGE_PAGE;
        try {
            if (auth)
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    App.mediaLibrary.refresh();
                    if (ActivityTracker.getCurrentActivity() != null)
                        ActivityTracker.<ShowcaseActivity>getCurrentActivity().onPermissionsReady();
                    // Only the page request switches pages: to page 2 when the order is not the
                    // default, else to page 0. The playlist-save request instead opens the add
                    // menu on a registered playlist screen, if there is one.
                    if (requestCode == PERMISSION_STORAGE_PAGE) {
                        if (ActivityTracker.getCurrentActivity() != null)
                            ActivityTracker.<ShowcaseActivity>getCurrentActivity().pageNavigator.selectPage(!Settings.isDefaultOrder() ? 2 : 0);
                    }
                    else if (requestCode == PERMISSION_PLAYLIST_SAVE) {
                        PlaylistCallbacks listener = ScreenRegistry.findScreen(PlaylistCallbacks.class);
                        if (listener != null) listener.showAddMenu();
                    }
                }
                else {
                    // On denial, each permission still missing gets its own toast, so two denied
                    // permissions produce two toasts. The short message is used when the system
                    // would show a rationale, meaning the user can still be asked; otherwise the
                    // full message names the app by its label. POST_NOTIFICATIONS on a system that
                    // does not support it never counts as having a rationale.
                    String[] requiredPermissions = PermissionUtil.getUngrantedMediaPermissions(this);
                    for (String permission : requiredPermissions) {
                        // the rationale is only available from Android M on
                        boolean rationale = (!SdkVersion.supportsPostNotifications()
                                && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission))
                                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                                ? false : ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                        if (rationale) {
                            String message = App.getAppContext().getResources().getString(R.string.read_external_storage_permission_denied);
                            Toast.makeText(App.getAppContext(), message, Toast.LENGTH_LONG).show();
                        }
                        else {
                            String message = String.format(getString(R.string.read_external_storage_permission_denied_full), getApplicationInfo().loadLabel(getPackageManager()).toString());
                            Toast.makeText(App.getAppContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Storage codes stop here and never reach the branch below.
                return;
            }
            // Codes 54001 and 54002 share one handler, and its denial path checks the RECORD_AUDIO
            // rationale.
            boolean accepted = requestCode == 54001 || requestCode == 54002;
            if (accepted) {
                boolean allowed = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                // Every listener hears the result, whether granted or not, before any follow-up
                // step runs.
                ArrayList<BoolDispatch.Listener> listeners = BoolDispatch.dispatcher.listeners;
                if (listeners != null) {
                    for (BoolDispatch.Listener listener : listeners) listener.onChanged(allowed);
                }
                if (allowed) {
                    PlaybackDispatcher.sendServiceAction("GET_SESSION_ID");
                    PlaybackDispatcher.sendServiceAction("GET_STATE");
                    // Only code 54002 also selects page 1.
                    if (requestCode == 54002) pageNavigator.selectPage(1);
                }
                else {
                    // Uses the same short-versus-full toast rule as the storage branch, applied to
                    // RECORD_AUDIO.
                    boolean rationale = (!SdkVersion.supportsPostNotifications()
                            && TextUtils.equals("android.permission.POST_NOTIFICATIONS", "android.permission.RECORD_AUDIO"))
                            || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            ? false : ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO");
                    if (rationale) {
                        String message = App.getAppContext().getResources().getString(R.string.record_audio_permission_denied);
                        Toast.makeText(App.getAppContext(), message, Toast.LENGTH_LONG).show();
                    }
                    else {
                        String message = String.format(getString(R.string.record_audio_permission_denied_full), getApplicationInfo().loadLabel(getPackageManager()).toString());
                        Toast.makeText(App.getAppContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    // endregion
}
