/*
 * Sends widget commands through ServicePlayerCommands, overriding only pauseSilently. Before
 * sending the command, that method checks whether the app is background-restricted and, if so,
 * shows a long toast that names the app. A manufacturer-specific message is chosen when the
 * device's manufacturer string contains one vendor name.
 */
package app.widget;

import android.content.Context;
import android.widget.Toast;

import app.analytics.PlaybackUtils;
import app.analytics.ServicePlayerCommands;
import com.syterel.reelistic.App;
import device.DeviceInfo;
import reelistic.mod.R;

public final class WidgetActionHandler extends ServicePlayerCommands {

    public WidgetActionHandler(Context context) {
        super(context);
    }

    @Override
    public final void pauseSilently(String command) {

        if(PlaybackUtils.isBackgroundRestricted(getContext())) {

            boolean isSamsung = false;

            try
            {
                String deviceManufacturer = DeviceInfo.getManufacturer();
                isSamsung = deviceManufacturer.toUpperCase().contains("SAMSUNG");
            } catch (Exception ex) { }


            int toastMsgResource = isSamsung
                    ? R.string.samsung_background_restriction_widget
                    : R.string.android_background_restriction_widget;

            String errMsg = String.format(getContext().getString(toastMsgResource),
                    getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString());


            Toast.makeText(App.getAppContext(), errMsg, Toast.LENGTH_LONG).show();
        }

        // The command is sent whether or not the warning was shown.
        sendAction(command);

    }
}
