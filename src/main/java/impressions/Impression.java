package impressions;

import android.content.Context;
import android.widget.FrameLayout;

import app.mode.AutomationMode;

/**
 * One page of the share dialog, holding one rendered share card. Status 2 redraws the card,
 * status 7 fades the page out.
 */
public class Impression extends FrameLayout {
    public AutomationMode mode;
    public String value;
    public byte status;

    public Impression(Context context) {
        super(context);
    }

    public void setStatus(byte status) {
        this.status = status;
        if (status == 7) animate().alpha(0f).setDuration(300);
        else if (status == 2) invalidate();
    }
}
