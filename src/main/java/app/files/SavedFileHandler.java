package app.files;

import android.content.Context;

import java.io.File;

import app.browser3.InitApplication;
import app.ui.ActionTask;

/** After a file is saved: the media scan and the saved-file dialog (ActionTask 12), on the main thread. */
public final class SavedFileHandler {
    private SavedFileHandler() {
    }

    public static void handleSavedFile(Context context, File file) {
        ActionTask task = new ActionTask(file, 12, context);
        if (InitApplication.mainThreadId == android.os.Process.myTid()) {
            task.run();
        } else {
            InitApplication.mainHandler.post(task);
        }
    }
}
