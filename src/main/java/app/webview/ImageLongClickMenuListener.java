/*
 * Acts on the choice made in the X5 image menu. Saving runs as an ActionTask on a new thread,
 * while share and copy go through shareOrCopy, which the system web view's menu also uses.
 */
package app.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.smtt.sdk.WebView;

import app.ui.ActionTask;
import dialog.PresenterHolder;

/** The X5 image menu: 0 save (as a page download), 1 share, 2 copy the link, 3 cancel. */
public final class ImageLongClickMenuListener implements DialogInterface.OnClickListener {
    public final ImageLongClickHandler handler;
    public final WebView.HitTestResult hitTestResult;

    public ImageLongClickMenuListener(ImageLongClickHandler handler, WebView.HitTestResult hitTestResult) {
        this.handler = handler;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = handler.activity;
        // For an image hit, getExtra holds the image's URL, and every option uses it.
        String url = hitTestResult.getExtra();
        if (which == 0) {
            // ActionTask kind 8 does the save; it runs on its own thread so the click does not
            // block the main thread.
            new Thread(new ActionTask(new PresenterHolder(activity), 8, url)).start();
        } else {
            shareOrCopy(activity, url, which);
        }
        // Reached after every choice; choice 3 falls through shareOrCopy untouched, so cancel only
        // dismisses.
        dialog.dismiss();
    }

    /** The items both image menus share: 1 share, 2 copy the link; others do nothing. */
    static void shareOrCopy(Activity activity, String url, int which) {
        if (which == 1) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, url);
            // A null title leaves the chooser with the system's default heading.
            activity.startActivity(Intent.createChooser(send, null));
        } else if (which == 2) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The URL serves as both the clip label and its text.
            clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
        }
    }
}
