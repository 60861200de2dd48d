package app.theme;

import android.view.View;
import android.widget.AdapterView;

import logging.ErrorLogger;

public final class ThemeItemClickListener implements AdapterView.OnItemClickListener{
    public final ThemeDialogFragment dialog;

    public ThemeItemClickListener(ThemeDialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * This hands the clicked theme to the dialog's listener and then calls dismiss(). It
     * does nothing for a null item or a missing listener. Exceptions are logged, not thrown.
     */
    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ThemeDialogFragment dialog = this.dialog;

        try {
            ThemeItem theme = (ThemeItem) adapterView.getItemAtPosition(position);
            if(theme != null && dialog.listener != null) {
                dialog.listener.onThemeSelected(theme);
                dialog.dismiss();
            }
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
