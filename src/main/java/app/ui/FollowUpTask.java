/*
 * Runs a deferred follow-up picked by mode: 10 and 11 unwrap the ActionTask held in target to
 * reach an activity and the task's URL, and 12 decodes a QR code from an image file. Any other
 * mode does nothing.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;

import app.browser.PermissionPresenter;
import app.browser3.BrowserActivity2;
import app.browser3.pard.activity.FlashCameraActivity;
import app.decode.CaptureHandler;
import app.decode.DecodeThread;
import app.main.R;
import dialog.PresenterHolder;

/**
 * 10 / 11: the URL of an ActionTask (8 / 9) that handleDownload did not take opens in a browser;
 * 12: decodes the image the scanner screen picked (off the main thread).
 */
public final class FollowUpTask implements Runnable {
    public final int mode;
    public final Object target;

    public FollowUpTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 10: {
                ActionTask task = (ActionTask) target;
                // In mode 10 the task's target is a PresenterHolder whose activity must be a
                // BrowserActivity2, or this cast throws.
                BrowserActivity2 activity = (BrowserActivity2) ((PresenterHolder) task.target).activity;
                BrowserActivity2.launchBrowserForUrl(activity, (String) task.payload);
                break;
            }
            case 11: {
                ActionTask task = (ActionTask) target;
                BrowserActivity2.launchBrowserForUrl(((PermissionPresenter) task.target).activity, (String) task.payload);
                break;
            }
            // This branch reads the file and decodes pixels, and the results reach the screen only
            // through runOnUiThread below.
            case 12: {
                final FlashCameraActivity activity = (FlashCameraActivity) target;
                String text = null;
                // decodeFile returns null for a missing or unreadable file; text then stays null
                // and the user sees the no-code toast.
                Bitmap bitmap = BitmapFactory.decodeFile(activity.imagePath);
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Holds one int per pixel; a 1000 by 1000 image needs 1,000,000 ints, about 4
                    // MB.
                    int[] pixels = new int[width * height];
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    // A fresh reader is used here, so nothing is shared with a decode thread the
                    // scanner may be running.
                    text = DecodeThread.decode(new MultiFormatReader(), new RGBLuminanceSource(width, height, pixels));
                }
                final String found = text;
                // The dialog and the result both touch views, so they run back on the main thread;
                // the progress dialog is dismissed whichever way the decode went.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.progressDialog.dismiss();
                        if (found != null) {
                            CaptureHandler.onCodeFound(activity, found);
                        } else {
                            Toast.makeText(activity, R.string.scan_no_code, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            }
        }
    }
}
