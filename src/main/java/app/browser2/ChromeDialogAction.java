package app.browser2;

import android.content.DialogInterface;

/** Mode 0: the location prompt's deny button; nothing is granted. */
public final class ChromeDialogAction implements DialogInterface.OnClickListener {
    public final int mode;
    public final CustomWebChromeClient client;

    public ChromeDialogAction(int mode, CustomWebChromeClient client) {
        this.mode = mode;
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
