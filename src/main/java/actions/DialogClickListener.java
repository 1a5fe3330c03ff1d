/*
 * Handles a button of the saved-file dialog. Mode 0 builds a view intent for the file and hands it
 * to whatever app can open it, and every mode then closes the dialog. The task must carry the File
 * as its target and a Context as its payload, or the casts fail.
 */
package actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.FileUriExposedException;
import android.webkit.MimeTypeMap;

import java.io.File;

import app.ui.ActionTask;

/** The saved-file dialog's buttons (ActionTask 12): mode 0 opens the file, mode 1 only closes. */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final ActionTask task;
    public final int mode;

    public DialogClickListener(ActionTask task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            File file = (File) task.target;
            Context context = (Context) task.payload;
            String name = file.getName();
            String type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
            Intent view = new Intent(Intent.ACTION_VIEW);
            view.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
            try {
                context.startActivity(view);
            } catch (ActivityNotFoundException | FileUriExposedException e) {
                e.printStackTrace();
            }
        }
        dialog.dismiss();
    }
}
