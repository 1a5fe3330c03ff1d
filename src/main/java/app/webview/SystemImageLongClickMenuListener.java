/*
 * Acts on the choice made in the system web view's image menu, with the same indices as the X5
 * menu. Only saving differs, going through a PermissionPresenter and ActionTask kind 9.
 */
package app.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;

import app.browser.PermissionPresenter;
import app.browser3.BrowserActivity2;
import app.ui.ActionTask;

/** The system web view's image menu: 0 save (as a page download), 1 share, 2 copy the link, 3 cancel. */
public final class SystemImageLongClickMenuListener implements DialogInterface.OnClickListener {
    public final SystemImageLongClickHandler handler;
    public final WebView.HitTestResult hitTestResult;

    public SystemImageLongClickMenuListener(SystemImageLongClickHandler handler, WebView.HitTestResult hitTestResult) {
        this.handler = handler;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = handler.activity;
        String url = hitTestResult.getExtra();
        if (which == 0) {
            // The cast requires the handler's activity to be a BrowserActivity2; the save runs on
            // its own thread.
            new Thread(new ActionTask(new PermissionPresenter((BrowserActivity2) activity), 9, url)).start();
        } else {
            // Share and copy are shared with the X5 menu, and index 3 falls through there with no
            // action.
            ImageLongClickMenuListener.shareOrCopy(activity, url, which);
        }
        // The menu closes after any choice, cancel included.
        dialog.dismiss();
    }
}
