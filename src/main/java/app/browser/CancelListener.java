package app.browser;

import android.content.DialogInterface;

import app.browser3.BrowserActivity2;

/** Cancelling the upload options dialog gives the page no file. */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final BrowserActivity2 activity;

    public CancelListener(BrowserActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelFileCallbacks();
    }
}
