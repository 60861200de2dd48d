/*
 * Builds three children in code: a single-line field that takes all spare width, a hidden progress
 * spinner and a clear button. Each listener list is copied before it is walked, so a listener may
 * remove itself during its callback.
 */
package com.syterel.views.Views.SearchView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import reelistic.mod.R;

/**
 * The search field above a library list: every edit reports the text to the query listeners and
 * shows the busy spinner until the owner calls setSearching(false); the clear button empties the
 * field and tells the clear listeners.
 */
public class SearchView extends LinearLayout implements TextWatcher, View.OnClickListener {

    public interface OnQueryChangedListener {
        void onQueryChanged(String text);
    }

    public interface OnClearListener {
        void onSearchCleared();
    }

    public final ArrayList<OnQueryChangedListener> queryChangedListeners = new ArrayList<>();
    public final ArrayList<OnClearListener> clearListeners = new ArrayList<>();

    public final EditText editText;
    public final ProgressBar progress;
    public final TextView clearButton;
    /**
     * True only while onClick empties the field, so the afterTextChanged that this setText causes
     * neither shows the spinner nor reports an empty query.
     */
    public boolean clearing;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint(R.string.search_hint);
        editText.addTextChangedListener(this);
        // A width of 0 with a weight of 1 lets the field fill whatever space the spinner and the
        // button leave.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        clearButton = new TextView(context);
        clearButton.setText("\u00D7");
        clearButton.setTextSize(24);
        // The text size of 24 is in sp, but the padding of 16 is in raw pixels.
        clearButton.setPadding(16, 0, 16, 0);
        clearButton.setOnClickListener(this);
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getCriteria() {
        return editText.getText().toString();
    }

    public void setSearching(boolean searching) {
        progress.setVisibility(searching ? VISIBLE : GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (!clearing) {
            setSearching(true);
            for (OnQueryChangedListener listener : new ArrayList<>(queryChangedListeners)) {
                // Listeners get the full text after each edit, so typing "abc" reports "a", then
                // "ab", then "abc".
                listener.onQueryChanged(text.toString());
            }
        }
    }

    /** The clear button. */
    @Override
    public void onClick(View view) {
        clearing = true;
        editText.setText("");
        clearing = false;
        // The clear listeners run after the field is already emptied, so getCriteria returns the
        // emptied text inside them.
        for (OnClearListener listener : new ArrayList<>(clearListeners)) {
            listener.onSearchCleared();
        }
    }

    /** Lets go of the listeners once the owning page is gone. */
    public void release() {
        // After this, later text changes reach no listener, and the view keeps no reference to the
        // objects that registered.
        editText.removeTextChangedListener(this);
        queryChangedListeners.clear();
        clearListeners.clear();
    }
}
