package app.player;

import app.dialog.BaseDialog;

/*
    HelpDismissListener
    --------------------------------------------------------------------------------

    Handles events fired when the user closes the help dialog.
*/
public final class HelpDismissListener implements BaseDialog.PositiveListener {


    public HelpDismissListener() {}




    /**
     * Closing the help dialog triggers no further action.
     */
    @Override
    public void onPositiveClick() {}
}
