/*
 * Builds the theme picker dialog. onCreateView inflates dialog_theme and checks one by one that
 * the grid, image, both buttons, scroll view and title exist. It then creates the binding, stores
 * rootView and calls setupButtons before filling the grid from themes. A click on a grid item
 * reaches ThemeItemClickListener, which passes the ThemeItem to listener and dismisses the dialog.
 * If any required view is absent, onCreateView throws a NullPointerException that names it.
 */
package app.theme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;


import adapters.ThemeAdapter;
import databinding.DialogThemeBinding;
import app.dialog.BaseDialog;

import com.syterel.views.Views.Containers.WrappableGrid;

import java.util.ArrayList;

import logging.ErrorLogger;

import reelistic.mod.R;

/**
 * This dialog shows the themes in a grid. The themes and listener must be set before the view is
 * created, because onCreateView reads them only once.
 */
public class ThemeDialogFragment extends BaseDialog {
    /**
     * Called from ThemeItemClickListener with the clicked theme, just before the dialog is
     * dismissed.
     */
    public interface ThemeSelectedListener {
        void onThemeSelected(ThemeItem theme);
    }

    public static final int DEFAULT_POSITION = 0;

    public ThemeSelectedListener listener;
    public ArrayList<ThemeItem> themes;

    /**
     * Built from the root layout and the grid only; the other views are looked up just to confirm
     * that they exist.
     */
    public DialogThemeBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_theme, container, false);
        // id is updated before each lookup, so when the nested checks stop at the first null it
        // names the missing view. If positive_button were absent, the message would end with that
        // resource's name.
        int id = R.id.grid_themes;
        WrappableGrid grid = (WrappableGrid) view.findViewById(id);
        if(grid != null) {
            id = R.id.image;
            ImageView image = (ImageView)view.findViewById(id);
            if(image != null) {
                id = R.id.negative_button;
                Button button = (Button)view.findViewById(id);
                if(button != null) {
                    id = R.id.positive_button;
                    button = (Button)view.findViewById(id);
                    if(button != null) {
                        id = R.id.scroll_view;
                        ScrollView scroller = (ScrollView)view.findViewById(id);
                        if(scroller != null) {
                            id = R.id.txt_title;
                            TextView text = (TextView)view.findViewById(id);
                            if(text != null) {
                                this.binding = new DialogThemeBinding((LinearLayout) view , grid);
                                this.rootView = (LinearLayout)view;
                                setupButtons();
                                try {
                                    if(themes != null) {
                                        ThemeAdapter adapter = new ThemeAdapter(rootView.getContext(), themes);
                                        binding.gridThemes.setAdapter(adapter);
                                        // The click listener reads listener from this dialog at
                                        // click time, not here.
                                        binding.gridThemes.setOnItemClickListener(new ThemeItemClickListener(this));
                                    } else {
                                        // With no theme list, the grid gets a null adapter and
                                        // stays empty.
                                        binding.gridThemes.setAdapter(null);
                                    }
                                } catch(Exception ex) {
                                    ErrorLogger.log(ex);
                                }
                                return rootView;
                            }
                        }
                    }
                }
            }
        }

        // This is reached only when a lookup returned null; id holds that view's ID.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
