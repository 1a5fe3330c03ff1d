/*
 * Shows download events in the activity's panel. Every update is posted through
 * InitApplication.mainHandler, so the callbacks may arrive on any thread while views are touched
 * only on the main thread. The activity is taken from the listener's source field, which must be a
 * BrowserActivity2. Completion and error both go through end() and differ only in the message.
 */
package app.browser;

import android.widget.TextView;

import java.io.File;

import app.browser3.BrowserActivity2;
import app.browser3.InitApplication;
import app.main.R;
import app.ui.ActionClickListener;
import downloader.Transfer;
import downloader.TransferListener;

/** Shows a download's progress, end or failure in the download panel, on the main thread. */
public final class TransferCallback implements TransferListener {
    public final ActionClickListener listener;

    public TransferCallback(ActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void progress(Transfer transfer, final long soFar, final long total) {
        InitApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BrowserActivity2 activity = (BrowserActivity2) listener.source;
                // With a known total the title shows a percentage: 512 of 2048 bytes gives 25.
                // With a total of 0 or less it shows whole kilobytes so far: 5000 bytes gives 4.
                // Multiplying before dividing keeps small fractions from rounding to 0.
                activity.titleView.setText(total > 0
                        ? activity.getString(R.string.dl_progress, (int) (soFar * 100 / total))
                        : activity.getString(R.string.dl_progress_bytes, (int) (soFar / 1024)));
            }
        });
    }

    @Override
    public void completed(Transfer transfer, File file) {
        end(R.string.dl_done);
    }

    @Override
    public void error(Transfer transfer, Throwable cause) {
        end(R.string.dl_failed);
    }

    /** The transfer is over: the title says how, and the buttons are back as before a start. */
    private void end(final int message) {
        InitApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BrowserActivity2 activity = (BrowserActivity2) listener.source;
                TextView title = activity.titleView;
                title.setText(message);
                activity.positiveButton.setEnabled(true);
                activity.negativeButton.setEnabled(false);
            }
        });
    }
}
