/*
 * Dismisses the dialog, and for a dialog marked not cancelable also finishes the activity behind
 * it.
 */
package app.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

/** Closes the notice dialog; when it may not be dismissed, leaves the app. */
public final class DismissListener implements DialogInterface.OnClickListener {
    public final boolean cancelable;

    public DismissListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (cancelable) {
            return;
        }
        // The dialog's context may be a wrapper such as a theme wrapper, so the loop below unwraps
        // base contexts until it reaches an Activity.
        Context context = ((Dialog) dialog).getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // When no Activity is found in the chain, only the dismiss happens.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
