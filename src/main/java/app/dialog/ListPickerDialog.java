/*
 * Factory for a BaseListDialog over a string-array resource, packing the title, labels, the
 * selected enum's ordinal and the header icon into the arguments that setupViews reads.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Arrays;

import app.core.ComponentRegistry;
import app.core.ThemeProvider;

public class ListPickerDialog extends BaseListDialog {

    public static <E extends Enum> ListPickerDialog newInstance(Context context, int title, int arrayRes, E selectedItem, int headerIconAttr) {
        String[] values = context.getResources().getStringArray(arrayRes);
        ArrayList<String> source = new ArrayList<>(Arrays.asList(values));
        // The ordinal is used as the row index, so the array entries must follow the enum's
        // declaration order; a null selectedItem throws here.
        int value = selectedItem.ordinal();

        ListPickerDialog dialog = new ListPickerDialog();

        final ThemeProvider themeProvider = ComponentRegistry.getInstance(ThemeProvider.class);
        // The dialog theme is applied only when a ThemeProvider is registered.
        if (themeProvider != null) {
            dialog.setStyle(DialogFragment.STYLE_NORMAL, themeProvider.getDialogTheme());
        }

        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("value", value);
        args.putStringArrayList("source", source);
        args.putInt("header_icon", headerIconAttr);
        dialog.setArguments(args);
        return dialog;
    }
}
