package app.hint;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import reelistic.mod.R;
import ui.ViewUtils;

/**
 * A one-shot hint bubble just below its anchor; a tap on it or outside closes it.
 */
public final class ResumeHint {
    public final Context context;
    public PopupWindow window;

    public ResumeHint(Context context) {
        this.context = context;
    }

    /**
     * With offsetStatusBar, the position is taken relative to the content area, as the quick
     * popups do while the status bar is shown.
     */
    public void show(View anchor, boolean offsetStatusBar) {
        TextView text = new TextView(context);
        text.setText(R.string.hint_playlist_key);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(ViewUtils.getThemeColor(android.R.attr.textColorPrimaryInverse, context.getTheme()));
        text.setBackgroundColor(ViewUtils.getThemeColor(android.R.attr.colorForeground, context.getTheme()));

        window = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        window.setOutsideTouchable(true);
        text.setOnClickListener(v -> window.dismiss());

        int[] pos = new int[2];
        anchor.getLocationInWindow(pos);
        if (offsetStatusBar) {
            int[] content = new int[2];
            anchor.getRootView().findViewById(android.R.id.content).getLocationInWindow(content);
            pos[1] -= content[1];
        }
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, pos[0], pos[1] + anchor.getHeight());
    }
}
