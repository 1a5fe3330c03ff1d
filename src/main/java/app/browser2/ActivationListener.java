/*
 * Asks AppConfig.checkActivation again, with the activity and the server URL and code captured at
 * construction, when the expired-or-locked dialog's button is pressed. Which button was pressed is
 * ignored.
 */
package app.browser2;

import android.content.DialogInterface;

import app.browser3.BrowserActivity2;
import config.AppConfig;

/** The expired or locked dialog's button: asks the activation server again. */
public final class ActivationListener implements DialogInterface.OnClickListener {
    public final BrowserActivity2 activity;
    public final String url;
    public final String code;

    public ActivationListener(BrowserActivity2 activity, String url, String code) {
        this.activity = activity;
        this.url = url;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppConfig.checkActivation(activity, url, code);
    }
}
