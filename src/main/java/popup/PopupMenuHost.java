package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.ArrayList;

import app.callback.ViewBinder;
import logging.ErrorLogger;
import quickaction.PopupHost;
import quickaction.QuickAction;

/**
 * Base of the quick-action popups: a PopupWindow holding a list of actions. A tapped row is
 * reported to itemClickListener with its position and action id, and the popup closes unless the
 * action is active (sticky).
 */
public abstract class PopupMenuHost implements PopupHost, ViewBinder, PopupWindow.OnDismissListener {

    public interface ItemClickListener {
        void onItemClick(PopupHost source, int position, int actionId);
    }

    public interface DismissCallback {
        void onDismiss();
    }

    public Context context;
    /**
     * 0 = horizontal grid, 1 = vertical list.
     */
    public final int orientation;
    /**
     * Arrow placement mode handed to computeArrowSide; it follows the orientation.
     */
    public int anchor;
    public PopupWindow window;
    public WindowManager windowManager;
    public View contentView;
    public final ArrayList<QuickAction> items = new ArrayList<>();
    public int itemCount;
    public boolean needsLayout;
    public ItemClickListener itemClickListener;
    public DismissCallback dismissCallback;

    public PopupMenuHost(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
        this.anchor = orientation;
        this.window = new PopupWindow(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void addAction(QuickAction action) {
        items.add(action);
        needsLayout = true;
    }

    /**
     * The action with this id, or null.
     */
    @Override
    public QuickAction getItem(int actionId) {
        for (QuickAction action : items) {
            if (action.actionId == actionId) return action;
        }
        return null;
    }

    @Override
    public QuickAction getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Window setup before each show: transparent background, wrapped size, touchable and closed
     * by a touch outside.
     */
    public void prepare() {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setContentView(contentView);
    }

    public void dismiss() {
        if (window != null) window.dismiss();
    }

    @Override
    public void onDismiss() {
        if (dismissCallback != null) dismissCallback.onDismiss();
    }

    @Override
    public void onItemBound(View view, int position) {
        try {
            QuickAction action = items.get(position);
            if (itemClickListener != null) itemClickListener.onItemClick(this, position, action.actionId);
            if (!action.active) dismiss();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void dispose() {
        dismiss();
        items.clear();
        itemClickListener = null;
        dismissCallback = null;
    }
}
