/*
 * Share dialog that lets the user pick a template from a pager of impression previews and edit a
 * text value before sharing. Typing goes through the TextWatcher to ValueFilter, whose listener
 * onValueChanged sets the mode and pushes the value to the previews. Page changes are saved to
 * preferences and may replace the text with the template's suggested value. The positive button
 * renders the chosen template with the text through ImpressionSharer. generator and templates must
 * be set before onCreateView, since the pager is only built when generator is non-null, and
 * onGlobalLayout tracks whether the soft keyboard is open.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syterel.views.Views.Containers.ImpressionsViewPager;
import com.syterel.views.Views.CustomImageButton;
import com.syterel.views.Views.DotIndicator.DotIndicator;

import display.ImpressionView;

import java.util.ArrayList;

import filters.ValueFilter;
import factory.ImpressionViewFactory;
import impressions.Impression;
import logging.ErrorLogger;
import pagers.ImpressionPagerAdapter;
import prefs.AppPreferences;
import reelistic.mod.R;
import reel.render.ReelFactory;
import app.player.PlayerShareActionListener;
import app.core.ComponentRegistry;
import app.core.ThemeProvider;
import sharing.ImpressionSharer;
import app.mode.AutomationMode;
import app.mode.ShapeType;
import base.ThemeCallback;

public class ShareDialog extends BaseDialog implements ViewPager.OnPageChangeListener, ValueFilter.Listener, ViewTreeObserver.OnGlobalLayoutListener, ThemeCallback {

    /**
     * Marker type; the positive button casts it to PlayerShareActionListener to reach the host
     * fragment and reel factory.
     */
    public interface ShareActionListener {
    }

    public ImpressionsViewPager pager;
    public EditText valueField;
    public ViewGroup rootLayout;
    /**
     * Must also be a ReelFactory, since updateValueForPage casts it.
     */
    public ImpressionViewFactory generator;
    /**
     * One template per pager page; selectedPage indexes into it when sharing.
     */
    public ArrayList<ShapeType> templates;
    public ShareActionListener actionListener;
    public ValueFilter filter;

    /**
     * Last suggestion written into the field; field text equal to it counts as untouched, so a new
     * page may replace it and the mode stays Automatic.
     */
    public String lastValue = "";
    public int selectedPage = 0;
    /**
     * Kept current by onGlobalLayout; hideKeyboard and the delete button consult it.
     */
    public boolean keyboardVisible = false;

    /**
     * Automatic while the field holds the suggestion, Manual after the user edits or clears it;
     * copied to each impression by updateImpressionValues.
     */
    public AutomationMode mode;

    @Override
    public final void setupButtons() {
        super.setupButtons();
        try {
            mode = AutomationMode.Automatic;
            filter = new ValueFilter();
            filter.listener = this;

            valueField = rootView.findViewById(R.id.ed_value);
            // The field is cleared before the watcher is attached, so this reset does not reach
            // the filter.
            valueField.setText("");
            valueField.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                public void afterTextChanged(Editable text) {
                    if (text != null) {
                        try {
                            // Every text change, typed or set by code, is handed to the filter,
                            // which reports back through onValueChanged.
                            filter.apply(text.toString());
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                }
            });

            if (generator != null) {
                pager = rootView.findViewById(R.id.pager);
                pager.addOnPageChangeListener(this);
                pager.setAdapter(new ImpressionPagerAdapter(getContext(), generator, templates));
                pager.setOffscreenPageLimit(2);
                // The saved page is read from preferences once per process and then served from
                // the static cache.
                if (!AppPreferences.impressionPageLoaded) {
                    AppPreferences.impressionPage = AppPreferences.preferences.getInt("ImpressionPage", 0);
                    AppPreferences.impressionPageLoaded = true;
                }
                // The change listener is already attached, so moving to a non-zero saved page also
                // runs onPageSelected.
                pager.setCurrentItem(AppPreferences.impressionPage);

                if (!AppPreferences.impressionPageLoaded) {
                    AppPreferences.impressionPage = AppPreferences.preferences.getInt("ImpressionPage", 0);
                    AppPreferences.impressionPageLoaded = true;
                }
                // Fills the cleared field with the saved page's suggestion.
                updateValueForPage(AppPreferences.impressionPage);

                DotIndicator indicator = rootView.findViewById(R.id.indicator);
                indicator.setViewPager(pager);
            }

            CustomImageButton chooseTemplateButton = rootView.findViewById(R.id.btn_theme);
            chooseTemplateButton.setOnClickListener(this);

            CustomImageButton delButton = rootView.findViewById(R.id.btn_del);
            delButton.setOnClickListener(this);

            rootLayout = rootView.findViewById(R.id.root_layout);
            rootLayout.setOnClickListener(this);

            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                         final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_share, null);

        setupButtons();

        try {
            // The dialog window resizes around the soft keyboard, and the keyboard starts hidden.
            requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return rootView;
    }

    public final void hideKeyboard() {
        try {
            // Does nothing unless onGlobalLayout has seen the keyboard open.
            if (keyboardVisible) {
                InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void dismissOtherImpressions() {
        try {

            ImpressionPagerAdapter adapter = (ImpressionPagerAdapter) pager.getAdapter();
            ArrayList<Impression> impressions = adapter.impressions;
            Impression selectedItem = null;
            // The chosen page's impression gets status 7 at once; a selectedPage past the list end
            // leaves selectedItem null, so every impression is delayed.
            if (impressions.size() > selectedPage) {
                selectedItem = impressions.get(selectedPage);
                if (selectedItem != null) {
                    selectedItem.setStatus((byte) 7);
                }
            }

            // The other impressions follow one after another
            int delay = 1;
            final int delayStep = 100;
            for (Impression item : impressions) {
                if (item != selectedItem) {
                    // Delays grow by 100 ms: with four impressions and page 1 selected, items 0, 2
                    // and 3 change at 100, 200 and 300 ms.
                    new Handler().postDelayed(new ItemHideRunnable(item), delay * delayStep);

                    ++delay;
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onClick(View view) {
        try {
            if (view.getId() == R.id.positive_button) {
                if (actionListener != null) {
                    // selectedPage is set in onPageSelected(); it stays 0 until a page is reported there.
                    ShapeType templateType = templates.get(selectedPage);
                    String value = valueField.getText().toString();
                    // Another ShareActionListener type throws ClassCastException here; the outer
                    // catch logs it and the dialog stays open.
                    PlayerShareActionListener callback = (PlayerShareActionListener) actionListener;
                    Fragment host = callback.fragment;
                    try {
                        // The FileProvider authority is the package name plus ".fileprovider"; a
                        // failed share is only logged and the dialog still closes.
                        ImpressionSharer.share(host.getContext(), host.requireContext().getPackageName() + ".fileprovider", callback.reelFactory, templateType, value);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
                hideKeyboard();
                dismiss();
            }
            else if (view.getId() == R.id.negative_button){
                if (negativeListener != null) {
                    negativeListener.onNegativeClick();
                }
                hideKeyboard();
                dismiss();
            }
            else if (view.getId() == R.id.btn_theme) {
                getContext();
                ThemeProvider themeProvider = ComponentRegistry.getInstance(ThemeProvider.class);
                if (themeProvider != null) {
                    // Passes this dialog as a ThemeCallback, so theme changes can come back
                    // through onThemeChanged.
                    themeProvider.attachTo(getChildFragmentManager(), this);
                }
            }
            else if (view.getId() == R.id.btn_del) {
                // The mode is set to Manual after the text is cleared, so whatever the watcher
                // path did, the impressions end up Manual with an empty value.
                valueField.setText("");
                mode = AutomationMode.Manual;
                updateImpressionValues("");
                valueField.requestFocus();
                try {
                    if (!keyboardVisible) {
                        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Opens the keyboard only when it is not already showing, since a toggle
                        // would otherwise close it.
                        imm.toggleSoftInputFromWindow(getView().getRootView().getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            else if (view.getId() == R.id.root_layout) {
                // A tap on the root layout around the content closes the dialog like cancel, but
                // without calling negativeListener.
                hideKeyboard();
                dismiss();
            }
            else {
                super.onClick(view);
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void updateValueForPage(int page) {
        if (generator != null && templates != null) {
            // Pages outside the template list are ignored.
            if (page >= 0 && page < templates.size()) {
                ShapeType type = templates.get(page);
                // The generator must also be a ReelFactory; the template's rendered text becomes
                // the suggested value. A template without a card has none.
                ImpressionView card = ((ReelFactory) generator).createReelView(getContext(), type, 1200, 630);
                if (card == null) return;
                String value = card.asString();
                String currentValue = valueField.getText().toString();
                // The suggestion replaces the text only if the field is empty or still shows the
                // previous suggestion: with lastValue "A", a field showing "A" becomes "B" for the
                // new page, but user text "C" is kept.
                if (currentValue.isEmpty() || currentValue.equals(lastValue)) {
                    valueField.setText(value);
                    lastValue = value;
                }
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Missing views are skipped; hidden views use GONE, so they give up their space.
     */
    public final void setViewVisible(int viewId, boolean visible) {
        View view = rootView.findViewById(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onPageSelected(int page) {
        try {
            // The page is kept in the dialog, in the static cache and in preferences, so the next
            // share dialog reopens on it.
            selectedPage = page;
            AppPreferences.impressionPage = page;
            AppPreferences.impressionPageLoaded = true;

            SharedPreferences.Editor editor = AppPreferences.preferences.edit();
            editor.putInt("ImpressionPage", page);
            editor.apply();

            updateValueForPage(page);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {}

    @Override
    public final void onValueChanged(String value) {
        try {
            // Text equal to the last suggestion counts as Automatic and anything else as Manual,
            // so retyping the suggestion restores Automatic.
            mode = value.equals(lastValue) ? AutomationMode.Automatic : AutomationMode.Manual;

            updateImpressionValues(value);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void updateImpressionValues(String value) {
        ImpressionPagerAdapter adapter = (ImpressionPagerAdapter) pager.getAdapter();

        for (Impression impression : adapter.impressions) {
            boolean changed = false;
            // An impression is updated when its mode differs, or when both are Manual and its
            // value differs; in Automatic mode an impression with a matching mode keeps its value.
            // Example: Manual with "x" against an impression in Manual with "y" updates it to "x".
            if (!(mode.equals(impression.mode) && !(mode == AutomationMode.Manual && !value.equals(impression.value)))) {
                changed = true;
                impression.mode = mode;
                impression.value = value;
            }
            if (changed){
                // Status 2 is set only on impressions whose mode or value was just changed.
                impression.setStatus((byte) 2);
            }
        }
    }

    /** The impression theme changed: the previews are drawn again on the same page. */
    @Override
    public final void onThemeChanged() {
        if (pager != null && generator != null) {
            pager.setAdapter(new ImpressionPagerAdapter(getContext(), generator, templates));
            // A new adapter rebuilds every preview; the current page is restored from
            // selectedPage.
            pager.setCurrentItem(selectedPage);
        }
    }

    @Override
    public final void onGlobalLayout() {
        try {
            if (rootLayout == null) {
                return;
            }
            Rect r = new Rect();
            rootLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = rootLayout.getRootView().getHeight();

            // r.bottom is the position above soft keypad or device button.
            // If keypad is shown, the r.bottom is smaller than that before.
            int keypadHeight = screenHeight - r.bottom;

            // Example: on a 2000-pixel-high root, a visible bottom of 1200 gives 800 pixels, over
            // the 300-pixel threshold, so the keyboard counts as open; a bottom of 1950 gives 50
            // and counts as closed.
            double keyBoardHeightRatio = 0.15;
            // If keyboard is showing, then keypadHeight is larger than 15% of screenHeight.
            boolean visible = keypadHeight > screenHeight * keyBoardHeightRatio;

            try {
                // Only a change of state updates the flag and the messages, so repeated layout
                // passes do nothing.
                if (keyboardVisible != visible){
                    keyboardVisible = visible;

                    // Hide messages while the keyboard is shown
                    setViewVisible(R.id.txt_message_share, !visible);
                    setViewVisible(R.id.txt_message_write_title, !visible);
                    setViewVisible(R.id.txt_message_select_style, !visible);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

}
