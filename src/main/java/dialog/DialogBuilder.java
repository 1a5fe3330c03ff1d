/*
 * Collects dialog settings in a mutable Params holder and turns them into a platform AlertDialog
 * in create. Callers fill P's fields directly or use setNegativeButton, then call create. Each
 * button, the item list and the cancel listener reach the builder only when set; title and message
 * are always passed, even when null.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.main.R;

public final class DialogBuilder {
    public final Params P;

    public DialogBuilder(Context context) {
        P = new Params(context);
    }

    public static final class Params {
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public CharSequence[] items;
        public DialogInterface.OnClickListener itemListener;
        public DialogInterface.OnCancelListener cancelListener;

        Params(Context context) {
            this.context = context;
        }
    }

    public DialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
        // The label always comes from the ak string resource; only the listener is supplied by the
        // caller.
        P.negativeText = P.context.getText(R.string.ak);
        P.negativeListener = listener;
        return this;
    }

    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(P.context)
                .setTitle(P.title)
                .setMessage(P.message);
        if (P.positiveText != null) {
            builder.setPositiveButton(P.positiveText, P.positiveListener);
        }
        if (P.negativeText != null) {
            builder.setNegativeButton(P.negativeText, P.negativeListener);
        }
        if (P.items != null) {
            builder.setItems(P.items, P.itemListener);
        }
        if (P.cancelListener != null) {
            builder.setOnCancelListener(P.cancelListener);
        }
        return builder.create();
    }
}
