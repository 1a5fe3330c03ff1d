package app.browser2;

import android.content.DialogInterface;

/** Mode 0: the location prompt's deny button; nothing is granted. */
public final class ChromeDialogAction implements DialogInterface.OnClickListener {
    public ChromeDialogAction(int mode, CustomWebChromeClient client) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
