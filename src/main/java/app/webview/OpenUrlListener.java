/*
 * Loads a fixed URL in the browser activity when the dialog button is pressed.
 */
package app.webview;

import android.content.DialogInterface;

import app.browser3.BrowserActivity2;

/** Loads the notice's URL in the web view. */
public final class OpenUrlListener implements DialogInterface.OnClickListener {
    public final BrowserActivity2 activity;
    public final String url;

    public OpenUrlListener(BrowserActivity2 activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The same URL loads whichever button was pressed, since which is ignored.
        activity.loadUrl(url);
    }
}
