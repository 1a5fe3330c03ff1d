/*
 * Toggles the clear button's visibility after each change to the watched address field.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.browser3.BrowserActivity2;

/** Shows the address field's clear button while the field holds text. */
public final class UrlTextWatcher implements TextWatcher {
    public final BrowserActivity2 activity;

    /**
     * The mode argument is accepted but not stored.
     */
    public UrlTextWatcher(BrowserActivity2 activity, int mode) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including programmatic setText; GONE rather than INVISIBLE lets
        // the button take no space when the field is empty.
        activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
