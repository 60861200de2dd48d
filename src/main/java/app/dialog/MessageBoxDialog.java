package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.core.ComponentRegistry;
import app.core.ThemeProvider;
import app.dialog2.DialogButtons;
import logging.ErrorLogger;
import reelistic.mod.R;
import ui.ViewUtils;

/**
 * Message box dialog with a title, a message, an icon and configurable buttons.
 */
public class MessageBoxDialog extends BaseDialog
{

    public MessageBoxDialog() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of MessageBoxDialog.
     */
    public static MessageBoxDialog createFromResources(Context context, int titleId, int msgId, DialogButtons buttons, int headerIconAttr) {
        // Strings are resolved here from the given context and passed on as plain text.
        Resources resources = context.getResources();
        String title = resources.getString(titleId);
        String msg = resources.getString(msgId);
        return MessageBoxDialog.create(title, msg, buttons, headerIconAttr);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of MessageBoxDialog.
     */
    public static MessageBoxDialog create(String title, String msg, DialogButtons buttons, int headerIconAttr) {
        MessageBoxDialog fragment = new MessageBoxDialog();
        ThemeProvider provider = ComponentRegistry.getInstance(ThemeProvider.class);
        if (provider!=null)
            fragment.setStyle(DialogFragment.STYLE_NORMAL, provider.getDialogTheme());
        // onCreateView reads these keys back, so the names must match there.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", msg);
        args.putSerializable("buttons",buttons);
        args.putInt("header_icon",headerIconAttr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void setupButtons(){
        super.setupButtons();
        try {
            TextView txtTitle = rootView.findViewById(R.id.txt_title);
            TextView txtMessage = rootView.findViewById(R.id.txt_message);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Override the create view function of the fragment.
     * This function is called when the fragment is created.
     * @param inflater: inflater used to inflate the fragment's view.
     * @param container: container of the fragment's view.
     * @param savedInstanceState: saved instance state of the fragment.
     * @return: the created view.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_message_box, null);

        // Must run first, since it assigns positiveButton and negativeButton, which are used
        // below.
        setupButtons();

        try {
            Bundle args = getArguments();
            if (args!=null) {
                // A null title or message is shown as empty text.
                String title = args.getString("title");
                TextView txt = rootView.findViewById(R.id.txt_title);
                txt.setText(title);

                String message = args.getString("message");
                txt = rootView.findViewById(R.id.txt_message);
                txt.setText(message);

                DialogButtons buttons = (DialogButtons) args.getSerializable("buttons");
                // -1 means no label, and that button is hidden below.
                int positiveButtonRes = -1, negativeButtonRes = -1;
                if (buttons == DialogButtons.Ok) {
                    positiveButtonRes = R.string.msgbox_dialog_ok;
                } else if (buttons == DialogButtons.OkCancel) {
                    positiveButtonRes = R.string.msgbox_dialog_ok;
                    negativeButtonRes = R.string.msgbox_dialog_cancel;
                } else if (buttons == DialogButtons.YesNo) {
                    positiveButtonRes = R.string.msgbox_dialog_yes;
                    negativeButtonRes = R.string.msgbox_dialog_no;
                } else if (buttons == DialogButtons.ApplyCancel) {
                    positiveButtonRes = R.string.msgbox_dialog_apply;
                    negativeButtonRes = R.string.msgbox_dialog_cancel;
                } else if (buttons == DialogButtons.GotIt) {
                    positiveButtonRes = R.string.msgbox_dialog_got_it;
                }
                if (positiveButtonRes != -1) {
                    positiveButton.setText(getResources().getString(positiveButtonRes));
                }
                if (negativeButtonRes != -1) {
                    negativeButton.setText(getResources().getString(negativeButtonRes));
                }

                positiveButton.setVisibility(positiveButtonRes == -1 ? View.GONE : View.VISIBLE);
                negativeButton.setVisibility(negativeButtonRes == -1 ? View.GONE : View.VISIBLE);
                // Applies to Ok, GotIt and null or unknown button sets.
                if (negativeButtonRes == -1) {
                    // If there is no negative button then remove separator view
                    // and make the positive button take the whole width.
                    View separatorView = rootView.findViewById(R.id.button_separator);
                    separatorView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)positiveButton.getLayoutParams();
                    params.weight = 10.0f;
                    positiveButton.setLayoutParams(params);
                }

                // -1 means no icon, so the layout's image stays.
                int headerIconAttr = args.getInt("header_icon",-1);
                if (headerIconAttr!=-1){
                    ImageView imageView = rootView.findViewById(R.id.image);
                    Drawable drawable = ViewUtils.getThemedDrawable(headerIconAttr, rootView.getContext().getTheme());
                    imageView.setImageDrawable(drawable);
                }
            }
        } catch (Exception e){
            // Any failure leaves the rest of the view as inflated; the view is still returned.
            ErrorLogger.log(e);
        }

        return rootView;
    }
}
