/*
 * Loads the address field's text when Enter is pressed. Only the key-down starts a load, but both
 * down and up Enter events are consumed, so the field does not act on them too. Every other key
 * returns false and passes through.
 */
package app.browser;

import android.view.KeyEvent;
import android.view.View;

import app.browser3.BrowserActivity2;

/** The address field's key handler: Enter loads the typed address. */
public final class EnterKeyListener implements View.OnKeyListener {
    public final BrowserActivity2 activity;

    public EnterKeyListener(BrowserActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.loadUrl(activity.urlEditText.getText().toString());
        }
        return true;
    }
}
