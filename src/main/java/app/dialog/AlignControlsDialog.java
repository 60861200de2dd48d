/*
 * Lets the user put the playback controls and the playlist on the left or right, and saves both
 * choices when the positive button is clicked. setupButtons loads the stored controls alignment
 * into Settings if it has not been read yet, copies both settings into working fields, resolves
 * theme colors and wires the buttons. updateButtonStates then tints the selected side and enables
 * the controls buttons only on small landscape screens. onCreateView calls them in that order
 * because updateButtonStates uses the views and colors that setupButtons fills in. Clicks change
 * only the working fields until the positive button writes them out.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import app.dialog2.DialogButtons;
import logging.ErrorLogger;
import theme.EnumValues;
import reel.render.ReelFactory;
import reelistic.mod.R;
import app.settings.Settings;
import ui.ViewUtils;

public class AlignControlsDialog extends BaseDialog {

    /**
     * Colors taken from the dialog theme: the button for the chosen side gets selectedColor and
     * every other button gets normalColor.
     */
    public int selectedColor, normalColor;
    public ImageButton btnControlsToLeft, btnControlsToRight, btnPlaylistToLeft, btnPlaylistToRight;
    public int orientation;
    public View landscapeOnlyView;

    public static boolean hintPending;

    public boolean linkAlignment = false; // for linking between playlist and buttons alignment.
    /**
     * Working copies that the buttons edit. The to-left buttons set 1 and the to-right buttons set
     * 2. They reach Settings only on the positive click.
     */
    public int controlsAlignment;
    public int playlistAlignment;

    public AlignControlsDialog() {
    }

    @Override
    public final void setupButtons() {
        super.setupButtons();
        try {
            orientation = ReelFactory.getActivityOrientation(getActivity());
        /*
            If settings weren't read already then read them.
         */
            if (!Settings.landscapeControlsAlignmentRead) {
                // A stored index outside the bounds of EnumValues.values(2) falls back to 1. A
                // stored -1, or a value one past the end, therefore becomes 1 instead of failing
                // on the array read.
                int nAlignment = Settings.preferences.getInt("LandscapeControlsAlignment", 1);
                if (nAlignment < 0 || nAlignment >= EnumValues.values(2).length) {
                    nAlignment = 1;
                }
                // Once this is marked as read, later openings reuse the value in Settings instead
                // of reading preferences again.
                Settings.landscapeControlsAlignment = EnumValues.values(2)[nAlignment];
                Settings.landscapeControlsAlignmentRead = true;
            }
            // now read the temporary values - modyfied values.
            controlsAlignment = Settings.landscapeControlsAlignment;
            playlistAlignment = Settings.getLandscapePlaylistAlignment();

            Resources.Theme theme = requireDialog().getContext().getTheme();
            selectedColor = ViewUtils.getThemeColor(R.attr.attrDialogValueForegroundSelected, theme);
            normalColor = ViewUtils.getThemeColor(android.R.attr.textColorSecondary, theme);

            btnControlsToLeft = rootView.findViewById(R.id.btn_controls_to_left);
            btnControlsToLeft.setOnClickListener(this);

            btnControlsToRight = rootView.findViewById(R.id.btn_controls_to_right);
            btnControlsToRight.setOnClickListener(this);

            btnPlaylistToLeft = rootView.findViewById(R.id.btn_playlist_to_left);
            btnPlaylistToLeft.setOnClickListener(this);

            btnPlaylistToRight = rootView.findViewById(R.id.btn_playlist_to_right);
            btnPlaylistToRight.setOnClickListener(this);

            rootView.findViewById(R.id.image_help).setOnClickListener(this);

            landscapeOnlyView = rootView.findViewById(R.id.landscape_only);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void updateButtonStates() {
        try {
            btnPlaylistToLeft.setColorFilter(playlistAlignment == 1 ? selectedColor : normalColor, PorterDuff.Mode.SRC_ATOP);
            btnPlaylistToRight.setColorFilter(playlistAlignment == 2 ? selectedColor : normalColor, PorterDuff.Mode.SRC_ATOP);
            // In portrait both controls buttons are drawn unselected, whatever controlsAlignment
            // holds.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                btnControlsToLeft.setColorFilter(controlsAlignment == 1 ? selectedColor : normalColor, PorterDuff.Mode.SRC_ATOP);
                btnControlsToRight.setColorFilter(controlsAlignment == 2 ? selectedColor : normalColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                btnControlsToLeft.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
                btnControlsToRight.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
            }

            boolean canChangeControls = false;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // small or normal screen.
                Context context = requireContext();
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);
                float density = dm.density;
                // Smallest screen side in dp. For example, 1080 by 2340 pixels at density 3 gives
                // 360dp, which is under 600, so the controls can be moved. 1600 by 2560 pixels at
                // density 2 gives 800dp, so they cannot.
                float smallestSideDp = Math.min(dm.widthPixels, dm.heightPixels) / density;
                canChangeControls = (smallestSideDp < 600);
            }

            btnControlsToLeft.setEnabled(canChangeControls);
            btnControlsToRight.setEnabled(canChangeControls);

            // The landscape-only note appears whenever the controls buttons are disabled, whether
            // in portrait or on a wide screen.
            landscapeOnlyView.setVisibility(canChangeControls ? View.GONE : View.VISIBLE);

        } catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override
    public final void onClick(View v) {
        try {
        // The positive click stores both working values in Settings, marks them read and persists
        // their ordinals; the controls key is the same one setupButtons reads.
        if (v.getId() == R.id.positive_button) {
            // Update settings.
            Settings.landscapeControlsAlignment = controlsAlignment;
            Settings.landscapeControlsAlignmentRead = true;
            SharedPreferences prefs = Settings.preferences;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("LandscapeControlsAlignment", EnumValues.ordinalOf(Settings.landscapeControlsAlignment));
            editor.apply();

            Settings.landscapePlaylistAlignment = playlistAlignment;
            Settings.landscapePlaylistAlignmentRead = true;
            SharedPreferences prefs2 = Settings.preferences;
            SharedPreferences.Editor editor2 = prefs2.edit();
            editor2.putInt("LandscapePlaylistAlignment", EnumValues.ordinalOf(Settings.landscapePlaylistAlignment));
            editor2.apply();
        } else if (v.getId() == R.id.btn_controls_to_left) {
            controlsAlignment = 1;
            updateButtonStates();
        } else if (v.getId() == R.id.btn_controls_to_right) {
            controlsAlignment = 2;
            updateButtonStates();
        } else if (v.getId() == R.id.btn_playlist_to_left) {
            playlistAlignment = 1;
            // When linkAlignment is set, choosing a playlist side moves the controls to the same
            // side; the field starts out false.
            if (linkAlignment)
                controlsAlignment = 1;
            updateButtonStates();
        } else if (v.getId() == R.id.btn_playlist_to_right) {
            playlistAlignment = 2;
            if (linkAlignment)
                controlsAlignment = 2;
            updateButtonStates();
        } else if (v.getId()==R.id.image_help){
            try {
                MessageBoxDialog helpDialog = MessageBoxDialog.createFromResources(getContext(), R.string.action_align, R.string.msgbox_align_help,
                        DialogButtons.GotIt, R.attr.attrIconHelp);
                // The help box is shown through the child fragment manager, so it belongs to this
                // dialog. This id is neither the positive nor the negative button, so the super
                // call below leaves the dialog open.
                helpDialog.show(getChildFragmentManager(),"alignHelpDialog");
            } catch (Exception e){
                ErrorLogger.log(e);
            }
        }
        } catch (Exception e){
            ErrorLogger.log(e);
        }
        // Runs after the try block even when that block logged an exception. For the positive and
        // negative buttons it calls the listener and dismisses; for any other id it returns.
        super.onClick(v);// dismiss
    }

    /**
     * Override the create view function of the fragment.
     * This function is called when the fragment is created.
     *
     * @param inflater:           inflater used to inflate the fragment's view.
     * @param container:          container of the fragment's view.
     * @param savedInstanceState: saved instance state of the fragment.
     * @return: the created view.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent. rootView must be set before setupButtons, because that method
        // looks up every child view in it.
        rootView = inflater.inflate(R.layout.dialog_align_controls, null);

        setupButtons();

        updateButtonStates();

        return rootView;
    }
}
