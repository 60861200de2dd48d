/*
 * Shows a text entry dialog with a title, message, optional header icon and two buttons, set up
 * from arguments that newInstance stores and onCreateView reads back. The positive button passes
 * the trimmed text to valueListener and closes, but blank input gets a toast and the dialog stays
 * open. The negative button only closes. Before dismissing, the keyboard is hidden through the
 * context in contextRef, and onDismiss then notifies dismissListener and releases CountLabels.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.core.ScreenRegistry;

import java.lang.ref.WeakReference;

import app.core.ComponentRegistry;
import app.core.ThemeProvider;
import app.dialog2.DialogButtons;
import labels.CountLabels;
import logging.ErrorLogger;
import refs.WeakRefs;
import reelistic.mod.R;
import ui.ViewUtils;

/**
 * Dialog to enter text
 */
public class EditBoxDialog extends DialogFragment implements View.OnClickListener
{

    /**
     * Set in onAttach. Once it is cleared, the toast and keyboard hiding are skipped.
     */
    public WeakReference<Context> contextRef;
    public View rootView;
    public EditText valueField;
    public Button positiveButton, negativeButton;

    public interface ValueListener {
        void onValueEntered(String value);
    }
    /**
     * Receives the trimmed text once, on a positive click with input that is not blank. It may be
     * null, and the dialog still closes.
     */
    public ValueListener valueListener;

    public interface DismissListener {
        void onDismiss();
    }
    /**
     * Called from onDismiss when the dialog closes, whatever path led to the dismissal.
     */
    public DismissListener dismissListener;

    public EditBoxDialog() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of EditBoxDialog.
     */
    public static EditBoxDialog newInstance(int titleId, int msgId, String value, int iconAttr) {
        // Always OkCancel here, so only the OkCancel branch in onCreateView applies to dialogs built by this
        // method.
        DialogButtons buttons = DialogButtons.OkCancel;
        EditBoxDialog fragment = new EditBoxDialog();
        // Without a registered ThemeProvider the fragment keeps the default DialogFragment style.
        ThemeProvider provider = ComponentRegistry.getInstance(ThemeProvider.class);
        if (provider!=null)
           fragment.setStyle(DialogFragment.STYLE_NORMAL, provider.getDialogTheme());
        Bundle args = new Bundle();
        args.putInt("title", titleId);
        args.putInt("message", msgId);
        args.putString("value", value);
        // The enum is stored as a Serializable and cast back in onCreateView.
        args.putSerializable("buttons",buttons);
        args.putInt("header_icon",iconAttr);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Manually hide the soft keyboard.
     */
    public final void hideKeyboard(){
        // Any failure here, such as a missing dialog window, is only logged, so the dismiss that
        // follows in onClick still runs.
        try {
            Context context = WeakRefs.get(this.contextRef);
            if (context != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Needs the dialog window's token, so it runs before dismiss in onClick.
                imm.hideSoftInputFromWindow(requireDialog().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Override of interface method used to handle clicks.
     * @param v
     */
    @Override
    public final void onClick(View v) {
        try {
            if (v.getId() == R.id.positive_button) {
                String text = valueField.getText().toString();
                // Input that is only whitespace counts as empty: the toast is shown and the return
                // leaves the dialog open for another try. Otherwise trimmed text is passed on, so
                // "  Rock " arrives as "Rock".
                if (text.trim().isEmpty()){
                    String msg = getResources().getString(R.string.msgbox_value_not_entered);
                    Context context = WeakRefs.get(this.contextRef);
                    if (context!=null)
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    return;
                }
                if (valueListener!=null)
                    valueListener.onValueEntered(text.trim());
            } else if (v.getId() != R.id.negative_button)
                return;
            // dismiss
            hideKeyboard();
            // Reached for a valid positive click or for the negative button; clicks from any other
            // view returned above without closing.
            dismiss();
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Called by OS when the dialog is dismissed.
     * @param dialog
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The listener runs after the framework's dismissal handling and before CountLabels is
        // released.
        super.onDismiss(dialog);
        if (dismissListener!=null)
            dismissListener.onDismiss();
        CountLabels.release();
    }

    /**
     * Called by OS as part of the dialog's initialization process.
     * @param context
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Held weakly so the fragment does not keep the context alive; hideKeyboard and the
            // blank-input toast both read it.
            contextRef = new WeakReference<>(context);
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

        rootView = inflater.inflate(R.layout.dialog_edit_box, null);
        try {
            TextView txtTitle = rootView.findViewById(R.id.txt_title);
            TextView txtMessage = rootView.findViewById(R.id.txt_message);
            valueField = rootView.findViewById(R.id.ed_value);
            positiveButton = rootView.findViewById(R.id.positive_button);
            positiveButton.setOnClickListener(this);
            negativeButton = rootView.findViewById(R.id.negative_button);
            negativeButton.setOnClickListener(this);
            ScreenRegistry.orderDialogButtons(negativeButton,positiveButton);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Without arguments, as with a fragment built by the empty constructor, the layout's own
        // texts and button labels stay.
        Bundle args = getArguments();
        if (args != null) {
            // A missing key yields -1, which leaves the layout's default title in place.
            int resId = args.getInt("title", -1);
            if (resId != -1) {
                TextView txt = rootView.findViewById(R.id.txt_title);
                txt.setText(getResources().getString(resId));
            }
            resId = args.getInt("message", -1);
            if (resId != -1) {
                TextView txt = rootView.findViewById(R.id.txt_message);
                txt.setText(getResources().getString(resId));
            }

            String value = args.getString("value");
            valueField = rootView.findViewById(R.id.ed_value);
            // A null value leaves the field empty. A value that is not null puts the cursor after
            // its last character, for example position 5 for Hello.
            valueField.setText(value);
            if (value != null) {
                valueField.setSelection(value.length());
            }
            valueField.requestFocus();
            // Asks for the soft keyboard as soon as the window shows, because the field has just
            // taken focus.
            requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            // Each known button set maps to a positive label and an optional negative label, and a
            // button whose resource stays -1 is hidden below. GotIt, for instance, sets only the
            // positive label and hides the negative button.
            DialogButtons buttons = (DialogButtons)args.getSerializable("buttons");
            int positiveResource = -1, negativeResource = -1;
            if (buttons == DialogButtons.Ok) {
                positiveResource = R.string.msgbox_dialog_ok;
            } else if (buttons==DialogButtons.OkCancel) {
                positiveResource = R.string.msgbox_dialog_ok;
                negativeResource = R.string.msgbox_dialog_cancel;
            } else if (buttons==DialogButtons.YesNo) {
                positiveResource = R.string.msgbox_dialog_yes;
                negativeResource = R.string.msgbox_dialog_no;
            } else if (buttons==DialogButtons.ApplyCancel) {
                positiveResource = R.string.msgbox_dialog_apply;
                negativeResource = R.string.msgbox_dialog_no;
            } else if (buttons==DialogButtons.GotIt) {
                positiveResource = R.string.msgbox_dialog_got_it;
            }
            if (positiveResource != -1) {
                positiveButton.setText(getResources().getString(positiveResource));
            }
            if (negativeResource != -1) {
                negativeButton.setText(getResources().getString(negativeResource));
            }

            positiveButton.setVisibility(positiveResource==-1 ? View.GONE : View.VISIBLE);
            negativeButton.setVisibility(negativeResource==-1 ? View.GONE : View.VISIBLE);

            // The value is a theme attribute that is resolved to a drawable through the dialog's
            // theme; -1 keeps the layout's image.
            resId = args.getInt("header_icon",-1);
            if (resId!=-1){
                ImageView imageView = rootView.findViewById(R.id.image);
                Drawable drawable = ViewUtils.getThemedDrawable(resId, rootView.getContext().getTheme());
                imageView.setImageDrawable(drawable);
            }
        }
        return rootView;
    }
}
