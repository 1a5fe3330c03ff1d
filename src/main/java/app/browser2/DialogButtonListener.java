/*
 * Settles a page's pending JavaScript dialog result in the X5 web view. Modes 1 and 3 confirm it
 * and every other mode cancels it, so the page's waiting call can return. The pressed button index
 * is ignored.
 */
package app.browser2;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

/** A page dialog's button (X5 web view): modes 1 and 3 confirm, 0 and 2 cancel. */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int mode;

    public DialogButtonListener(JsResult result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 1 || mode == 3) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
